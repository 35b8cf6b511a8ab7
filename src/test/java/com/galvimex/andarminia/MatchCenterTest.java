/*
 * Robolectric tests of the match center: its round list with the previous and next match pager,
 * the fixtures, the ranking tables, the statistics, the cup, and which screen a tapped match
 * opens. Every activity goes through open(), which records its controller so that closeScreens can
 * tear it down after each test. matchCenter() takes the path a user would: home, the drawer entry,
 * then the intent that tap records. The helpers read the adapter's items, lay out the row for one
 * match, and find pager pages by the tag FragmentPagerAdapter gives them. Analytics are checked
 * through log lines under the tag "FirebaseAnalytics".
 */
package com.galvimex.andarminia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.widget.ViewSwitcher;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andarminia.adapter.MatchCenterCalendarAdapter;
import com.galvimex.andarminia.fragment.RankingsFragment;
import com.galvimex.andarminia.phone.HomeActivity;
import com.galvimex.andarminia.phone.MatchCenterActivity;
import com.galvimex.andarminia.phone.MatchDetailActivity;
import com.galvimex.andarminia.phone.PreMatchDetailActivity;
import com.galvimex.andarminia.util.AppHelper;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.sportfive.model.ranking.RankingModel;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** Issue 7: the match center from the menu, its parts and the routing of a tapped match. */
public class MatchCenterTest extends ServerTestCase {

    /**
     * Controllers of every activity opened with open(), kept so closeScreens can end their
     * lifecycles after the test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            // Lifecycle order pause, stop, destroy, so no screen of one test keeps running into
            // the next.
            controller.pause().stop().destroy();
        }
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume; the controller is recorded
        // before the view is read.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        // Idling runs the work posted during setup before callers look at views.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Home, the drawer's match-center entry, the screen it starts. */
    private MatchCenterActivity matchCenter() {
        // Called only for what it does; its return value is discarded here.
        championship();
        HomeActivity home = open(HomeActivity.class, HomeActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, so the menu entry can be clicked at once.
        drawer.openDrawer(GravityCompat.START, false);
        home.findViewById(R.id.menu_match_center).performClick();
        // The tap closes the drawer with an animation the host does not draw: close it at once.
        drawer.closeDrawer(GravityCompat.START, false);
        // The menu tap's intent is removed from the recorded queue, checked for its target, and
        // used to open the match center.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MatchCenterActivity.class.getName(), next.getComponent().getClassName());
        return open(MatchCenterActivity.class, next);
    }

    private static List<Match> rows(RecyclerView list) {
        // The cast assumes the calendar adapter; any other adapter throws ClassCastException.
        MatchCenterCalendarAdapter adapter = (MatchCenterCalendarAdapter) list.getAdapter();
        List<Match> matches = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            matches.add(adapter.getItem(i));
        }
        return matches;
    }

