/*
 * Holds one player's line of a statistics table as read-only values: rank, name, goals, assists,
 * points, a small club logo URL and the club id. Nothing here computes points from goals and
 * assists; getPoints returns the stored value as given.
 */
package com.galvimex.sportfive.model.playerstats;

/**
 * A player's row of a statistics table; points are goals plus assists.
 */
public class PlayerStatsModel {

    private int rank;
    private String name;
    private int goals;
    private int assists;
    private int points;
    private String logoUrlMini;
    private long clubId;

    public int getRank() {
        return rank;
    }

    public String getName() {
        return name;
    }

    public int getGoals() {
        return goals;
    }

    public int getAssists() {
        return assists;
    }

    public int getPoints() {
        return points;
    }

    public String getLogoUrlMini() {
        return logoUrlMini;
    }

    public long getClubId() {
        return clubId;
    }
}
