package com.galvimex.andarminia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvimex.andarminia.fragment.SocialStreamFragment;
import com.galvimex.andarminia.phone.SocialStreamActivity;
import com.galvimex.andarminia.phone.WebActivityWithUp;
import com.galvimex.andarminia.view.FullWidthAsyncImageView;
import com.galvimex.andsportfive.util.PreferenceUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Job 25 (issue 12): the social stream's feeds, network filters and Facebook actions. */
public class SocialStreamTest extends ServerTestCase {

    /** Every host a connection of this JVM is opened to (HttpURLConnection and OkHttp ask the ProxySelector). */
    private static final List<String> HOSTS = Collections.synchronizedList(new ArrayList<>());
    private static ProxySelector previous;

    @BeforeClass
    public static void recordHosts() {
        previous = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                HOSTS.add(uri.getHost());
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    @AfterClass
    public static void onlyLocalHosts() {
        ProxySelector.setDefault(previous);
        for (String host : HOSTS) {
            assertEquals("127.0.0.1", host);
        }
    }

    /** Through the side menu, as the app reaches it. */
    private static SocialStreamActivity open() {
        return viaMenu(SocialStreamActivity.class, R.id.menu_social_hub);
    }

    /** The view of the feed (stream_DSC_new or stream_kabine). */
    private static View page(SocialStreamActivity screen, String type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SocialStreamFragment && type.equals(fragment.getArguments().getString(SocialStreamFragment.PARAM_FEEDS_TYPE))) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no feed " + type);
    }

