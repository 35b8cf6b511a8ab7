/*
 * Pairs goalscorer statistics with fair-play data so both travel as one value; the two fields are
 * set once in the constructor and afterwards only read through the getters.
 */
package com.galvimex.andarminia.util;

import com.galvimex.sportfive.model.fairplay.FairplayContainer;
import com.galvimex.sportfive.model.playerstats.PlayerStatsContainer;

public class StatisticsData {

    private PlayerStatsContainer goalscorers;
    private FairplayContainer fairplay;

    public StatisticsData(PlayerStatsContainer goalscorers, FairplayContainer fairplay) {
        this.goalscorers = goalscorers;
        this.fairplay = fairplay;
    }

    public PlayerStatsContainer getGoalscorers() {
        return goalscorers;
    }

    public FairplayContainer getFairplay() {
        return fairplay;
    }
}
