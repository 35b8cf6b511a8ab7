/*
 * Robolectric tests that drive the splash, Home and the match center against the test server,
 * closing, reopening or editing it so that a load fails, succeeds late or returns changed data.
 * Each test starts its screens through helpers of the base class and then polls with waitFor until
 * the awaited views show, since the answers arrive asynchronously. The shared server state changed
 * by one test is put back before it ends, as the goal events in the table test are. handedOver
 * reads the splash's started intents to find the screen it passed control to.
 */
package com.galvimex.andarminia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andarminia.phone.HomeActivity;
import com.galvimex.andarminia.phone.MatchCenterActivity;
import com.galvimex.andarminia.phone.MatchDetailActivity;
import com.galvimex.andarminia.phone.SplashActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

/** Issue 5: the splash, Home and the side menu; issues 18 and 25: reloading Home and the match center. */
public class StartTest extends ServerTestCase {

    /** The splash's next started activity that is not the location permission request. */
    private static Intent handedOver(SplashActivity splash) {
        // The splash has to be finishing before its intents are read. Started intents are then
        // drained in order, and those without a component, such as the permission request, are
        // skipped. If none has a component the result is null, and a caller's getComponent() then
        // fails the test.
        waitFor("the splash to finish", splash::isFinishing);
        Intent next;
        while ((next = shadowOf(splash).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void splashShowsTheNextMatchThenHome() {
        SplashActivity splash = start(SplashActivity.class, new Intent());
        // The text checks below only hold after the match load has filled the card, so they wait
        // for it to become visible.
        waitFor("the next match", () -> splash.findViewById(R.id.match_info).getVisibility() == View.VISIBLE);
        // Today's match (kick-off 35 minutes before the server started) is live: names, score, round.
        List<String> texts = shownTexts(splash.findViewById(android.R.id.content));
        assertEquals("FC Schalke 04", ((TextView) splash.findViewById(R.id.text_team_home)).getText().toString());
        assertEquals("DSC Arminia Bielefeld", ((TextView) splash.findViewById(R.id.text_team_away)).getText().toString());
        assertTrue(texts.toString(), texts.contains("8. Spieltag"));
        // Any score of the form digits:digits, such as 2:1, passes, so the check does not depend
        // on how many goals the live match has.
        assertTrue(texts.toString(), ((TextView) splash.findViewById(R.id.text_score)).getText().toString().matches("\\d+:\\d+"));
        assertEquals(HomeActivity.class.getName(), handedOver(splash).getComponent().getClassName());
    }

    @Test
    public void splashGoesOnToHomeWhenTheLoadFails() throws Exception {
        // With the server closed before the splash starts, its load fails; the test requires that
        // it still hands over to Home and keeps the match card GONE.
        closeTheServer();
        SplashActivity splash = start(SplashActivity.class, new Intent());
        assertEquals(HomeActivity.class.getName(), handedOver(splash).getComponent().getClassName());
        assertEquals(View.GONE, splash.findViewById(R.id.match_info).getVisibility());
    }

    /** Issue 22: the splash, left while its failed load waits, starts no Home. */
    @Test
    public void splashLeftDuringItsWaitStartsNothing() throws Exception {
        closeTheServer();
        // setup() takes the splash through create, start and resume, so its failing load is
        // already under way.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup();
        // The request runs in real time off the main thread, so the test sleeps and then idles the
        // main looper to run the work it queued.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // The splash is destroyed before its wait ends; the 3.5 s sleep and idle afterwards let
        // any delayed hand-over run, and isFinishing() staying false shows that none called
        // finish.
        controller.pause().stop().destroy();
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controller.get().isFinishing());
        // Only the location permission request (no component) was started.
        for (Intent next; (next = shadowOf(controller.get()).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent());
        }
    }

    /** Issue 18: "Aktualisieren" reloads Home's parts and the match center's part; their first load failed. */
    @Test
    public void refreshItemReloadsHomeAndTheMatchCenter() throws Exception {
        championship();
        // Closing the server before the screens open makes their first loads fail, and reopening
        // it only after both exist means that only the refresh can bring data.
        closeTheServer();
        HomeActivity home = home();
        MatchCenterActivity center = start(MatchCenterActivity.class, fromMenu(home, R.id.menu_match_center));
        openTheServer();
        RecyclerView round = center.findViewById(R.id.calendar_container).findViewById(R.id.recycler_view);
        // Empty news confirms that the first load really failed before the refresh.
        assertTrue(shownTexts(home.findViewById(R.id.home_news_container)).isEmpty());
        for (android.app.Activity screen : new android.app.Activity[] {home, center}) {
            Toolbar toolbar = screen.findViewById(R.id.toolbar);
            // performIdentifierAction returns true only when the toolbar's menu holds the refresh
            // item and performs it.
            assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_refresh, 0));
        }
        waitFor("Home's data", () -> shownTexts(home.findViewById(R.id.home_videos_container)).size() > 0
                && shownTexts(home.findViewById(R.id.home_news_container)).contains("Arminia gewinnt Heimspiel gegen Hannover")
                && shownTexts(home.findViewById(R.id.home_match_container)).contains("DSC Arminia Bielefeld"));
        // The round's adapter may still be null until its load completes, so it is null-checked
        // before its 4 items are counted.
        waitFor("the round", () -> round.getAdapter() != null && round.getAdapter().getItemCount() == 4);
    }

