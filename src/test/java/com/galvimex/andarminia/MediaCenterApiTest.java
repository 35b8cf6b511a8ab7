/*
 * Runs each kind of API call against the local server that ServerTestCase starts and checks what
 * the server's season data yields: counts, order, category mix and derived values. Every call goes
 * through get, which blocks the test thread on the returned Single, so each test reads as a plain
 * sequence of requests and assertions. The last test instead subscribes with a TestObserver,
 * because there the error itself is the result being checked.
 */
package com.galvimex.andarminia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvimex.andsportfive.bo.match.LiveMatch;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.bo.match.MatchEvent;
import com.galvimex.rxmaster.MediaCenterApiManager;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.sportfive.model.matchdata.MatchData;
import com.galvimex.sportfive.model.news.NewsModel;
import com.galvimex.sportfive.model.ranking.RankingModel;
import com.galvimex.sportfive.model.squad.SquadContainer;
import com.galvimex.sportfive.model.squad.SquadModel;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;
import retrofit2.HttpException;

/** Issue 3: the API client against the server's replacement, one test per kind of call. */
public class MediaCenterApiTest extends ServerTestCase {

    private static MediaCenterApiManager api() {
        return SportfiveApi.getMediaCenterApiManager();
    }

    private static <T> T get(Single<T> single) {
        // blockingGet rethrows the Single's error, so an HTTP failure fails the calling test. The
        // 15-second timeout turns a request that never answers into a TimeoutException instead of
        // a hung test run.
        return single.timeout(15, TimeUnit.SECONDS).blockingGet();
    }

    private static boolean isClubMatch(Match m) {
        // A match belongs to the club when either side has clubId 1, so home and away games both
        // count.
        return m.homeTeam.clubId == 1 || m.awayTeam.clubId == 1;
    }

    @Test
    public void previousAndNextMatchesOfTheClub() {
        // The asserted shape is one live or finished match followed by two not yet started, three
        // in all.
        List<Match> matches = get(api().getMatches(1, 2));
        assertEquals(3, matches.size());
        assertTrue(matches.get(0).isLive() || matches.get(0).isFinished());
        assertTrue(matches.get(1).isNotStarted() && matches.get(2).isNotStarted());
        for (int i = 0; i < 3; i++) {
            assertTrue(isClubMatch(matches.get(i)));
            // Kick-off dates must rise strictly from each match to the next; the i == 0 case is
            // skipped because the first match has no predecessor to compare with.
            assertTrue(i == 0 || matches.get(i - 1).match_date.before(matches.get(i).match_date));
        }
        // The first upcoming match must lie after the wall clock, which ties the server's schedule
        // to the moment the test runs.
        assertTrue(matches.get(1).match_date.getTime() > System.currentTimeMillis());

        // Every match listed for tournament 3 has to carry that tournament's id, so the call
        // filters rather than returning the whole season.
        List<Match> cup = get(api().getTournamentMatches(3));
        assertEquals(3, cup.size());
        for (Match m : cup) {
            assertEquals(3, m.fk_tournament_id);
        }
    }

    @Test
    public void everyMatchOfARound() {
        // A round lists the whole league, not only the club's game: 4 matches, 1 of them the
        // club's and 3 others, all with round id 7.
        List<Match> round = get(api().getRoundMatches(2, 7));
        assertEquals(4, round.size());
        int others = 0;
        for (Match m : round) {
            assertEquals(7, m.match_round_id);
            others += isClubMatch(m) ? 0 : 1;
        }
        assertEquals(3, others);
        // Round 0 has no matches, so the answer is an empty list rather than an error.
        assertTrue(get(api().getRoundMatches(2, 0)).isEmpty());
    }

    @Test
    public void matchDetailsWithLineupsAndEvents() {
        // Round 7, Arminia - Hannover 0:2, finished.
        LiveMatch live = get(api().getMatchDetails(2071));
        // A finished match carries the final score, here 0 for the home side and 2 for the away
        // side.
        assertTrue(live.match.isFinished() && live.match.homeTeam.score == 0 && live.match.awayTeam.score == 2);
        assertEquals("SchücoArena", live.stadiumName);
        assertEquals(19, live.mTeam1Players.size());
        assertFalse(live.mTeam2Players.isEmpty());
        assertEquals("Tor", live.mTeam1Players.get(0).position);
        assertEquals("Abwehr", live.mTeam1Players.get(1).position);
        assertEquals("Mittelfeld", live.mTeam1Players.get(5).position);
        assertEquals("Sturm", live.mTeam1Players.get(10).position);
        // The first eleven entries are the starters, ordered goal, defence, midfield, attack. From
        // index 11 on, the bench players have no position, making 11 + 8 = 19 players.
        assertNull(live.mTeam1Players.get(11).position); // the bench
        assertEquals(4, live.cards.size());
        assertTrue(live.cards.get(0).isRedCard());
        assertTrue(live.cards.get(1).isYellowCard());
        assertEquals(2, live.goals.size());
        assertTrue(live.goals.get(0).isGoal() && live.goals.get(1).isGoal());
        // Both goals were scored by team 2, the away side, matching the 0:2 result.
        assertEquals(2, live.goals.get(0).fk_team_id);
        assertEquals(6, live.substitutions.size());
        // Each substitution pairs the outgoing and the incoming player, and both can be matched by
        // id.
        assertEquals(111, live.substitutions.get(1).substitutionOutPlayer.id);
        assertEquals(107, live.substitutions.get(1).substitutionInPlayer.id);
        assertEquals("Deniz Aytekin", live.officials.get(0).name);

        // The configured event list holds each goal twice: once as a goal event and once as its
        // comment. So 2 goals give 2 of each kind. The maximum event time is read from the same
        // answer.
        MatchData data = get(api().getEventsWithConfig(2071));
        int goals = 0;
        int goalComments = 0;
        for (MatchEvent e : data.getMatchEvent()) {
            goals += e.isGoal() ? 1 : 0;
            goalComments += e.isGoalComment() ? 1 : 0;
        }
        assertEquals(2, goals);
        assertEquals(2, goalComments);
        assertEquals(94, data.getMaxEventTime());

        // An upcoming match: no score, no lineups, no events yet.
        LiveMatch next = get(api().getMatchDetails(2111));
        // hasScore is false before kick-off, so no 0:0 is shown for a match that has not started.
        assertTrue(next.match.isNotStarted() && !next.match.hasScore());
        assertTrue(next.mTeam1Players.isEmpty() && next.goals.isEmpty() && next.cards.isEmpty());
    }

