/*
 * Builds the events view of a match from the raw JSON that
 * MediaCenterApiManager.getEventsWithConfig reads. It uses lenient opt lookups, so missing keys
 * give an empty list, default configuration flags and 0 instead of an exception.
 */
package com.galvimex.sportfive.model.matchdata;

import com.galvimex.andsportfive.bo.Configuration;
import com.galvimex.andsportfive.bo.match.MatchEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The events of a match in chronological order, with the comment configuration and the latest
 * event minute.
 */
public class MatchData {

    private final List<MatchEvent> matchEvent = new ArrayList<>();
    private final Configuration configuration = new Configuration();
    private final int maxEventTime;

    public MatchData(JSONObject jsonObject) {
        // Events keep the array's order; a missing or non-array matchEvent leaves the list empty.
        JSONArray events = jsonObject.optJSONArray("matchEvent");
        if (events != null) {
            for (int index = 0; index < events.length(); index++) {
                matchEvent.add(new MatchEvent(events.optJSONObject(index)));
            }
        }
        JSONObject config = jsonObject.optJSONObject("configuration");
        if (config != null) {
            // optBoolean yields false for an absent flag; without a configuration object the
            // Configuration keeps its own initial values.
            configuration.isSubstitutionComments = config.optBoolean("isSubstitutionComments");
            configuration.isCardComments = config.optBoolean("isCardComments");
            configuration.isGoalComments = config.optBoolean("isGoalComments");
            configuration.isTimetableComments = config.optBoolean("isTimetableComments");
        }
        maxEventTime = jsonObject.optInt("maxEventTime");
    }

    public List<MatchEvent> getMatchEvent() {
        // Returns the held list itself, so changes made by a caller show in this object.
        return matchEvent;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public int getMaxEventTime() {
        return maxEventTime;
    }
}
