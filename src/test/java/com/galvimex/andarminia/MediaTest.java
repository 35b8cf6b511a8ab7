/*
 * Drives the media screens under Robolectric, starting each one from Home's side menu through
 * ServerTestCase helpers. Each test taps a row or menu entry and checks three things: which
 * activity the tap starts, what the WebView or YouTube player loads, and which analytics screen
 * names the log gains under a prefix. The video list also checks paging, including a page asked
 * for again after a failure. YouTube id parsing is checked directly on AppHelper.
 */
package com.galvimex.andarminia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ad4screen.sdk.A4S;
import com.galvimex.andarminia.phone.EMagActivity;
import com.galvimex.andarminia.phone.HomeActivity;
import com.galvimex.andarminia.phone.VideoListActivity;
import com.galvimex.andarminia.phone.WebActivity;
import com.galvimex.andarminia.phone.WebActivityWithUp;
import com.galvimex.andarminia.phone.XTiPActivity;
import com.galvimex.andarminia.phone.YoutubePlayerActivity;
import com.galvimex.andarminia.util.AppHelper;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Issue 10: videos, e-magazine, web links, XTiP. */
public class MediaTest extends ServerTestCase {

    /** The player the intent's screen loads. */
    private static YouTubePlayer play(Intent intent) {
        // The intent must target the player screen before it is started, so a tap that opens
        // something else fails here rather than later.
        assertEquals(YoutubePlayerActivity.class.getName(), intent.getComponent().getClassName());
        return ((YouTubePlayerView) start(YoutubePlayerActivity.class, intent).findViewById(R.id.youtube_player_view)).getPlayer();
    }

    /**
     * Searches depth first for the first TextView whose whole text equals the given one, then
     * climbs to the nearest ancestor that has a click listener. A row's title therefore finds the
     * clickable row. It returns null when no such text is shown, which waitFor below uses as "not
     * yet".
     */
    private static View clickable(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            while (!view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            return view;
        }
        // The instanceof check in the loop condition makes a leaf view skip the loop and return
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void videoListAndPlay() {
        HomeActivity home = home();
        VideoListActivity videos = start(VideoListActivity.class, fromMenu(home, R.id.menu_videos));
        assertEquals("/arminiaclubtv/index", last(screens("/arminiaclubtv/")));
        RecyclerView list = videos.findViewById(R.id.recycler_view);
        // The first page holds 20 videos.
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 20);
        // The last item of a full page asks for the next one: 7 more.
        list.scrollToPosition(19);
        // 20 from the first page plus 7 from the second make 27.
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 27);

        list.scrollToPosition(0);
        // Idling lets the scroll back to the top bind the first rows before their texts are
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        clickable(list, "Highlights: Arminia gegen Hannover").performClick();
        // Playing a video tracks a screen made of the prefix followed by the video's full address.
        assertEquals("/arminiaclubtv/https://youtu.be/DSC00000007", last(screens("/arminiaclubtv/")));
        YouTubePlayer player = play(shadowOf(videos).getNextStartedActivity());
        assertEquals("DSC00000007", player.getVideoId());
        // A start time of 0 means the player begins at the start of the video.
        assertEquals(0, player.getStartTimeMillis());

