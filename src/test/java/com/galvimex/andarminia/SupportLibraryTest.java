/*
 * Tests the support library's pagination, button bar, refresh and social filter rules, through the
 * app's screens and directly through SportfiveApi calls answered by the test server. The
 * pagination test counts listener calls across adapters in one shared counter, so each of its
 * assertions depends on the steps before it.
 */
package com.galvimex.andarminia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andarminia.adapter.NewsListAdapter;
import com.galvimex.andarminia.adapter.VideoListAdapter;
import com.galvimex.andarminia.phone.HomeActivity;
import com.galvimex.andarminia.phone.MatchDetailActivity;
import com.galvimex.andarminia.phone.NewsListActivity;
import com.galvimex.andsportfive.bo.match.MatchDayItem;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.andsportfive.view.ButtonBar;
import com.galvimex.rxmaster.SportfiveApi;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;

/** Issue 4: the support library's rules the screens rest on. */
public class SupportLibraryTest extends ServerTestCase {

    /**
     * The timeout makes a request that never answers fail with a TimeoutException after 15 s
     * instead of blocking the test forever.
     */
    private static <T> T get(Single<T> single) {
        return single.timeout(15, TimeUnit.SECONDS).blockingGet();
    }

    /** Rebinds the list scrolled to its last item, as a user scrolling to the end does. */
    private static void toEnd(RecyclerView list) {
        // Rebinding, scrolling to the last position and a forced 480x800 measure and layout bind
        // the last row at once; the pagination assertions below count on this pass.
        list.getAdapter().notifyDataSetChanged();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void paginationAsksOncePerPageNotWhileLoadingNorPastTheEndOrTheLimit() throws Exception {
        // The news list: 48 news in pages of 20, each page asked for once as the end is reached.
        NewsListActivity screen = start(NewsListActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        NewsListAdapter news = (NewsListAdapter) list.getAdapter();
        // 48 news come in pages of 20, 20 and 8, so three pages are awaited and the end is reached
        // after each.
        for (int total : new int[] {20, 40, 48}) {
            waitFor(total + " news", () -> news.getTotalCount() == total);
            toEnd(list);
        }
        // About one second passes in 50 ms steps, so that a wrongly requested fourth page would
        // have time to raise the count above 48.
        for (int i = 0; i < 20; i++) {
            waitFor("", () -> true);
            Thread.sleep(50);
        }
        assertEquals(48, news.getTotalCount());

        // The rule itself, on the video list's adapter bound in a RecyclerView.
        int[] asks = {0};
        VideoListAdapter videos = new VideoListAdapter();
        RecyclerView videoList = new RecyclerView(screen);
        videoList.setLayoutManager(new LinearLayoutManager(screen));
        videoList.setAdapter(videos);
        videos.setPaginationListener(() -> asks[0]++);
        videos.setData(get(SportfiveApi.getMediaCenterApiManager().getVideoList(1, 20)));
        toEnd(videoList);
        assertEquals(1, asks[0]);
        // A second end reached before any page has been added must not ask again.
        toEnd(videoList); // still loading
        assertEquals(1, asks[0]);
        // With all 27 videos held (20 + 7), reaching the end asks for nothing more, so the count
        // stays 1.
        videos.addData(get(SportfiveApi.getMediaCenterApiManager().getVideoList(2, 20))); // the last 7
        toEnd(videoList);
        assertEquals(1, asks[0]);

        // This adapter caps the list at 20, so its first full page already reaches the limit and
        // reaching the end adds no ask to the shared count of 1.
        VideoListAdapter limited = new VideoListAdapter() {
            @Override
            public int getLimitCount() {
                return 20;
            }
        };
        videoList.setAdapter(limited);
        limited.setPaginationListener(() -> asks[0]++);
        limited.setData(get(SportfiveApi.getMediaCenterApiManager().getVideoList(1, 20)));
        toEnd(videoList);
        assertEquals(1, asks[0]);
    }

    @Test
    public void buttonBarSelectsAClickedChildUnlessItIsDisabled() {
        // A friendly: its statistics tab is disabled.
        MatchDetailActivity detail = start(MatchDetailActivity.class, MatchDetailActivity.getLaunchIntent(
                RuntimeEnvironment.getApplication(), 4001, 2026, 99, 0, null));
        ButtonBar bar = detail.findViewById(R.id.buttons);
        waitFor("the match", () -> bar.getVisibility() == View.VISIBLE);
        ViewPager pager = detail.findViewById(R.id.view_pager);
        View live = bar.findViewById(R.id.live);
        View stats = bar.findViewById(R.id.stats);
        View lineups = bar.findViewById(R.id.lineups);
        assertEquals(R.id.live, bar.getSelectedId());
        assertFalse(stats.isEnabled());

        // A click on the disabled stats child changes neither the selection nor the pager, which
        // stays on page 0.
        stats.performClick();
        assertEquals(R.id.live, bar.getSelectedId());
        assertTrue(live.isSelected() && !stats.isSelected());
        assertEquals(0, pager.getCurrentItem());

        lineups.performClick();
        assertEquals(R.id.lineups, bar.getSelectedId());
        assertTrue(lineups.isSelected() && !live.isSelected());
        // Selecting the lineups child moves the pager to page 2.
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void sendRefreshReachesTheDataFragments() {
        HomeActivity home = start(HomeActivity.class, new Intent());
        ViewSwitcher videos = home.findViewById(R.id.home_videos_container).findViewById(R.id.view_switcher);
        waitFor("Home's videos", () -> videos.getDisplayedChild() == 1);
        home.sendRefresh();
        // The check runs right after sendRefresh, so the reset to child 0 must happen
        // synchronously in that call.
        assertEquals(0, videos.getDisplayedChild()); // the carousel's refresh() is loading again
        waitFor("the videos again", () -> videos.getDisplayedChild() == 1);
    }

    @Test
    public void disabledSocialFiltersRoundTripAndReachTheFeed() {
        // The unfiltered feed must contain Facebook posts, so their absence below can only come
        // from the stored filter.
        List<MatchDayItem> all = get(SportfiveApi.getMediaCenterApiManager().getSocialStreamFeeds("stream_DSC_new", 1, 100));
        assertTrue(all.stream().anyMatch(MatchDayItem::isFacebook));

        Set<String> filters = PreferenceUtils.getDisabledSocialFilters();
        assertTrue(filters.isEmpty());
        filters.add("&networks[facebook]");
        assertTrue(PreferenceUtils.getDisabledSocialFilters().isEmpty()); // a copy until it is stored
        PreferenceUtils.setDisabledSocialFilters(filters);
        assertEquals(Set.of("&networks[facebook]"), PreferenceUtils.getDisabledSocialFilters());

        List<MatchDayItem> filtered = get(SportfiveApi.getMediaCenterApiManager().getSocialStreamFeeds("stream_DSC_new", 1, 100));
        assertFalse(filtered.isEmpty());
        assertTrue(filtered.stream().noneMatch(MatchDayItem::isFacebook));
        // Twitter posts remaining shows that the filter drops only Facebook and not the whole
        // feed.
        assertTrue(filtered.stream().anyMatch(MatchDayItem::isTwitter));
    }
}