    @Test
    public void newsPagesAreNewestFirstAndDisjoint() {
        // ids catches an article that appears on two pages, because add returns false for a
        // repeat. last starts at Long.MAX_VALUE so the very first article passes the date check.
        Set<Long> ids = new HashSet<>();
        Set<String> categories = new HashSet<>();
        long last = Long.MAX_VALUE;
        // 48 articles at 20 per page give 20, 20, 8, and an empty fourth page.
        int[] sizes = {20, 20, 8, 0};
        for (int page = 1; page <= 4; page++) {
            List<NewsModel> news = get(api().getNewsList(page, 20));
            assertEquals("page " + page, sizes[page - 1], news.size());
            for (NewsModel n : news) {
                // last carries over between pages, so the newest-first order is checked across
                // page boundaries too, not only within a page.
                assertTrue(ids.add(n.getId()) && n.getDate().getTime() <= last);
                last = n.getDate().getTime();
                categories.add(n.getCategory());
            }
        }
        assertTrue(categories.containsAll(List.of("Profis", "Nachwuchs", "Arminis", "Verein")));
    }

    @Test
    public void squadByPosition() {
        // championship() waits until the stored tournament has an id before the squad is
        // requested.
        SquadContainer squad = get(api().getSquad(championship().tournamentId, championship().teamId));
        // 2 + 7 + 8 + 5 = 22 players, each listed only under its own position string and none
        // flagged as an official.
        int[] expected = {2, 7, 8, 5};
        String[] positions = {"goalie", "defenseman", "mid-fielder", "forward"};
        for (int i = 0; i < positions.length; i++) {
            List<SquadModel> players = squad.getSquadPositionsList(positions[i]);
            assertEquals(positions[i], expected[i], players.size());
            for (SquadModel p : players) {
                assertTrue(positions[i].equals(p.getPosition()) && !p.isOfficial());
            }
        }
        // A null position selects the officials rather than players.
        List<SquadModel> officials = squad.getSquadPositionsList(null);
        assertFalse(officials.isEmpty());
        assertTrue(officials.get(0).isOfficial());
    }

    @Test
    public void leagueTableFromTheResults() {
        List<RankingModel> table = get(api().getRanking(championship().tournamentId)).getRankingModelList();
        assertEquals(8, table.size());
        int matches = 0;
        for (int i = 0; i < table.size(); i++) {
            RankingModel row = table.get(i);
            // Three points per win and one per draw, e.g. 5 wins and 2 draws give 17 points. Every
            // match played must be a win, a draw or a loss.
            assertEquals(3 * row.getWins() + row.getTies(), row.getPoints());
            assertEquals(row.getWins() + row.getTies() + row.getLosses(), row.getMatches());
            // Rows run from most to fewest points; equal points in neighbouring rows are allowed.
            assertTrue(i == 0 || table.get(i - 1).getPoints() >= row.getPoints());
            // Each match appears in two rows, once per team, which is why the expected total below
            // is doubled.
            matches += row.getMatches();
        }
        // Seven finished rounds of four matches, plus the two of round 8 played yesterday.
        assertEquals(2 * (7 * 4 + 2), matches);
    }

    @Test
    public void failedRequestIsAnErrorOfTheSingle() {
        // test() subscribes without blocking; awaitTerminalEvent then waits up to 15 seconds.
        // Retrofit reports the server's 404 for an unknown match as an HttpException carrying that
        // code.
        TestObserver<LiveMatch> unknownMatch = api().getMatchDetails(999999).test();
        unknownMatch.awaitTerminalEvent(15, TimeUnit.SECONDS);
        unknownMatch.assertError(e -> e instanceof HttpException && ((HttpException) e).code() == 404);
    }
}
