package com.galvimex.andarminia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.stubserver.MediaCenterServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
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
            server = MediaCenterServer.start(0);
            System.setProperty("mediacenter.base.url", server.baseUrl());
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

    /** Taps the menu entry in the screen's side menu and lets the drawer close: the intent it starts. */
    public static Intent fromMenu(Activity screen, int menuId) {
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        screen.findViewById(menuId).performClick();
        drawer.closeDrawer(Gravity.START, false);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The analytics screens tracked so far (FirebaseAnalyticsUtils writes them to the log). */
    public static List<String> screens() {
        List<String> screens = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.startsWith("screen: ")) {
                screens.add(item.msg.substring(8, item.msg.lastIndexOf(" (")));
            }
        }
        return screens;
    }
}
