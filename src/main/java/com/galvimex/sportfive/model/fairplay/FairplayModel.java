/*
 * One row of FairplayContainer, filled by Gson through MediaCenterApiManager.GSON. That Gson sets
 * no naming policy, so each JSON key must equal a field name such as yellowRedCards; a missing key
 * leaves 0 or null.
 */
package com.galvimex.sportfive.model.fairplay;

/**
 * A club's row of the fair play table.
 */
public class FairplayModel {

    /**
     * Taken as the server sends it; nothing here derives it from points.
     */
    private int rank;
    private long clubId;
    private String name;
    private String nickname;
    private String clubLogoMedium;
    private int points;
    private int yellowCards;
    private int yellowRedCards;
    private int redCards;

    public int getRank() {
        return rank;
    }

    public long getClubId() {
        return clubId;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getClubLogoMedium() {
        return clubLogoMedium;
    }

    public int getPoints() {
        return points;
    }

    public int getYellowCards() {
        return yellowCards;
    }

    public int getYellowRedCards() {
        return yellowRedCards;
    }

    public int getRedCards() {
        return redCards;
    }
}