    /** The laid-out row of the first match that fits. */
    private static View row(RecyclerView list, Predicate<Match> which) {
        List<Match> matches = rows(list);
        // Walks the adapter items in order; the first match the predicate accepts is the one laid
        // out.
        for (int i = 0; i < matches.size(); i++) {
            if (which.test(matches.get(i))) {
                // Scrolling alone does not bind a row: the explicit measure and layout at 480 by
                // 800 pixels make the RecyclerView create the view holder. For a match at index 3
                // the holder for position 3 is then returned; without the layout it would be null.
                list.scrollToPosition(i);
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 800);
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // No match passes the predicate: the test fails here instead of clicking nothing.
        throw new AssertionError("no such row");
    }

    static Fragment part(FragmentActivity activity) {
        // The part currently shown is whatever fragment sits in match_center_container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.match_center_container);
    }

    private static int color(int id) {
        // Resolves the colour resource to an ARGB int, the form getCurrentTextColor returns.
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    private static boolean tracked(String screen) {
        // The space after the path keeps prefixes from matching: "/matchcenter/2.
        // Bundesliga/tabelle" does not match a line for ".../tabelle/auswaerts".
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith("screen: " + screen + " "));
    }

    @Test
    public void prevNextPagerSetsTheRoundOfTheRoundList() {
        MatchCenterActivity center = matchCenter();
        TextView title = center.findViewById(R.id.daycomp);
        // The round list lives in the calendar container, separate from the part container.
        RecyclerView round = center.findViewById(R.id.calendar_container).findViewById(R.id.recycler_view);
        // The live match of round 8 started minutes ago, so the pager stays on its first page.
        waitFor("round 8", () -> round.getAdapter() != null && round.getAdapter().getItemCount() == 4);
        // The title names the round the list shows.
        assertEquals("8. Spieltag", title.getText().toString());
        ViewPager pager = center.findViewById(R.id.prev_next_match_container).findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        // Every row belongs to round 8.
        assertTrue(rows(round).stream().allMatch(m -> m.match_round_id == 8));
        // The list opens on the first match still to come (the one after the live match).
        assertEquals(3, ((MatchCenterCalendarAdapter) round.getAdapter()).getNextMatchPosition());
        // Match 2081 has the club as the away team: its name is in the club's blue, the home team
        // in black.
        View clubRow = row(round, m -> m.match_id == 2081);
        assertEquals("Arminia", ((TextView) clubRow.findViewById(R.id.awayTeam)).getText().toString());
        assertEquals(color(R.color.app_blue), ((TextView) clubRow.findViewById(R.id.awayTeam)).getCurrentTextColor());
        assertEquals(color(R.color.app_black), ((TextView) clubRow.findViewById(R.id.homeTeam)).getCurrentTextColor());
        assertTrue(tracked("/matchcenter/2. Bundesliga/spieltag"));

        // Page 1 of the pager switches both the round list and the title to round 9.
        pager.setCurrentItem(1);
        waitFor("round 9", () -> rows(round).stream().allMatch(m -> m.match_round_id == 9));
        assertEquals("9. Spieltag", title.getText().toString());
        assertEquals(4, rows(round).size());
    }

    @Test
    public void fixturesListTheClubsWholeSeason() {
        MatchCenterActivity center = matchCenter();
        center.findViewById(R.id.tab_fixtures).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = center.findViewById(R.id.match_center_container).findViewById(R.id.recycler_view);
        waitFor("the season", () -> list.getAdapter() != null);
        List<Match> matches = rows(list);
        // The season list holds the club's 14 matches, all in tournament 2, with team 1 at home or
        // away.
        assertEquals(14, matches.size());
        assertTrue(matches.stream().allMatch(m -> m.fk_tournament_id == 2 && (m.homeTeam.teamId == 1 || m.awayTeam.teamId == 1)));
        assertTrue(tracked("/matchcenter/2. Bundesliga/spielplan"));
        // A kick-off not fixed yet shows the placeholder, a fixed one its round and date.
        assertEquals("Noch nicht terminiert", ((TextView) row(list, m -> m.match_id == 2121).findViewById(R.id.matchDate)).getText().toString());
        // A fixed kick-off's date text starts with its round.
        assertTrue(((TextView) row(list, m -> m.match_id == 2011).findViewById(R.id.matchDate)).getText().toString().startsWith("1. Spieltag - "));
    }

    static List<RankingModel> table(Fragment ranking, ViewPager pager, int page) {
        // Selects the page and idles so the pager creates that page's fragment. For page 2 the
        // fragment is then found under "android:switcher:<pager id>:2" in the ranking's child
        // fragment manager, and its groups, one per club, are read in the order shown.
        pager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = ranking.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + page);
        ExpandableListView list = fragment.getView().findViewById(R.id.expandable_list_view);
        List<RankingModel> rows = new ArrayList<>();
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            rows.add((RankingModel) list.getExpandableListAdapter().getGroup(i));
        }
        return rows;
    }

    @Test
    public void tablePagesSortAndExpandOneRow() {
        MatchCenterActivity center = matchCenter();
        center.findViewById(R.id.tab_table).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment ranking = part(center);
        ViewPager pager = center.findViewById(R.id.view_pager);
        // The ranking pager gets its adapter only after the data arrives.
        waitFor("the table", () -> pager.getAdapter() != null);
        TextView label = center.findViewById(R.id.text_ranking_type);
        // Page 0 is the overall table.
        assertEquals("Gesamt", label.getText().toString());

        List<RankingModel> all = table(ranking, pager, 0);
        assertEquals(8, all.size());
        // Adjacent rows never rise in points, so the table is sorted from most to fewest points.
        for (int i = 1; i < all.size(); i++) {
            assertTrue(all.get(i - 1).getPoints() >= all.get(i).getPoints());
        }
        ExpandableListView list = ranking.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":0")
                .getView().findViewById(R.id.expandable_list_view);
        list.expandGroup(1);
        list.expandGroup(4);
        // Expanding group 4 collapses group 1: only one row is open at a time.
        assertFalse(list.isGroupExpanded(1));
        assertTrue(list.isGroupExpanded(4));
        // The club's own row: full name, in the club's colour.
        int own = 0;
        // Finds the club's row by club id 1; without it the index runs past the end and get
        // throws.
        while (all.get(own).getClubId() != 1) {
            own++;
        }
        // A null convertView makes the adapter build a fresh row view for that group.
        TextView name = list.getExpandableListAdapter().getGroupView(own, false, null, list).findViewById(R.id.teamname);
        assertEquals("DSC Arminia Bielefeld", name.getText().toString());
        assertEquals(color(R.color.app_blue), name.getCurrentTextColor());

        List<RankingModel> home = table(ranking, pager, 1);
        assertEquals("Heim", label.getText().toString());
        List<RankingModel> away = table(ranking, pager, 2);
        assertEquals("Auswärts", label.getText().toString());
        // The loop reuses the size of the overall table, so the home and away tables must have as
        // many rows; each is sorted by its own home or away points.
        for (int i = 1; i < all.size(); i++) {
            assertTrue(home.get(i - 1).getHomePoints() >= home.get(i).getHomePoints());
            assertTrue(away.get(i - 1).getAwayPoints() >= away.get(i).getAwayPoints());
        }
        assertTrue(tracked("/matchcenter/2. Bundesliga/tabelle/auswaerts"));
    }

    static RecyclerView statisticsPage(Fragment statistics, int page) {
        // Statistics pages sit in a pager with id R.id.pager inside the statistics fragment, found
        // in its child fragment manager by the switcher tag.
        ViewPager pager = statistics.getView().findViewById(R.id.pager);
        pager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = statistics.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + page);
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // Returns only once the page's list has rows.
        waitFor("statistics page " + page, () -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void statisticsOfTheLeagueAndTheCup() {
        MatchCenterActivity center = matchCenter();
        center.findViewById(R.id.tab_statistics).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment league = part(center);
        TextView label = league.getView().findViewById(R.id.text_ranking_type);
        // Page 0 of the championship statistics is goal scorers.
        assertEquals("Torschützen", label.getText().toString());
        RecyclerView scorers = statisticsPage(league, 0);
        // The first load holds 25 rows.
        assertEquals(25, scorers.getAdapter().getItemCount());
        // The last row asks for the next page of 25.
        scorers.scrollToPosition(24);
        waitFor("page 2", () -> scorers.getAdapter().getItemCount() > 25);
        RecyclerView fairplay = statisticsPage(league, 1);
        // Page 1 of the championship statistics is fair play, with one row for each of the 8
        // clubs.
        assertEquals("Fairplay", label.getText().toString());
        assertEquals(8, fairplay.getAdapter().getItemCount());
        assertTrue(tracked("/matchcenter/2. Bundesliga/statistik/fairness"));
    }

    /** Issue 34: a next page that fails is asked for again when the last row is bound again. */
    @Test
    public void aFailedNextPageIsAskedForAgain() throws Exception {
        MatchCenterActivity center = matchCenter();
        center.findViewById(R.id.tab_statistics).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits for the first 25 scorers while the server still answers.
        RecyclerView scorers = statisticsPage(part(center), 0);
        // The last row asks for page 2 while the server is closed.
        pageAskedForAgainAfterAFailure(() -> {
            // Scrolling to row 24, the last of the first 25, and idling runs the bind that asks
            // for the next page; the later arguments name that row and the condition for page 2
            // having arrived.
            scorers.scrollToPosition(24);
            shadowOf(Looper.getMainLooper()).idle();
        }, scorers, 24, () -> scorers.getAdapter().getItemCount() > 25);
    }

    /** Issue 17: the cup, chosen above the parts, gets its match day, fixtures and statistics. */
    @Test
    public void cupChosenAboveTheParts() {
        MatchCenterActivity center = matchCenter();
        TextView cup = center.findViewById(R.id.tab_cup);
        // The cup tab's label is the cup's name.
        assertEquals("DFB-Pokal", cup.getText().toString());
        cup.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView round = center.findViewById(R.id.calendar_container).findViewById(R.id.recycler_view);
        // Waits until the list is filled and every row is from tournament 3, so the earlier
        // championship round cannot pass the check.
        waitFor("the cup's round", () -> round.getAdapter() != null && round.getAdapter().getItemCount() > 0
                && rows(round).stream().allMatch(m -> m.fk_tournament_id == 3));
        // Cup rounds are titled "3. Runde" rather than by match day.
        assertEquals("3. Runde", ((TextView) center.findViewById(R.id.daycomp)).getText().toString());
        assertTrue(tracked("/matchcenter/DFB-Pokal/runde"));

        center.findViewById(R.id.tab_fixtures).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView fixtures = part(center).getView().findViewById(R.id.recycler_view);
        waitFor("the cup's season", () -> fixtures.getAdapter() != null);
        // The cup fixtures are exactly matches 3001, 3002 and 3003, in that order.
        assertEquals(List.of(3001L, 3002L, 3003L), rows(fixtures).stream().map(m -> m.match_id).collect(Collectors.toList()));
        assertTrue(tracked("/matchcenter/DFB-Pokal/spielplan"));

        center.findViewById(R.id.tab_statistics).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Page 1 of the cup statistics is scorers, where the championship's page 1 is fair play.
        RecyclerView scorers = statisticsPage(part(center), 1);
        assertEquals("Scorer", ((TextView) part(center).getView().findViewById(R.id.text_ranking_type)).getText().toString());
        View first = scorers.findViewHolderForAdapterPosition(0).itemView;
        // The first row's team name is in the club's blue.
        assertEquals(color(R.color.app_blue), ((TextView) first.findViewById(R.id.teamname)).getCurrentTextColor());
        assertTrue(tracked("/matchcenter/DFB-Pokal/statistik/scorer"));

        // The championship again: its second statistics page is fair play.
        center.findViewById(R.id.tab_championship).performClick();
        // The idle lets the statistics part rebuild for the championship before page 1 is read.
        shadowOf(Looper.getMainLooper()).idle();
        statisticsPage(part(center), 1);
        assertEquals("Fairplay", ((TextView) part(center).getView().findViewById(R.id.text_ranking_type)).getText().toString());
    }

    @Test
    public void nextMatchOpensThePreMatchScreen() {
        MatchCenterActivity center = matchCenter();
        ViewPager pager = center.findViewById(R.id.prev_next_match_container).findViewById(R.id.view_pager);
        // Waits until both cards of the previous and next match pager are built.
        waitFor("the pager", () -> pager.getAdapter() != null && pager.getChildCount() == 2);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The upcoming match's card is whichever child has the countdown view, because the child
        // order need not follow the page order.
        View card = pager.getChildAt(0).findViewById(R.id.text_time_days) != null ? pager.getChildAt(0) : pager.getChildAt(1);
        card.performClick();
        Intent intent = shadowOf(center).getNextStartedActivity();
        assertEquals(PreMatchDetailActivity.class.getName(), intent.getComponent().getClassName());

        // The intent from the card opens the pre-match screen.
        PreMatchDetailActivity preMatch = open(PreMatchDetailActivity.class, intent);
        // The countdown to the kick-off in 12 days at 18:30 (less than a day's change either way).
        String days = ((TextView) preMatch.findViewById(R.id.text_time_days)).getText().toString();
        // Either 11 or 12 passes, depending on the hour at which the test runs.
        assertTrue(days, days.equals("11") || days.equals("12"));
        RecyclerView round = preMatch.findViewById(R.id.calendar_container).findViewById(R.id.recycler_view);
        waitFor("round 9", () -> round.getAdapter() != null && round.getAdapter().getItemCount() > 0);
        // The pre-match screen lists the four matches of round 9.
        assertTrue(rows(round).size() == 4 && rows(round).stream().allMatch(m -> m.match_round_id == 9));
        // Inside the pre-match screen the card opens nothing.
        assertFalse(((ViewGroup) preMatch.findViewById(R.id.match_container)).getChildAt(0).hasOnClickListeners());
    }

    @Test
    public void openingAMatchRoutesByItsState() {
        MatchCenterActivity center = matchCenter();
        center.findViewById(R.id.tab_fixtures).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView season = center.findViewById(R.id.match_center_container).findViewById(R.id.recycler_view);
        waitFor("the season", () -> season.getAdapter() != null);

        // Finished and live: the match detail, with the match's ids.
        row(season, m -> m.match_id == 2011).performClick();
        Intent finished = shadowOf(center).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), finished.getComponent().getClassName());
        // The intent carries the match id as a long and the tournament id as an int.
        assertEquals(2011, finished.getLongExtra(MatchDetailActivity.EXTRA_MATCH_ID, -1));
        assertEquals(2, finished.getIntExtra(MatchDetailActivity.EXTRA_TOURNAMENT_ID, -1));
        // The live match 2081 also opens the match detail.
        row(season, m -> m.match_id == 2081).performClick();
        assertEquals(2081, shadowOf(center).getNextStartedActivity().getLongExtra(MatchDetailActivity.EXTRA_MATCH_ID, -1));
        // Not started: the pre-match screen.
        row(season, m -> m.match_id == 2091).performClick();
        assertEquals(PreMatchDetailActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        // Another club's match in a round list opens nothing; nor does no match.
        center.findViewById(R.id.tab_match_day).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView round = center.findViewById(R.id.calendar_container).findViewById(R.id.recycler_view);
        waitFor("round 8", () -> round.getAdapter() != null && round.getAdapter().getItemCount() == 4);
        // Match 2084 is between two other clubs.
        row(round, m -> m.match_id == 2084).performClick();
        AppHelper.onClickMatch(center, null);
        // The earlier intents were already removed from the queue, so null shows that neither the
        // other club's row nor the null match started anything.
        assertNull(shadowOf(center).getNextStartedActivity());
    }

    /** Issue 30: a table built without arguments loads the championship's ranking itself. */
    @Test
    public void tableWithoutArgumentsLoadsTheRanking() {
        MatchCenterActivity center = matchCenter();
        // A table made with no arguments; commitNow puts it in place at once, so its view exists
        // on the next line.
        RankingsFragment table = new RankingsFragment();
        center.getSupportFragmentManager().beginTransaction().replace(R.id.match_center_container, table).commitNow();
        ExpandableListView list = table.getView().findViewById(R.id.expandable_list_view);
        // Waits for all 8 clubs of the ranking to be listed.
        waitFor("the ranking", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 8);
    }

    /** Issue 30: with the server closed, each part leaves its loading view. */
    @Test
    public void partsLeaveTheirLoadersWhenTheServerIsClosed() throws Exception {
        // championship() runs while the server still answers; closeTheServer comes after it.
        championship();
        closeTheServer();
        MatchCenterActivity center = matchCenter();
        ViewAnimator matches = center.findViewById(R.id.prev_next_match_container).findViewById(R.id.view_animator);
        // Child index 1 is the state the previous and next match part must reach once its request
        // fails.
        waitFor("the previous and next match", () -> matches.getDisplayedChild() == 1);

        center.findViewById(R.id.tab_table).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewSwitcher pages = part(center).getView().findViewById(R.id.view_switcher);
        // The table part also leaves its loading view.
        waitFor("the table", () -> pages.getDisplayedChild() == 1);
        RankingsFragment table = new RankingsFragment();
        center.getSupportFragmentManager().beginTransaction().replace(R.id.match_center_container, table).commitNow();
        // So does a table built without arguments.
        waitFor("the table without arguments", () -> ((ViewSwitcher) table.getView().findViewById(R.id.loader)).getDisplayedChild() == 1);

        // Goal scorers and fair play of the championship, scorers of the cup.
        for (int competition : new int[] {R.id.tab_championship, R.id.tab_cup}) {
            // The competition is picked first and statistics after it, so each pass opens that
            // competition's statistics.
            center.findViewById(competition).performClick();
            center.findViewById(R.id.tab_statistics).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment statistics = part(center);
            ViewPager pager = statistics.getView().findViewById(R.id.pager);
            // Both pages of each competition must each leave their own loading view.
            for (int page = 0; page < 2; page++) {
                pager.setCurrentItem(page);
                shadowOf(Looper.getMainLooper()).idle();
                ViewSwitcher loader = statistics.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + page)
                        .getView().findViewById(R.id.loader);
                waitFor("statistics page " + page, () -> loader.getDisplayedChild() == 1);
            }
        }
    }
}
