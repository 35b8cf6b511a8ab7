/*
 * Pairs a MatchData with an optional LiveMatch for the match detail screen. Event list,
 * configuration and maximum event time are all forwarded to MatchData, so it must be non-null
 * before any getter other than getLiveMatch is called.
 */
package com.galvimex.andarminia.util;

import com.galvimex.andsportfive.bo.Configuration;
import com.galvimex.andsportfive.bo.match.LiveMatch;
import com.galvimex.andsportfive.bo.match.MatchEvent;
import com.galvimex.sportfive.model.matchdata.MatchData;

import java.util.List;

public class MatchDetailData {
    private MatchData matchData;
    private LiveMatch liveMatch;

    public MatchDetailData(MatchData matchData, LiveMatch liveMatch) {
        this.matchData = matchData;
        this.liveMatch = liveMatch;
    }

    public List<MatchEvent> getMatchEvent() {
        return matchData.getMatchEvent();
    }

    public Configuration getConfig() {
        return matchData.getConfiguration();
    }

    public LiveMatch getLiveMatch() {
        return liveMatch;
    }

    public int getMaxEventTime() {
        return matchData.getMaxEventTime();
    }
}
