package com.galvimex.sportfive.model.ranking;

import java.util.List;

/**
 * The table of a tournament, in rank order.
 */
public class RankingContainer {

    private List<RankingModel> rankingModelList;

    public List<RankingModel> getRankingModelList() {
        return rankingModelList;
    }
}
