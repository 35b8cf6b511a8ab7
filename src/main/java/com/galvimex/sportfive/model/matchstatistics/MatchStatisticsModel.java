/*
 * One team's statistics row inside MatchStatisticsContainer, filled by Gson through
 * MediaCenterApiManager.GSON by exact field names. There are no setters, and a key the server
 * leaves out stays 0.
 */
package com.galvimex.sportfive.model.matchstatistics;

/**
 * The statistics of one team in a match. Percentages run from 0 to 100.
 */
public class MatchStatisticsModel {

    /**
     * The counts are ints, so Gson rejects a fractional JSON value for them and the whole
     * statistics Single fails.
     */
    private int shots;
    private int shotsOnGoal;
    private int woodworkHits;
    private int ballRecovery;
    private int duelsWon;
    private int fouls;
    private int yellow;
    private int yellowRed;
    private int red;
    private int passes;
    private int crosses;
    private int offsides;
    private int corners;
    /**
     * The four percentage fields are doubles on the 0 to 100 scale, so getting a fraction needs a
     * division by 100: possession 62.5 gives 0.625.
     */
    private double accuracyPasses;
    private double accuracyPassesBack;
    private double accuracyPassesFwd;
    private double possession;

    public int getShots() {
        return shots;
    }

    public int getShotsOnGoal() {
        return shotsOnGoal;
    }

    public int getWoodworkHits() {
        return woodworkHits;
    }

    public int getBallRecovery() {
        return ballRecovery;
    }

    public int getDuelsWon() {
        return duelsWon;
    }

    public int getFouls() {
        return fouls;
    }

    public int getYellow() {
        return yellow;
    }

    public int getYellowRed() {
        return yellowRed;
    }

    public int getRed() {
        return red;
    }

    public int getPasses() {
        return passes;
    }

    public int getCrosses() {
        return crosses;
    }

    public int getOffsides() {
        return offsides;
    }

    public int getCorners() {
        return corners;
    }

    public double getAccuracyPasses() {
        return accuracyPasses;
    }

    public double getAccuracyPassesBack() {
        return accuracyPassesBack;
    }

    public double getAccuracyPassesFwd() {
        return accuracyPassesFwd;
    }

    public double getPossession() {
        return possession;
    }
}