    /** The list of the feed once it holds rows. */
    private static RecyclerView feed(SocialStreamActivity screen, String type) {
        RecyclerView list = page(screen, type).findViewById(R.id.recycler_view);
        waitFor(type, () -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    /** The row at the position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aFeedShowsItsRowsPageByPage() {
        SocialStreamActivity screen = open();
        RecyclerView team = feed(screen, SocialStreamFragment.FEEDS_TYPE_DSC);
        // Data: the team feed's newest post is on Facebook, 20 minutes old, with a 1200x675 image.
        View first = row(team, 0);
        List<String> texts = shownTexts(first);
        assertEquals(List.of("DSC Arminia Bielefeld", "vor 20 Minuten", "NEW", "Heimsieg! Danke für eure Unterstützung 💙"),
                List.of(texts.get(0), texts.get(1), texts.get(2), texts.get(3).trim()));
        assertEquals(R.drawable.social_facebook_icon, icon(first, R.id.feed_type_image));
        assertEquals(1200f / 675f, ((FullWidthAsyncImageView) first.findViewById(R.id.content_image)).ratio, 0.001f);
        first.performClick();
        assertEquals(WebActivityWithUp.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // 36 posts in pages of 20: the end of the list asks for the second page, which ends the feed.
        assertEquals(20, team.getAdapter().getItemCount());
        row(team, 19);
        waitFor("the second page", () -> team.getAdapter().getItemCount() == 36);
        // The players' tab shows the players' feed.
        screen.<View>findViewById(R.id.streams_players).performClick();
        assertFalse(shownTexts(row(feed(screen, SocialStreamFragment.FEEDS_TYPE_PLAYERS), 0)).isEmpty());
    }

    @Test
    public void switchingANetworkOffReloadsTheFeedWithoutIt() {
        SocialStreamActivity screen = open();
        RecyclerView team = feed(screen, SocialStreamFragment.FEEDS_TYPE_DSC);
        screen.findViewById(R.id.open_player_drawer_button).performClick();
        RecyclerView filters = screen.findViewById(R.id.players_recycler_view);
        SwitchCompat facebook = filters.getChildAt(0).findViewById(R.id.switch_box);
        SwitchCompat twitter = filters.getChildAt(1).findViewById(R.id.switch_box);
        assertEquals(screen.getString(R.string.social_facebook), ((TextView) filters.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertTrue(facebook.isChecked() && twitter.isChecked());
        facebook.performClick();
        assertEquals(Collections.singleton("&networks[facebook]"), PreferenceUtils.getDisabledSocialFilters());
        // Data: 12 posts of each network; without Facebook's the feed has 24, none of Facebook.
        waitFor("the feed without Facebook", () -> team.getAdapter().getItemCount() == 20 && icon(row(team, 0), R.id.feed_type_image) != R.drawable.social_facebook_icon);
        row(team, 19);
        waitFor("the second page", () -> team.getAdapter().getItemCount() == 24);
        for (int i = 0; i < 24; i++) {
            assertTrue(i + "", icon(row(team, i), R.id.feed_type_image) != R.drawable.social_facebook_icon);
        }
        // At least one network stays on: Twitter can't be switched off now.
        twitter = filters.getChildAt(1).findViewById(R.id.switch_box);
        twitter.performClick();
        assertTrue(((SwitchCompat) filters.getChildAt(1).findViewById(R.id.switch_box)).isChecked());
        assertEquals(Collections.singleton("&networks[facebook]"), PreferenceUtils.getDisabledSocialFilters());
    }

    @Test
    public void aLikeWithoutFacebookLoginOffersTheLogin() {
        SocialStreamActivity screen = open();
        // No Facebook token: the like asks to log in first (no Graph request).
        row(feed(screen, SocialStreamFragment.FEEDS_TYPE_DSC), 0).findViewById(R.id.action1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(screen.getString(R.string.social_fb_auth_required_message), shadowOf(dialog).getMessage().toString());
        // OK hands over to the Facebook LoginButton, which starts Facebook's login screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertNotNull(login);
        assertTrue(login.getComponent().getClassName(), login.getComponent().getClassName().startsWith("com.facebook."));
        assertFalse(PreferenceUtils.getFacebookPostLiked("100150000000_900"));
    }

    /** Issue 22: a row's view that held a Facebook post shows no actions for a Twitter post, and its own again for Facebook. */
    @Test
    @SuppressWarnings("unchecked")
    public void aRecycledRowShowsItsOwnPostsActions() {
        RecyclerView team = feed(open(), SocialStreamFragment.FEEDS_TYPE_DSC);
        RecyclerView.ViewHolder holder = team.findViewHolderForAdapterPosition(0);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = team.getAdapter();
        // Data: rows 0 and 6 are Facebook posts, row 4 a Twitter post; all three take the left layout.
        adapter.onBindViewHolder(holder, 4);
        assertEquals(R.drawable.social_twitter_icon, icon(holder.itemView, R.id.feed_type_image));
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.actions_container).getVisibility());
        adapter.onBindViewHolder(holder, 6);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.actions_container).getVisibility());
    }

    /** Issue 29: a failed page stops the spinner and is asked for again when the last row shows again. */
    @Test
    public void aFailedPageStopsTheSpinnerAndIsAskedForAgain() throws Exception {
        SocialStreamActivity screen = open();
        RecyclerView team = feed(screen, SocialStreamFragment.FEEDS_TYPE_DSC);
        SwipeRefreshLayout spinner = page(screen, SocialStreamFragment.FEEDS_TYPE_DSC).findViewById(R.id.swipe_refresh_layout);
        // The last row asks for the second page, which fails; bound again, as when it scrolls back
        // into view, it asks for the page again.
        pageAskedForAgainAfterAFailure(() -> {
            row(team, 19);
            waitFor("the spinner to stop", () -> !spinner.isRefreshing());
            assertEquals(20, team.getAdapter().getItemCount());
        }, team, 19, () -> team.getAdapter().getItemCount() == 36);
    }

    /** Issue 29: an Instagram post's Twitter button shares its link through Twitter, not Facebook. */
    @Test
    public void anInstagramPostSharesThroughTwitter() throws Exception {
        SocialStreamActivity screen = open();
        // Data: the team feed's third post is on Instagram.
        View instagram = row(feed(screen, SocialStreamFragment.FEEDS_TYPE_DSC), 2);
        String url = "https://www.instagram.com/arminiaofficial/p/18002/";
        // Without the Twitter app: the chooser of the apps that share text.
        instagram.findViewById(R.id.action2).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(url, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        // With it, the link goes straight to it.
        installTwitter(screen);
        instagram.findViewById(R.id.action2).performClick();
        Intent tweet = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.twitter.android", tweet.getPackage());
        assertEquals(url, tweet.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aLikedPostShowsItsLike() {
        // Data: the team feed's first post (Facebook) is 100150000000_900; the next Facebook post isn't liked.
        PreferenceUtils.setFacebookPostLiked("100150000000_900");
        RecyclerView team = feed(open(), SocialStreamFragment.FEEDS_TYPE_DSC);
        assertEquals(R.drawable.social_like_selected, icon(row(team, 0), R.id.action1));
        for (int i = 1; i < 20; i++) {
            if (icon(row(team, i), R.id.feed_type_image) == R.drawable.social_facebook_icon) {
                assertEquals(R.drawable.social_like, icon(row(team, i), R.id.action1));
                return;
            }
        }
        throw new AssertionError("no second Facebook post");
    }
}
