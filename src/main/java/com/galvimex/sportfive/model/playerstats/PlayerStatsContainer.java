package com.galvimex.sportfive.model.playerstats;

import java.util.List;

/**
 * One page of a player statistics table (goals or scorer points), in rank order.
 */
public class PlayerStatsContainer {

    private List<PlayerStatsModel> squadList;

    public List<PlayerStatsModel> getSquadList() {
        return squadList;
    }
}
