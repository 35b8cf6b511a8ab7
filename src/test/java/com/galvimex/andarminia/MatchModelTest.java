/*
 * Checks the model rules the screens depend on: the postponed-match filter and its limit, match
 * status, date and competition predicates, the event type and card predicates, and how competition
 * ids map to tournament types. Matches and events are built from hand-made JSON objects, so each
 * rule runs without a network call. Competition lookups read the tournaments the application
 * stored at start.
 */
package com.galvimex.andarminia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.bo.ClubTournament.Type;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.bo.match.MatchEvent;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.sportfive.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Issue 2: the model rules the screens rest on. LiveMatch from JSON: MediaCenterApiTest. */
public class MatchModelTest extends ServerTestCase {

    /**
     * Both teams get the one given score, so a null score leaves the score off both;
     * JSONObject.put with a null value removes the name. The date is written in ISO 8601 form with
     * the default time zone's offset.
     */
    private static Match match(long id, int tournament, String status, long date, Object homeScore,
            boolean postponed, boolean timeDefinite) throws Exception {
        JSONObject home = new JSONObject().put("team_id", 1).put("score", homeScore);
        JSONObject away = new JSONObject().put("team_id", 2).put("score", homeScore);
        return new Match(new JSONObject().put("match_id", id).put("tournament_id", tournament)
                .put("status", status).put("postponed", postponed).put("time_definite", timeDefinite)
                .put("match_date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(new Date(date)))
                .put("teams", new JSONArray().put(home).put(away)));
    }

    private static List<Long> ids(List<Match> matches) {
        List<Long> ids = new ArrayList<>();
        for (Match m : matches) {
            ids.add(m.match_id);
        }
        return ids;
    }

    @Test
    public void postponedMatchWithoutDefiniteTimeIsDroppedAndLimitCountsKeptMatches() throws Exception {
        long now = System.currentTimeMillis();
        List<Match> matches = Arrays.asList(
                match(1, 2, "finished", now, 1, false, true),
                match(2, 2, "not_started", now, null, true, false),
                match(3, 2, "not_started", now, null, true, true),
                match(4, 2, "not_started", now, null, false, false),
                match(5, 2, "not_started", now, null, false, true));
        // Only match 2 is postponed without a definite time, so it alone is dropped. With limit 2,
        // the first two kept matches, 1 and 3, come back, so the limit counts kept matches, not
        // inputs.
        assertEquals(Arrays.asList(1L, 3L), ids(AppUtils.filterPostponedMatches(matches, 2)));
        // Match 4 stays: lacking a definite time drops a match only when it is also postponed.
        assertEquals(Arrays.asList(1L, 3L, 4L, 5L), ids(AppUtils.filterPostponedMatches(matches, 10)));
    }

    @Test
    public void matchStatusAndEventTypeRules() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        Match live = match(1, 3, "live", now, 0, false, true);
        // 86400000 ms is one day, so these matches lie two days before and two days after now,
        // outside today.
        Match finished = match(2, 2, "finished", now - 2 * 86400000L, 2, false, true);
        Match coming = match(3, 99, "not_started", now + 2 * 86400000L, null, false, true);
        assertTrue(live.isLive() && !live.isFinished() && !live.isNotStarted() && live.isToday() && live.hasScore());
        assertTrue(finished.isFinished() && !finished.isLive() && !finished.isToday() && finished.hasScore());
        assertTrue(coming.isNotStarted() && !coming.isToday() && !coming.hasScore());
        // Tournament 3 counts as the cup and 2 as the league; 99 is neither.
        assertTrue(live.isPokal(ctx) && !live.isBundesliga(ctx));
        assertTrue(finished.isBundesliga(ctx) && !finished.isPokal(ctx));
        assertFalse(coming.isBundesliga(ctx) || coming.isPokal(ctx));

        String[] types = {"goal_event", "goal_comment_event", "card_event", "card_comment_event",
                "substitution_event", "substitution_comment_event", "timetable_action_event",
                "timetable_action_comment_event"};
        // Each event is checked against every predicate, and only the one for its own type may be
        // true: an 8 by 8 identity check.
        for (int i = 0; i < types.length; i++) {
            MatchEvent e = new MatchEvent(new JSONObject().put("event_type", types[i]));
            boolean[] is = {e.isGoal(), e.isGoalComment(), e.isCard(), e.isCardComment(), e.isSubstitution(),
                    e.isSubstitutionComment(), e.isTimeTableEvent(), e.isTimeTableCommentEvent()};
            for (int j = 0; j < is.length; j++) {
                assertEquals(types[i] + " as " + types[j], i == j, is[j]);
            }
        }
        MatchEvent yellow = new MatchEvent(new JSONObject().put("event_type", "card_event").put("card_type", "yellow"));
        MatchEvent red = new MatchEvent(new JSONObject().put("event_type", "card_comment_event").put("card_type", "red"));
        MatchEvent yellowRed = new MatchEvent(new JSONObject().put("event_type", "card_event").put("card_type", "yellow_red"));
        // isYellowCard also looks at the event type, so a yellow colour on a goal event is not a
        // yellow card. A red colour does count on a card_comment_event.
        MatchEvent notACard = new MatchEvent(new JSONObject().put("event_type", "goal_event").put("card_type", "yellow"));
        assertTrue(yellow.isYellowCard() && !yellow.isRedCard() && !yellow.isYellowRedCard());
        assertTrue(red.isRedCard() && !red.isYellowCard() && !red.isYellowRedCard());
        assertTrue(yellowRed.isYellowRedCard() && !yellowRed.isYellowCard() && !yellowRed.isRedCard());
        assertFalse(notACard.isYellowCard());
    }

    @Test
    public void clubTournamentTypeFromTheCompetitionIds() {
        // The club's tournaments as the Application stores them at start.
        assertEquals(2, championship().tournamentId);
        assertEquals(3, PreferenceUtils.getClubTournament(Type.DFB_POKAL).tournamentId);
        assertEquals(99, PreferenceUtils.getClubTournament(Type.FRIENDLY).tournamentId);
        // No UCL tournament is stored, so its entry is not valid.
        assertFalse(PreferenceUtils.getClubTournament(Type.UCL).isValid());

        Context ctx = RuntimeEnvironment.getApplication();
        // Expected type for each id from 0 to 13: ids 0 and 13 fall to OTHER, and ids 1, 2 and 4
        // all map to CHAMPIONSHIP.
        Type[] expected = {Type.OTHER, Type.CHAMPIONSHIP, Type.CHAMPIONSHIP, Type.DFB_POKAL, Type.CHAMPIONSHIP,
                Type.UCL, Type.UCL, Type.LEAGUE_EUROPE, Type.LEAGUE_EUROPE, Type.RELEGATION, Type.RELEGATION,
                Type.EREDIVISIE, Type.KNVB_CUP, Type.OTHER};
        for (int id = 0; id < expected.length; id++) {
            assertEquals("id " + id, expected[id], ClubTournament.getType(ctx, id));
        }
        // Id 99, outside that range, maps to FRIENDLY.
        assertEquals(Type.FRIENDLY, ClubTournament.getType(ctx, 99));
    }
}
