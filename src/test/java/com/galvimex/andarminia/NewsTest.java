/*
 * Exercises the news screens against the local server. The list is checked for tab filtering,
 * page-by-page loading triggered by binding the last row, read marks and pull to refresh. The
 * detail screen is opened from Home's carousel, from raw JSON and from push notifications, and the
 * tests check its article HTML, picture counter, share data and analytics events. The adapter's
 * category filter is checked offline with hand-written JSON. Most tests share one pattern: act,
 * idle the main looper or waitFor, then inspect the started intent or the views.
 */
package com.galvimex.andarminia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andarminia.adapter.NewsListAdapter;
import com.galvimex.andarminia.fragment.HomeNewsItemFragment;
import com.galvimex.andarminia.phone.HomeActivity;
import com.galvimex.andarminia.phone.MatchDetailActivity;
import com.galvimex.andarminia.phone.NewsDetailActivity;
import com.galvimex.andarminia.phone.NewsListActivity;
import com.galvimex.andarminia.util.PrefHelper;
import com.galvimex.andsportfive.share.ShareData;
import com.galvimex.rxmaster.MediaCenterApiManager;
import com.galvimex.sportfive.model.news.NewsModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Issue 6: the news list, the detail with its share data; issue 20: content opened from a push. */
public class NewsTest extends ServerTestCase {

    /**
     * The cast relies on the list screen's RecyclerView holding a NewsListAdapter.
     */
    private static NewsListAdapter adapter(NewsListActivity list) {
        return (NewsListAdapter) ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter();
    }

    /** Scrolls the list to the row and lays it out (binding the last row asks for the next page). */
    private static RecyclerView scrollTo(NewsListActivity list, int position) {
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        // A negative position means the current last row, so -1 keeps pointing at the end as pages
        // arrive.
        recycler.scrollToPosition(position < 0 ? recycler.getAdapter().getItemCount() - 1 : position);
        // Measuring and laying out by hand at the view's current size makes the scrolled-to rows
        // bind at once. Without this, the last row would not bind and no next page would be asked
        // for.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(recycler.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(recycler.getHeight(), View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, recycler.getWidth(), recycler.getHeight());
        return recycler;
    }

