package com.galvimex.sportfive.model.fairplay;

import java.util.List;

/**
 * The fair play table of a tournament, in rank order.
 */
public class FairplayContainer {

    private List<FairplayModel> rankingModelList;

    public List<FairplayModel> getRankingModelList() {
        return rankingModelList;
    }
}
