/*
 * Drives the match detail screen under Robolectric against the test server that ServerTestCase
 * provides, opening it either from the home toolbar's live item or from a push-style launch
 * intent. open and fromPush build each activity and wait until its events are loaded and the
 * header shows child 1. They then drain the main looper, so the tabs are filled before any check.
 * page finds a tab's view by the tag FragmentPagerAdapter gives its fragments. Every controller is
 * kept in opened so the After method can take it down after each test.
 */
package com.galvimex.andarminia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andarminia.adapter.MatchCommentsAdapter;
import com.galvimex.andarminia.phone.HomeActivity;
import com.galvimex.andarminia.phone.MatchDetailActivity;
import com.galvimex.andsportfive.bo.match.MatchEvent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Issue 8: the match detail screen and its tabs, reached from the toolbar's live item and a push. */
public class MatchDetailTest extends ServerTestCase {

    /**
     * Each controller a test builds is added here, so closeScreens tears it down even when an
     * assertion fails partway through.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Destroying the screens stops Home's live poll and the statistics tab's 30 s poll. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            // Walks the resumed activity back down its lifecycle in order, which is what ends the
            // polls the screens started.
            controller.pause().stop().destroy();
        }
    }

    /**
     * setup() takes the activity through create, start, resume and visible. The wait then polls
     * until the events exist and the header animator has moved to child 1. Idling the main looper
     * after that runs whatever the load queued, so the tabs hold the data before a test reads
     * them.
     */
    private MatchDetailActivity open(Intent intent) {
        ActivityController<MatchDetailActivity> controller = Robolectric.buildActivity(MatchDetailActivity.class, intent).setup();
        opened.add(controller);
        MatchDetailActivity detail = controller.get();
        waitFor("the match", () -> detail.getMatchEvents() != null
                && ((ViewAnimator) detail.findViewById(R.id.view_animator)).getDisplayedChild() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    /** A finished match opened from a push, as the push opener builds the intent. */
    private MatchDetailActivity fromPush(long matchId, int tournamentId) {
        championship();
        // The trailing "Abpfiff" is the push text that reappears in the analytics message checked
        // by eventsAreFilteredByCommentingClubAndType.
        return open(MatchDetailActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), matchId, 2026, tournamentId, 1, "Abpfiff"));
    }