        // Home's carousel plays the same way.
        waitFor("Home's videos", () -> clickable(home.findViewById(R.id.home_videos_container),
                "Pressekonferenz vor dem Spiel gegen Nürnberg") != null);
        clickable(home.findViewById(R.id.home_videos_container), "Pressekonferenz vor dem Spiel gegen Nürnberg").performClick();
        // The carousel's tile starts the player directly, tracked by its own video id.
        assertEquals("DSC00000038", play(shadowOf(home).getNextStartedActivity()).getVideoId());
    }

    /** Issue 34: a next page that fails is asked for again when the last item is bound again. */
    @Test
    public void aFailedNextPageIsAskedForAgain() throws Exception {
        VideoListActivity videos = start(VideoListActivity.class, fromMenu(home(), R.id.menu_videos));
        RecyclerView list = videos.findViewById(R.id.recycler_view);
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 20);
        // The scroll to the last of 20 rows is the request made while nothing listens. The helper
        // then rebinds row 19 until the second page brings the count to 27.
        pageAskedForAgainAfterAFailure(() -> {
            list.scrollToPosition(19);
            // Idling makes the scrolled-to last row bind, and the binding is what asks for the
            // next page.
            shadowOf(Looper.getMainLooper()).idle();
        }, list, 19, () -> list.getAdapter().getItemCount() == 27);
    }

    @Test
    public void youtubeIdRule() {
        // The id is taken from the v parameter up to the next &, or from the short link's path.
        // Surrounding whitespace is ignored, and null gives null.
        assertEquals("abc", AppHelper.getYoutubeId("https://www.youtube.com/watch?v=abc&t=5"));
        assertEquals("xyz", AppHelper.getYoutubeId(" https://youtu.be/xyz \n"));
        assertNull(AppHelper.getYoutubeId(null));
        // No id: nothing starts and nothing is tracked.
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The tracked count is taken before the calls so that an added screen would show as a
        // difference.
        int tracked = screens("/arminiaclubtv/").size();
        // An address without a video id and an empty string must neither start an activity nor
        // track a screen.
        AppHelper.playYoutubeUrl(activity, "https://www.youtube.com/");
        AppHelper.playYoutubeUrl(activity, "");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(tracked, screens("/arminiaclubtv/").size());
    }

    @Test
    public void emagazineOrderAndLink() {
        EMagActivity emag = start(EMagActivity.class, fromMenu(home(), R.id.menu_emag));
        assertEquals("/eMag", last(screens("/eMag")));
        RecyclerView grid = emag.findViewById(R.id.recycler_view);
        waitFor("the issues", () -> grid.getAdapter().getItemCount() == 8);
        // The issues are laid out in a grid two columns wide.
        assertEquals(2, ((androidx.recyclerview.widget.GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Position 0 is the newest issue.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(emag).getNextStartedActivity();
        // The viewer loads the PDF through the Google Docs viewer, with the file's address
        // URL-encoded as its url parameter.
        WebActivityWithUp viewer = start(WebActivityWithUp.class, intent);
        // Newest first: issue 8 of "Halbvier".
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(server.baseUrl() + "/static/halbvier_8.pdf"),
                shadowOf((WebView) viewer.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Pull to refresh is turned off in this viewer.
        assertFalse(viewer.findViewById(R.id.swipe_refresh_layout).isEnabled());
    }

    @Test
    public void webLinkAddressAndAnalytics() {
        HomeActivity home = home();
        WebActivity tips = start(WebActivity.class, fromMenu(home, R.id.menu_tips));
        // Each web screen's tracked name is its prefix followed by the address it loads.
        assertEquals(AppHelper.TIPPSPIEL_URL, shadowOf((WebView) tips.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("/tippspiel/" + AppHelper.TIPPSPIEL_URL, last(screens("/tippspiel/")));
        // The tip game page shows no ad fragment, while the ticket shop below gets one whose page
        // id argument is the ticket shop's string resource.
        assertNull(tips.getSupportFragmentManager().findFragmentById(R.id.ad_container));

        start(WebActivity.class, fromMenu(home, R.id.menu_arminia_more));
        assertEquals("/arminia ist mehr/" + AppHelper.URL_ARMINIA_MORE, last(screens("/arminia ist mehr/")));

        WebActivity shop = start(WebActivity.class, fromMenu(home, R.id.menu_ticketshop));
        assertEquals(AppHelper.TICKETSHOP_URL, shadowOf((WebView) shop.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("/ticketshop", last(screens("/ticketshop")));
        Fragment ad = shop.getSupportFragmentManager().findFragmentById(R.id.ad_container);
        assertEquals(shop.getString(R.string.ad_page_id_ticketshop), ad.getArguments().getString("param_page_id"));
    }

    @Test
    public void xtip() {
        HomeActivity home = home();
        // Both A4S locks are set on Home first, so the asserts below show that opening XTiP
        // releases them.
        A4S.get(home).setPushNotificationLocked(true);
        A4S.get(home).setInAppDisplayLocked(true);
        XTiPActivity xtip = start(XTiPActivity.class, fromMenu(home, R.id.menu_xtip));
        assertEquals(XTiPActivity.VIP_XTIP_URL, shadowOf((WebView) xtip.findViewById(R.id.web_view)).getLastLoadedUrl());
        // XTiP's own entry in the side menu is marked selected.
        assertTrue(xtip.findViewById(R.id.menu_xtip).isSelected());
        assertFalse(A4S.get(xtip).isPushNotificationLocked());
        assertFalse(A4S.get(xtip).isInAppDisplayLocked());
    }
}