    /** Issue 25: after a change on the server, "Aktualisieren" shows the new table and statistics. */
    @Test
    public void refreshItemShowsTheNewTableAndStatistics() {
        championship();
        MatchCenterActivity center = start(MatchCenterActivity.class, fromMenu(home(), R.id.menu_match_center));
        Toolbar toolbar = center.findViewById(R.id.toolbar);
        // Goals for Robin Seidel (Nürnberg, 5 goals so far) in the finished match 2061, Nürnberg–Arminia.
        JsonArray events = server.events(2061);
        JsonObject goal = JsonParser.parseString("{\"min\": 80, \"type\": \"goal_event\", \"team\": 3, \"player\": 307, \"text\": \"Tor\"}").getAsJsonObject();
        try {
            center.findViewById(R.id.tab_table).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment ranking = MatchCenterTest.part(center);
            ViewPager pager = center.findViewById(R.id.view_pager);
            waitFor("the table", () -> pager.getAdapter() != null);
            // The supplier reads club 3's goals from the first table page each time it is called,
            // so waitFor sees the value after each refresh.
            IntSupplier nuernbergGoals = () -> MatchCenterTest.table(ranking, pager, 0).stream()
                    .filter(row -> row.getClubId() == 3).findFirst().get().getScoredFor();
            // The count is taken before the goal is added; one goal event must raise it by exactly
            // one, e.g. from n to n + 1.
            int before = nuernbergGoals.getAsInt();
            events.add(goal);
            assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_refresh, 0));
            waitFor("the new table", () -> nuernbergGoals.getAsInt() == before + 1);

            center.findViewById(R.id.tab_statistics).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView scorers = MatchCenterTest.statisticsPage(MatchCenterTest.part(center), 0);
            // The leader's row, first in the list: rank 1, name, goals.
            Supplier<List<String>> first = () -> scorers.getChildCount() == 0 ? List.of() : shownTexts(scorers.getChildAt(0));
            // Robin Seidel's 5 goals plus the added event give 6; the second event added below
            // gives 7.
            waitFor("6 goals", () -> first.get().containsAll(List.of("Robin Seidel", "6")));
            // deepCopy adds a second, distinct element that is equal to goal, so that both count
            // as separate events.
            events.add(goal.deepCopy());
            assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_refresh, 0));
            waitFor("7 goals", () -> first.get().containsAll(List.of("Robin Seidel", "7")));
        } finally {
            // JsonArray.remove(JsonElement) removes one equal element per call and returns false
            // once none is left, so the loop takes out both added goals.
            while (events.remove(goal)) {
            }
        }
    }

    /** Issue 29: answers that arrive after Home was left no longer reach its carousels. */
    @Test
    public void homeLeftWhileLoadingKeepsItsCarousels() {
        championship();
        // The Home is only created and started, never resumed, and is then stopped and destroyed
        // while its loads are still running.
        ActivityController<HomeActivity> left = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.getLaunchIntent(RuntimeEnvironment.getApplication())).create().start();
        ViewSwitcher news = left.get().findViewById(R.id.home_news_container).findViewById(R.id.view_switcher);
        ViewSwitcher videos = left.get().findViewById(R.id.home_videos_container).findViewById(R.id.view_switcher);
        left.stop().destroy();
        // A Home opened afterwards gets its answers, so the left one's have come too.
        HomeActivity home = home();
        // The second Home receiving its answers shows that the answers requested by the destroyed
        // one have had time to arrive.
        waitFor("Home's carousels", () -> shownTexts(home.findViewById(R.id.home_videos_container)).size() > 0
                && shownTexts(home.findViewById(R.id.home_news_container)).size() > 0);
        // Both carousels of the destroyed Home must still show child 0, the one displayed before
        // data is bound.
        assertEquals(0, news.getDisplayedChild());
        assertEquals(0, videos.getDisplayedChild());
    }

    @Test
    public void homeShowsNewsVideosAndTheMatchCard() {
        HomeActivity home = home();
        waitFor("Home's data", () -> shownTexts(home.findViewById(R.id.home_videos_container)).size() > 0
                && shownTexts(home.findViewById(R.id.home_news_container)).size() > 0
                && shownTexts(home.findViewById(R.id.home_match_container)).contains("DSC Arminia Bielefeld"));
        assertTrue(shownTexts(home.findViewById(R.id.home_news_container)).contains("Arminia gewinnt Heimspiel gegen Hannover"));
        assertTrue(shownTexts(home.findViewById(R.id.home_videos_container)).toString(),
                shownTexts(home.findViewById(R.id.home_videos_container)).contains("Pressekonferenz vor dem Spiel gegen Nürnberg"));
        // A match is played today, so the toolbar shows the live item, which opens that match.
        androidx.appcompat.widget.Toolbar toolbar = home.findViewById(R.id.toolbar);
        // The live item is added to the toolbar only once the match data has loaded, so the test
        // waits for it before clicking.
        waitFor("the live item", () -> toolbar.getMenu().findItem(R.id.menu_live) != null);
        shadowOf(home).clickMenuItem(R.id.menu_live);
        assertEquals(MatchDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuEntryOpensItsScreen() {
        HomeActivity home = home();
        Intent intent = fromMenu(home, R.id.menu_match_center);
        assertEquals(MatchCenterActivity.class.getName(), intent.getComponent().getClassName());
        // The menu's intent must carry FLAG_ACTIVITY_NO_ANIMATION.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
        MatchCenterActivity matchCenter = start(MatchCenterActivity.class, intent);
        // The opened screen marks its own side-menu entry as selected.
        assertTrue(matchCenter.findViewById(R.id.menu_match_center).isSelected());
        assertNotNull(matchCenter.getSupportFragmentManager().findFragmentById(R.id.match_center_container));
    }
}