    private static View page(MatchDetailActivity detail, int position) {
        ViewPager pager = detail.findViewById(R.id.view_pager);
        // FragmentPagerAdapter tags each fragment "android:switcher:<pager id>:<position>". A
        // position the pager has not built yet gives a null fragment, and this then throws.
        return detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position).getView();
    }

    private static List<String> types(List<MatchEvent> events) {
        // Reduces events to their distinct types in sorted order, so the assertions compare which
        // kinds occur, not how often. For example, goal, card, goal gives [card_event,
        // goal_event].
        return events.stream().map(e -> e.event_type).distinct().sorted().collect(Collectors.toList());
    }

    @Test
    public void liveItemOpensHeaderAndEventsNewestFirst() {
        championship();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.getLaunchIntent(RuntimeEnvironment.getApplication())).setup();
        opened.add(controller);
        Toolbar toolbar = controller.get().findViewById(R.id.toolbar);
        // Waits for the live item to be in the menu before clicking it.
        waitFor("the live item", () -> toolbar.getMenu().findItem(R.id.menu_live) != null);
        toolbar.getMenu().performIdentifierAction(R.id.menu_live, 0);
        // Robolectric records the started intent instead of launching it, so the test takes it and
        // opens the screen itself through open.
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(2081, intent.getLongExtra(MatchDetailActivity.EXTRA_MATCH_ID, -1));

        MatchDetailActivity detail = open(intent);
        // Schalke - Arminia, live for about half an hour: 1:0 after 18 minutes.
        assertEquals("FC Schalke 04", text(detail, R.id.home_team_name));
        assertEquals("DSC Arminia Bielefeld", text(detail, R.id.away_team_name));
        assertEquals("1:0", text(detail, R.id.match_score));
        assertTrue(text(detail, R.id.match_info).startsWith("2. BUNDESLIGA - 8. SPIELTAG - "));
        List<MatchEvent> events = detail.getMatchEvents();
        // Index 0 holds the newest comment and the last index the kickoff, so the list runs newest
        // first.
        assertEquals("Das Spiel wird im Mittelfeld entschieden.", events.get(0).event_comment);
        assertEquals("Anpfiff", events.get(events.size() - 1).event_comment);
    }

    private static String text(MatchDetailActivity detail, int id) {
        // Searches only inside the header view, so an equal id elsewhere on the screen cannot
        // match.
        return ((TextView) detail.findViewById(R.id.match_header).findViewById(id)).getText().toString();
    }

    @Test
    public void eventsAreFilteredByCommentingClubAndType() {
        MatchDetailActivity detail = fromPush(2011, 2);
        // ShadowLog collects Log output; the push launch must have logged this analytics event
        // with the match id and the push text.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(l -> l.msg.equals("event: App_opened_by_push / Open_push / Match 2011: Abpfiff")));
        assertEquals("1:2", text(detail, R.id.match_score));
        assertEquals("(1:0)", text(detail, R.id.match_score_half));
        List<MatchEvent> events = detail.getMatchEvents();
        // Schalke's own commentary is not the club's; the comment variants stay off by default.
        assertTrue(events.stream().noneMatch(e -> e.commentingClubId == 8));
        // No *_comment_event type survives, only these five plain kinds.
        assertEquals(List.of("card_event", "comment_event", "goal_event", "substitution_event", "timetable_action_event"), types(events));
        assertEquals("Abpfiff", events.get(0).event_comment);
        // Elapsed minutes never increase down the list; equal minutes are allowed.
        for (int i = 1; i < events.size(); i++) {
            assertTrue(events.get(i - 1).event_elapsed >= events.get(i).event_elapsed);
        }
        assertEquals(94, detail.getMaxTime());
    }

    @Test
    public void liveTickerAndHighlights() {
        MatchDetailActivity detail = fromPush(2011, 2);
        ListView live = page(detail, 0).findViewById(R.id.extended_list_view);
        MatchCommentsAdapter liveAdapter = (MatchCommentsAdapter) live.getAdapter();
        // The adapter holds the activity's own list instance, not a copy, so a replaced list has
        // to be handed to it again.
        assertSame(detail.getMatchEvents(), liveAdapter.getData());
        detail.findViewById(R.id.highlights).performClick();
        // The highlights button switches the pager to position 1.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.view_pager)).getCurrentItem());
        List<MatchEvent> highlights = ((MatchCommentsAdapter) ((ListView) page(detail, 1).findViewById(R.id.extended_list_view)).getAdapter()).getData();
        assertEquals(List.of("card_event", "goal_event", "substitution_event", "timetable_action_event"), types(highlights));
        // Highlights drop the plain comment_event kind and come out eight entries shorter than the
        // full list.
        assertEquals(detail.getMatchEvents().size() - 8, highlights.size());

        // The timeline draws each team's events; the seek bar spans 100 minutes.
        View timeline = page(detail, 0).findViewById(R.id.horizontal_timeline);
        // Bitmap.createBitmap throws for a zero width, which the view has if it was never laid
        // out, hence the floor of 1. The draw only has to run without throwing.
        timeline.draw(new Canvas(Bitmap.createBitmap(Math.max(1, timeline.getWidth()), 60, Bitmap.Config.ARGB_8888)));
        SeekBar seekBar = page(detail, 0).findViewById(R.id.seek_bar);
        assertEquals(100, seekBar.getMax());
        // Dragging the bar to minute 75 moves the list to the event nearest to it, the yellow card.
        drag(seekBar, 75);
        // Idling runs whatever the drag queued before the first visible row is read.
        shadowOf(Looper.getMainLooper()).idle();
        MatchEvent top = liveAdapter.getData().get(live.getFirstVisiblePosition());
        assertEquals("Gelbe Karte für Jan Graf (Schalke).", top.event_comment);
        // The bar stays at 75 after the list has moved.
        assertEquals(75, seekBar.getProgress());
    }

    /**
     * Sends a down at x 0, then a move and an up at the x for the wanted progress, 10 ms apart. x
     * is the left padding plus that share of the track. With a 400 px track and max 100, progress
     * 75 lands at padding + 300.
     */
    private static void drag(SeekBar bar, int progress) {
        int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float x = bar.getPaddingLeft() + width * progress / (float) bar.getMax();
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Returns, for each row in the container, the number of child views it holds, from the first
     * row down.
     */
    private static List<Integer> rowSizes(View field, int container) {
        ViewGroup rows = field.findViewById(container);
        List<Integer> sizes = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            sizes.add(((ViewGroup) rows.getChildAt(i)).getChildCount());
        }
        return sizes;
    }

    @Test
    public void lineupsDrawTheFormationsBenchesAndSubstitutions() {
        MatchDetailActivity detail = fromPush(2011, 2);
        // The lineups button brings page 2 into view.
        detail.findViewById(R.id.lineups).performClick();
        ExpandableListView list = page(detail, 2).findViewById(R.id.list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Group 0 holds the benches, groups 1 and 3 each side's substitutions, and group 2 the
        // pitch, as the lookups below use them.
        assertEquals(5, adapter.getGroupCount());
        View field = adapter.getGroupView(2, true, null, list);
        // Arminia (home) 4-2-3-1 from the goal up; Schalke (away) mirrored.
        assertEquals(List.of(1, 4, 2, 3, 1), rowSizes(field, R.id.home_team_container));
        assertEquals(List.of(1, 3, 2, 4, 1), rowSizes(field, R.id.away_team_container));
        // Player 0 of home row 0 shows this name.
        assertEquals("Ortega Moreno", ((TextView) ((ViewGroup) ((ViewGroup) field.findViewById(R.id.home_team_container))
                .getChildAt(0)).getChildAt(0).findViewById(R.id.name)).getText().toString());
        // Three substitutions a side, in the order of play, with both names.
        assertEquals(3, adapter.getChildrenCount(1));
        assertEquals(3, adapter.getChildrenCount(3));
        View substitution = adapter.getChildView(1, 0, false, null, list);
        // A substitution row shows its minute with a trailing apostrophe.
        assertEquals("59'", ((TextView) substitution.findViewById(R.id.minutes)).getText().toString());
        assertEquals("Merveille Biankadi", ((TextView) substitution.findViewById(R.id.player_out)).getText().toString());
        assertEquals("Julian Kania", ((TextView) substitution.findViewById(R.id.player_in)).getText().toString());
        TextView bench = adapter.getChildView(0, 0, false, null, list).findViewById(R.id.bench_player_left);
        // Each bench entry reads a name followed by a number in brackets.
        assertTrue(bench.getText().toString().matches(".+ \\(\\d+\\)"));
    }

    /**
     * Issue 19: the answer arrives before the window's first layout, so the events broadcast goes
     * out before the pager has created its pages; they show the events once they exist.
     */
    @Test
    public void pagesCreatedAfterTheEventsShowThem() {
        championship();
        // Three separate launches, with the first id coming back after a different match, each in
        // a fresh activity.
        for (long matchId : new long[] {2081, 2011, 2081}) {
            ActivityController<MatchDetailActivity> controller = Robolectric.buildActivity(MatchDetailActivity.class,
                    MatchDetailActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), matchId, 2026, 2, 0, null)).create();
            opened.add(controller);
            MatchDetailActivity detail = controller.get();
            // Only create() has run, so the events are in before start, resume and visible let the
            // pager build its pages.
            waitFor("the match", () -> detail.getMatchEvents() != null);
            controller.start().resume().visible();
            shadowOf(Looper.getMainLooper()).idle();
            // The lineups list has an adapter and the seek bar sits at the last minute, both set
            // from events that arrived before these pages existed.
            assertNotNull(((ExpandableListView) page(detail, 2).findViewById(R.id.list)).getExpandableListAdapter());
            assertEquals(detail.getMaxTime(), ((SeekBar) page(detail, 0).findViewById(R.id.seek_bar)).getProgress());
        }
    }

    @Test
    public void statisticsGroupsAndNoneForAFriendly() {
        MatchDetailActivity detail = fromPush(2011, 2);
        detail.findViewById(R.id.stats).performClick();
        ExpandableListView list = page(detail, 3).findViewById(R.id.expandable_list_view);
        // The statistics page fills its list only after its own load, so open's wait is not enough
        // here.
        waitFor("the statistics", () -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(5, adapter.getGroupCount());
        // Child counts per group in order; every group must also start expanded.
        int[] rows = {4, 3, 2, 4, 5};
        for (int group = 0; group < 5; group++) {
            assertTrue(list.isGroupExpanded(group));
            assertEquals(rows[group], adapter.getChildrenCount(group));
        }
        // Row 0 of group 0 shows 7 for the first team and 1 for the second.
        View corners = adapter.getChildView(0, 0, false, null, list);
        assertEquals("7", ((TextView) corners.findViewById(R.id.team1_stat)).getText().toString());
        assertEquals("1", ((TextView) corners.findViewById(R.id.team2_stat)).getText().toString());

        // Tournament 99 maps to the friendly type (see MatchModelTest). For it the stats button is
        // disabled and the pager has three pages.
        MatchDetailActivity friendly = fromPush(4001, 99);
        assertFalse(friendly.findViewById(R.id.stats).isEnabled());
        assertEquals(3, ((ViewPager) friendly.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void refreshReloadsTheMatchAndReachesTheTabs() {
        MatchDetailActivity detail = fromPush(2011, 2);
        detail.findViewById(R.id.stats).performClick();
        ExpandableListView stats = page(detail, 3).findViewById(R.id.expandable_list_view);
        waitFor("the statistics", () -> stats.getExpandableListAdapter() != null);
        ViewSwitcher statsLoader = page(detail, 3).findViewById(R.id.view_switcher);
        // Putting the statistics page back on its loader child means the wait below sees child 1
        // again only after the refresh has reloaded it.
        statsLoader.setDisplayedChild(0);
        // A one-element array, because the anonymous receiver can change only state reached
        // through an effectively final variable.
        int[] updates = {0};
        // Registered after the first load, so it counts only the broadcast the refresh sends.
        LocalBroadcastManager.getInstance(detail).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates[0]++;
            }
        }, new IntentFilter(MatchDetailActivity.ACTION_EVENTS_ARE_UPDATED));
        List<MatchEvent> before = detail.getMatchEvents();

        Toolbar toolbar = detail.findViewById(R.id.toolbar);
        // performIdentifierAction is true only when the refresh item exists and handled the click.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_refresh, 0));
        waitFor("the reload", () -> updates[0] == 1 && statsLoader.getDisplayedChild() == 1);
        // The refresh replaces the list object instead of refilling the old one; the equal size
        // shows the same match came back.
        assertFalse(before == detail.getMatchEvents());
        assertEquals(before.size(), detail.getMatchEvents().size());
        ListView live = page(detail, 0).findViewById(R.id.extended_list_view);
        // The live tab's adapter has been given the new list.
        assertSame(detail.getMatchEvents(), ((MatchCommentsAdapter) live.getAdapter()).getData());
    }

    /** Issue 31: a failed load leaves the loader; the refresh item then loads the match. */
    @Test
    public void aFailedLoadLeavesTheLoaderAndRefreshLoadsTheMatch() throws Exception {
        championship();
        // With the server closed, the first load fails.
        closeTheServer();
        ActivityController<MatchDetailActivity> controller = Robolectric.buildActivity(MatchDetailActivity.class,
                MatchDetailActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), 2011, 2026, 2, 0, null)).setup();
        opened.add(controller);
        ViewAnimator header = controller.get().findViewById(R.id.view_animator);
        // Even after the failure the header moves to child 1, which is what this wait checks.
        waitFor("the loader to go", () -> header.getDisplayedChild() == 1);
        openTheServer();
        MatchDetailActivity detail = controller.get();
        assertTrue(((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_refresh, 0));
        // Reopening the server before the click is what lets this refresh succeed.
        waitFor("the match", () -> detail.getMatchEvents() != null);
        assertEquals("1:2", text(detail, R.id.match_score));
    }

    /** Issue 30: the lineups and statistics pages, their views built again by the pager, show their lists. */
    @Test
    public void pagesBuiltAgainShowTheirLists() {
        MatchDetailActivity detail = fromPush(2011, 2);
        detail.findViewById(R.id.stats).performClick();
        waitFor("the statistics", () -> ((ExpandableListView) page(detail, 3).findViewById(R.id.expandable_list_view)).getExpandableListAdapter() != null);
        ViewPager pager = detail.findViewById(R.id.view_pager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        // Positions 2 and 3 are the lineups and statistics pages.
        for (int position : new int[] {2, 3}) {
            // As the pager does with a page out of its reach, and with the page once it is back.
            Fragment fragment = detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
            // startUpdate and finishUpdate bracket each change, and FragmentPagerAdapter commits
            // its transaction in finishUpdate. destroyItem detaches the fragment and drops its
            // view; instantiateItem reattaches it, so the view is built again.
            adapter.startUpdate(pager);
            adapter.destroyItem(pager, position, fragment);
            adapter.finishUpdate(pager);
            adapter.startUpdate(pager);
            adapter.instantiateItem(pager, position);
            adapter.finishUpdate(pager);
        }
        // Both rebuilt views must get their adapters again from the data already loaded.
        waitFor("both lists", () -> ((ExpandableListView) page(detail, 2).findViewById(R.id.list)).getExpandableListAdapter() != null
                && ((ExpandableListView) page(detail, 3).findViewById(R.id.expandable_list_view)).getExpandableListAdapter() != null);
    }
}