    @Test
    public void listFiltersByTabPagesAndOpensTheTabsList() throws Exception {
        HomeActivity home = home();
        NewsListActivity list = start(NewsListActivity.class, fromMenu(home, R.id.menu_news));
        // getTotalCount counts every loaded article regardless of tab, so 20 means page 1 has
        // arrived.
        waitFor("page 1", () -> adapter(list).getTotalCount() == 20);
        // After switching to the team tab, the rows shown are a filtered subset, but each bind of
        // the last one still pages through the unfiltered feed.
        list.findViewById(R.id.btn_team).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pages add 20, 20 and 8 articles, giving totals of 40 and then 48.
        scrollTo(list, -1);
        waitFor("page 2", () -> adapter(list).getTotalCount() == 40);
        scrollTo(list, -1);
        waitFor("page 3", () -> adapter(list).getTotalCount() == 48);
        // Scrolling back to the top and laying out again makes the holder at position 1 exist for
        // the tap below.
        RecyclerView recycler = scrollTo(list, 0);
        // A tap on an unread row marks it read and opens the detail with the team tab's list.
        View row = recycler.findViewHolderForAdapterPosition(1).itemView;
        // The unread dot is shown before the first tap.
        assertEquals(View.VISIBLE, row.findViewById(R.id.unread).getVisibility());
        row.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        // The detail receives only the tab's filtered articles and the tapped row's position
        // within them, so paging in the detail stays inside the tab.
        List<NewsModel> tabList = detail.getParcelableArrayListExtra(NewsDetailActivity.PARAM_NEWS);
        assertEquals(1, detail.getIntExtra(NewsDetailActivity.PARAM_POSITION, -1));
        for (NewsModel news : tabList) {
            assertEquals("Profis", news.getCategory());
        }
        // The tap stores the article's id among the viewed ones in preferences.
        assertTrue(PrefHelper.loadViewed(list).contains(tabList.get(1).getId()));
        // Rebinding the row after a new layout hides its dot, showing that the read mark is read
        // back when binding.
        assertEquals(View.GONE, scrollTo(list, 0).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.unread).getVisibility());
        // Pull to refresh loads page 1 again, which replaces the pages loaded so far.
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipe_refresh_layout);
        // The refresh listener is a private field of SwipeRefreshLayout, taken by reflection so
        // that onRefresh can be called as a pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The count dropping from 48 back to 20 shows that the refreshed page 1 replaced the
        // earlier pages instead of being added to them.
        waitFor("the refresh", () -> adapter(list).getTotalCount() == 20);
    }

    /** Issue 34: a next page that fails is asked for again when the last row is bound again. */
    @Test
    public void aFailedNextPageIsAskedForAgain() throws Exception {
        NewsListActivity list = start(NewsListActivity.class, fromMenu(home(), R.id.menu_news));
        waitFor("page 1", () -> adapter(list).getTotalCount() == 20);
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        // The last index is 19 for a full first page of 20 rows.
        int last = recycler.getAdapter().getItemCount() - 1;
        // With the server closed, binding the last row fails to load. The helper then rebinds that
        // row until page 2 brings the total to 40.
        pageAskedForAgainAfterAFailure(() -> scrollTo(list, last), recycler, last, () -> adapter(list).getTotalCount() == 40);
    }

    @Test
    public void detailFromHomeShowsArticlesImagesAndShareData() {
        HomeActivity home = home();
        // The carousel fills in asynchronously, so the wait lasts until it shows any text.
        waitFor("the news carousel", () -> shownTexts(home.findViewById(R.id.home_news_container)).size() > 0);
        Fragment carousel = home.getSupportFragmentManager().findFragmentById(R.id.home_news_container);
        for (Fragment item : carousel.getChildFragmentManager().getFragments()) {
            // Only the child fragment whose position argument is 0 is tapped, which opens the
            // newest article.
            if (item instanceof HomeNewsItemFragment && item.getArguments().getInt(HomeNewsItemFragment.PARAM_POSITION) == 0) {
                item.getView().performClick();
            }
        }
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Five articles are handed from the carousel to the detail.
        assertEquals(5, intent.getParcelableArrayListExtra(NewsDetailActivity.PARAM_NEWS).size());
        // Robolectric hands the Intent object over as it is; a device parcels it.
        Parcel parcel = Parcel.obtain();
        // After writing, the read position must go back to 0, or createFromParcel would start
        // reading at the end of the data. The round trip checks that the article list survives
        // parceling.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        NewsDetailActivity detail = start(NewsDetailActivity.class, Intent.CREATOR.createFromParcel(parcel));
        // The counter shows the current picture over the article's picture count.
        TextView counter = detail.findViewById(R.id.text);
        // The newest article (5048) has two images, the next one (5047) one: no counter.
        assertEquals(View.VISIBLE, counter.getVisibility());
        assertEquals("1/2", counter.getText().toString());
        // The article body is loaded as HTML through loadDataWithBaseURL, so its text can be
        // checked in the data string.
        String html = shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Arminia gewinnt Heimspiel gegen Hannover") && html.contains("Dezember"));
        ViewPager pictures = detail.findViewById(R.id.view_pager);
        // Paging the pictures moves the counter from 1/2 to 2/2.
        pictures.setCurrentItem(1);
        assertEquals("2/2", counter.getText().toString());
        // view_pager_news pages between articles, while view_pager pages the current article's
        // pictures.
        ViewPager pager = detail.findViewById(R.id.view_pager_news);
        // Issue 22: another article with two pictures (5045) starts at its first picture, as its counter.
        pager.setCurrentItem(3);
        assertEquals("1/2", counter.getText().toString());
        // The picture pager is reset to its first page when the article changes, so pictures and
        // counter agree.
        assertEquals(0, pictures.getCurrentItem());
        pager.setCurrentItem(1);
        // INVISIBLE rather than GONE hides the counter for a single-picture article without
        // shifting the layout.
        assertEquals(View.INVISIBLE, counter.getVisibility());
        // Showing an article in the pager marks it viewed, just as a tap in the list does.
        assertTrue(PrefHelper.loadViewed(detail).contains(5047L));
        shadowOf(detail).clickMenuItem(R.id.action_share);
        // Idling commits the share dialog fragment, whose arguments carry the ShareData.
        shadowOf(Looper.getMainLooper()).idle();
        ShareData share = (ShareData) detail.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment")
                .getArguments().getSerializable("arg_share_data");
        assertEquals("Arminia gewinnt Heimspiel gegen Nürnberg", share.title);
        // The share data belongs to the article now shown (5047), not the one opened first. Its
        // body ends with that article's address.
        assertTrue(share.body, share.body.endsWith("/news/5047"));
        assertEquals(1, share.imageUrls.length);
        assertTrue(share.imageUrls[0], share.imageUrls[0].endsWith("news_5047.jpg"));
        // linkMarket is set on shares from the news detail.
        assertTrue(share.linkMarket);
        shadowOf(detail).clickMenuItem(android.R.id.home);
        // The toolbar's up button finishes the detail.
        assertTrue(detail.isFinishing());
    }

    /** Issue 31: an article without a teaser is shared with its address. */
    @Test
    public void shareWithoutTeaser() throws Exception {
        JsonObject article;
        // The newest article is fetched straight from the server as JSON, so one field can be
        // removed before the detail parses it.
        try (InputStream in = new URL(server.baseUrl() + "/api/news?page=1&per_page=1").openStream()) {
            article = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray().get(0).getAsJsonObject();
        }
        article.remove("newsModelTeaser");
        // EXTRA_JSON opens the detail from a single article's JSON instead of a parcelled list.
        NewsDetailActivity detail = start(NewsDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra(NewsDetailActivity.EXTRA_JSON, article.toString()));
        shadowOf(detail).clickMenuItem(R.id.action_share);
        shadowOf(Looper.getMainLooper()).idle();
        ShareData share = (ShareData) detail.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment")
                .getArguments().getSerializable("arg_share_data");
        // Without a teaser, the share has no title but still carries the address in its body.
        assertNull(share.title);
        assertTrue(share.body, share.body.endsWith("/news/5048"));
    }

    /** Issue 20: sends the push service's message broadcast; returns what its notification's tap opens. */
    private static Intent pushOpens(String message, String... extras) {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing the notifications first makes the one at index 0 below the one this push posts.
        notifications.cancelAll();
        // Extras come in key and value pairs, so extras must have an even length.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message);
        for (int i = 0; i < extras.length; i += 2) {
            push.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(push);
        // Idling runs the broadcast's receiver, which posts the notification.
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(message, shadowOf(posted).getContentText());
        // The saved intent is what the notification's tap would start; the caller starts it
        // itself.
        return shadowOf(posted.contentIntent).getSavedIntent();
    }

    private static boolean pushOpenTracked(String label) {
        // The analytics utility logs each push open with the label as the event's last part.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(l -> l.msg.equals("event: App_opened_by_push / Open_push / " + label));
    }

    @Test
    public void pushOpensTheArticleTheMatchOrTheList() throws Exception {
        // Waiting for the stored tournaments first avoids the pushes racing the app's start-up
        // load.
        championship();
        String json;
        try (InputStream in = new URL(server.baseUrl() + "/api/news?page=1&per_page=1").openStream()) {
            json = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonArray().get(0).toString();
        }
        // A news push carries the whole article JSON under "news". The detail it opens shows that
        // article with its two-picture counter.
        NewsDetailActivity detail = start(NewsDetailActivity.class, pushOpens("Neuer Artikel", "news", json));
        String html = shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Arminia gewinnt Heimspiel gegen Hannover"));
        assertEquals("1/2", ((TextView) detail.findViewById(R.id.text)).getText().toString());
        // News push labels are built as "News", the article id, a colon and the message.
        assertTrue(pushOpenTracked("News 5048: Neuer Artikel"));

        // buildActivity keeps the controller so that the screen can be paused, stopped and
        // destroyed at the end of this part.
        ActivityController<MatchDetailActivity> match = Robolectric.buildActivity(MatchDetailActivity.class,
                pushOpens("Abpfiff", "match_id", "2011", "season_id", "2026", "tournament_id", "2")).setup();
        // The match's events arrive asynchronously; once they are set, the score view has been
        // filled.
        waitFor("the match", () -> match.get().getMatchEvents() != null);
        // The score reads home goals, a colon, then away goals.
        assertEquals("1:2", ((TextView) match.get().findViewById(R.id.match_score)).getText().toString());
        assertTrue(pushOpenTracked("Match 2011: Abpfiff"));
        match.pause().stop().destroy();

        // A push with only a message opens the news list.
        NewsListActivity list = start(NewsListActivity.class, pushOpens("Neue Nachrichten"));
        waitFor("the list", () -> adapter(list).getItemCount() > 0);
        assertTrue(pushOpenTracked("Neue Nachrichten"));
    }

    @Test
    public void tabsFilterByCategory() {
        NewsListAdapter adapter = new NewsListAdapter();
        // Seven articles: four with the exact category names, one with another name, one with a
        // lowercase name and one with no category.
        List<NewsModel> news = MediaCenterApiManager.GSON.fromJson("[{\"id\":1,\"category\":\"Profis\"},"
                + "{\"id\":2,\"category\":\"Nachwuchs\"},{\"id\":3,\"category\":\"Arminis\"},"
                + "{\"id\":4,\"category\":\"Verein\"},{\"id\":5,\"category\":\"Wir sind Ostwestfalen\"},"
                + "{\"id\":6,\"category\":\"profis\"},{\"id\":7}]", new TypeToken<List<NewsModel>>() { }.getType());
        adapter.setData(news);
        // The default view keeps only the four exact names, so matching is case-sensitive and an
        // article without a category is left out.
        assertEquals(4, adapter.getItemCount());
        adapter.setMode(NewsListActivity.Mode.TEAM);
        // The team tab keeps a single article and the youth tab keeps two of the seven.
        assertEquals(1, adapter.getItemCount());
        adapter.setMode(NewsListActivity.Mode.YOUTH);
        assertEquals(2, adapter.getItemCount());
    }
}
