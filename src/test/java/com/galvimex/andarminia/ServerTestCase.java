package com.galvimex.andarminia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andarminia.phone.HomeActivity;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.rxmaster.MediaCenterApiManager;
import com.galvimex.stubserver.MediaCenterServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the API server's replacement runs on 127.0.0.1 and the app's base-URL
 * setting points at it, as README's start does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

    protected static MediaCenterServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            // The season's days are counted from the local day: a zone where it is about noon
            // now keeps a run, and the live match that kicked off 35 minutes ago, inside one day.
            int hours = 12 - LocalTime.now(ZoneOffset.UTC).getHour();
            TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(hours)));
            server = MediaCenterServer.start(0);
            System.setProperty(MediaCenterApiManager.BASE_URL_PROPERTY, server.baseUrl());
        }
    }

    /** Runs the main looper until the condition holds, while the I/O threads answer. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Points the API address at a port where nothing listens, until openTheServer. */
    public void closeTheServer() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty(MediaCenterApiManager.BASE_URL_PROPERTY, "http://127.0.0.1:" + socket.getLocalPort());
        }
    }

    /** Points the API address at the server again; after each test too. */
    @After
    public void openTheServer() {
        System.setProperty(MediaCenterApiManager.BASE_URL_PROPERTY, server.baseUrl());
    }

    /**
     * Runs ask, which asks for a list's next page, with the server closed, then binds the list's
     * row at position again until arrived holds.
     */
    public void pageAskedForAgainAfterAFailure(Runnable ask, RecyclerView list, int position, BooleanSupplier arrived) throws Exception {
        closeTheServer();
        ask.run();
        openTheServer();
        waitFor("the page asked for again", () -> {
            list.getAdapter().onBindViewHolder(list.findViewHolderForAdapterPosition(position), position);
            return arrived.getAsBoolean();
        });
    }

    /** The club's tournaments, which the Application loads at start. */
    public static ClubTournament championship() {
        waitFor("club tournaments", () -> PreferenceUtils.getClubTournament(ClubTournament.Type.CHAMPIONSHIP).tournamentId > 0);
        return PreferenceUtils.getClubTournament(ClubTournament.Type.CHAMPIONSHIP);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Home, as the splash starts it, once the club's tournaments are stored. */
    public static HomeActivity home() {
        championship();
        return start(HomeActivity.class, HomeActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
    }

    /** The screen that the side menu's entry opens from Home. */
    public static <T extends Activity> T viaMenu(Class<T> type, int menuId) {
        Intent next = fromMenu(home(), menuId);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    /**
     * Opens the drawer as the toolbar's menu icon does, taps the side menu's entry and lets the
     * drawer close; returns the screen it started. Robolectric draws no frames, so the drawer's
     * settling, which DrawerLayout.computeScroll does in each draw, is stepped here frame by frame.
     */
    public static Intent fromMenu(Activity activity, int menuId) {
        View drawer = activity.findViewById(R.id.drawer_layout);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        for (int frame = 0; frame < 100; frame++) {
            if (frame == 50) {
                activity.findViewById(menuId).performClick();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Installs the Twitter app's composer, which takes shared text. */
    public static void installTwitter(Context context) throws Exception {
        ComponentName twitter = new ComponentName("com.twitter.android", "com.twitter.composer.ComposerActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(twitter);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(twitter, filter);
    }

    /** The analytics screens tracked so far (FirebaseAnalyticsUtils writes them to the log). */
    public static List<String> screens() {
        return screens("");
    }

    /**
     * The screens tracked so far under the path prefix. Screens that earlier tests left alive
     * (their broadcasts and timers outlive a test) may track others meanwhile.
     */
    public static List<String> screens(String prefix) {
        List<String> screens = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.startsWith("screen: " + prefix)) {
                screens.add(item.msg.substring(8, item.msg.lastIndexOf(" (")));
            }
        }
        return screens;
    }

    public static String last(List<String> list) {
        return list.get(list.size() - 1);
    }
}
