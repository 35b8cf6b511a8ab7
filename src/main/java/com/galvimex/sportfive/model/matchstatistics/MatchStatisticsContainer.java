package com.galvimex.sportfive.model.matchstatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * The statistics of a match: the home team first, then the away team.
 */
public class MatchStatisticsContainer {

    private List<MatchStatisticsModel> rankingModelList = new ArrayList<>();

    /**
     * An empty container, as used when the statistics cannot be loaded.
     */
    public MatchStatisticsContainer() {
    }

    public List<MatchStatisticsModel> getRankingModelList() {
        return rankingModelList;
    }
}
