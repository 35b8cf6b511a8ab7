/*
 * Robolectric tests, built on ServerTestCase's test server and helpers, for the alerts screen, the
 * daily local notification, two push receivers and the share screen. Each test reaches its screen
 * through the side menu and drives real views with clicks and switch changes. It then checks what
 * left the app: request bodies the server recorded, intents the shadow activity started, and
 * alarms and notifications held by the shadow system services. Posted work and delays run only
 * when the main looper is idled, so the tests call idle or idleFor after actions whose effects
 * they check.
 */
package com.galvimex.andarminia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andarminia.phone.AlertsActivity;
import com.galvimex.andarminia.phone.HomeActivity;
import com.galvimex.andarminia.phone.ShareActivity;
import com.galvimex.andarminia.phone.WebActivity;
import com.galvimex.andarminia.push.ArminiaGeofenceReceiver;
import com.galvimex.andarminia.push.BeaconReceiver;
import com.galvimex.andarminia.push.Notification1905Receiver;
import com.galvimex.andsportfive.util.AppHelper;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.List;

/** Job 26 alerts and the ad-tracking opt-out (issue 21), job 28 the 19:05 notification, job 29 the A4S receivers, job 30 sharing the app. */
public class AlertsShareTest extends ServerTestCase {

    /**
     * Turning news off and confirming must post exactly one registration carrying only the match
     * tag. The success view must show for a while and then hide, and the choice must persist for
     * the next screen. With the server closed, the progress must hide while the switcher stays on
     * its first child.
     */
    @Test
    public void alertsAreSavedAndRegistered() throws Exception {
        AlertsActivity alerts = viaMenu(AlertsActivity.class, R.id.menu_alerts);
        CompoundButton news = alerts.findViewById(R.id.switch_news);
        CompoundButton match = alerts.findViewById(R.id.switch_match);
        // Before any choice every tag is on; the stage switch is for debuggable builds only.
        assertTrue(news.isChecked() && match.isChecked());
        assertFalse(AppHelper.isDev());
        assertEquals(View.GONE, alerts.findViewById(R.id.stage_container).getVisibility());

        news.setChecked(false);
        // The stored tags still give back both names after the switch is unchecked, so unchecking
        // alone saves nothing; the screen opened later shows the choice was saved on confirm.
        assertEquals(Arrays.asList("dsc_match_highlights", "dsc_news"),
                PreferenceUtils.getAlertsTags(Arrays.asList("dsc_match_highlights", "dsc_news")));
        // Counting the recorded bodies first lets the check below demand exactly one new request,
        // whatever was sent before.
        int sent = server.lastAlerts().size();
        alerts.findViewById(R.id.btn_confirm).performClick();
        ViewSwitcher switcher = alerts.findViewById(R.id.view_switcher);
        // Child 1 of the switcher is the success view; waitFor polls until the asynchronous
        // registration completes.
        waitFor("the registration", () -> switcher.getDisplayedChild() == 1);
        assertEquals(sent + 1, server.lastAlerts().size());
        JsonObject body = server.lastAlerts().get(sent);
        assertEquals("de-DE", body.get("locale").getAsString());
        // The tags are compared as serialized JSON, so both element order and quoting count.
        assertEquals("[\"dsc_match_highlights\"]", body.get("tags").toString());
        assertEquals(View.VISIBLE, switcher.getVisibility());
        // Moves the main looper clock 3100 ms forward, so the delayed hide runs without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(View.GONE, switcher.getVisibility());

        // The saved choice is what the screen shows next time.
        AlertsActivity again = start(AlertsActivity.class, AlertsActivity.getLaunchIntent(alerts));
        assertFalse(((CompoundButton) again.findViewById(R.id.switch_news)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.switch_match)).isChecked());

        // Issue 31: a failed registration hides the progress, without the success view.
        closeTheServer();
        again.findViewById(R.id.btn_confirm).performClick();
        ViewSwitcher progress = again.findViewById(R.id.view_switcher);
        waitFor("the failed registration", () -> progress.getVisibility() == View.GONE);
        // Still on child 0: the failure path hid the progress without switching to the success
        // view.
        assertEquals(0, progress.getDisplayedChild());
    }

    /** Issue 21: the opt-out entry opens the ad server's page; once loaded, the dialog's OK closes it. */
    @Test
    public void adTrackingOptOut() {
        AlertsActivity alerts = viaMenu(AlertsActivity.class, R.id.menu_alerts);
        alerts.findViewById(R.id.btn_unsubscribe).performClick();
        WebActivity web = start(WebActivity.class, shadowOf(alerts).getNextStartedActivity());
        WebView page = web.findViewById(R.id.web_view);
        assertEquals(AlertsActivity.UNSUBSCRIBE_URL, shadowOf(page).getLastLoadedUrl());
        // No real page load runs under Robolectric, so the test calls the WebViewClient's
        // onPageFinished itself with the opt-out URL, which brings up the dialog.
        shadowOf(page).getWebViewClient().onPageFinished(page, AlertsActivity.UNSUBSCRIBE_URL);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's OK sits in the negative button slot. Clicking it and idling must finish the
        // WebActivity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.isFinishing());
    }

    /**
     * Switching local pushes on arms a wake-up alarm for the next 19:05. Firing it re-arms the
     * alarm and posts notification 1907, and switching off cancels the alarm so a stray broadcast
     * posts nothing.
     */
    @Test
    public void localPushArmsTheAlarmAndPostsTheNotification() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AlertsActivity alerts = viaMenu(AlertsActivity.class, R.id.menu_alerts);
        CompoundButton local = alerts.findViewById(R.id.switch_local_pushes);
        assertFalse(local.isChecked());
        assertNull(alarms.peekNextScheduledAlarm());

        local.setChecked(true);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Expected trigger: today at 19:05:00.000 in the default zone, or tomorrow when now is
        // already past it. For example, at 20:00 the alarm is due at 19:05 on the next day.
        ZonedDateTime at = ZonedDateTime.now().withHour(19).withMinute(5).withSecond(0).withNano(0);
        if (ZonedDateTime.now().isAfter(at)) {
            at = at.plusDays(1);
        }
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(at.toInstant().toEpochMilli(), alarm.getTriggerAtMs());
        // The PendingIntent must target Notification1905Receiver, checked through its saved
        // intent's component.
        assertEquals(Notification1905Receiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // At 19:05 the receiver re-arms the alarm and posts the notification that opens Home.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        // A new alarm after firing shows that the receiver scheduled the next day itself.
        assertNotNull(alarms.peekNextScheduledAlarm());
        // The receiver is expected to post under id 1907; getNotification returns null for an id
        // that was not posted.
        Notification posted = shadowOf(notifications).getNotification(1907);
        assertEquals(app.getString(R.string.push_1907), shadowOf(posted).getContentText());
        assertTrue((posted.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        // The flags must match exactly: NEW_TASK, needed to start an activity from outside one,
        // plus NO_USER_ACTION, and nothing else.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION, open.getFlags());

        // Switched off: the alarm is cancelled and a late broadcast posts nothing.
        local.setChecked(false);
        assertNull(alarms.peekNextScheduledAlarm());
        // Cancelling first makes the size check below see only what the late broadcast might post.
        notifications.cancelAll();
        // An explicit broadcast reaches the receiver directly, so only its own check of the switch
        // state keeps it from posting.
        app.sendBroadcast(new Intent(app, Notification1905Receiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());
    }

    /**
     * For each of the two categories, the manifest must resolve exactly one receiver of the
     * expected class. The test then instantiates that class by reflection and hands it a payload;
     * it passes when onReceive does not throw.
     */
    @Test
    public void a4sReceiversAreRegisteredAndReadTheirPayloads() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Each row pairs a category stem with the receiver class expected to handle it; the stem
        // also builds the payload's extra key.
        String[][] cases = {{"GEOFENCE", ArminiaGeofenceReceiver.class.getName()}, {"BEACON", BeaconReceiver.class.getName()}};
        for (String[] c : cases) {
            // Robolectric's sendBroadcast ignores categories (both receivers would get it), so the
            // receiver the manifest resolves gets it as Android delivers it: a new instance's onReceive.
            Intent trigger = new Intent("com.ad4screen.sdk.intent.action.TRIGGER")
                    .addCategory("com.ad4screen.sdk.intent.category." + c[0] + "_NOTIFICATIONS")
                    .setPackage(app.getPackageName());
            // queryBroadcastReceivers matches action, category and package against the manifest,
            // which is how two receivers sharing one action are told apart.
            List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(trigger, 0);
            assertEquals(1, found.size());
            assertEquals(c[1], found.get(0).activityInfo.name);
            // A minimal payload: a campaign bundle holding an id, plus an int transition.
            Bundle fields = new Bundle();
            fields.putString("id", "b1");
            Bundle payload = new Bundle();
            payload.putBundle("campaign", fields);
            payload.putInt("transition", 1);
            ((BroadcastReceiver) Class.forName(found.get(0).activityInfo.name).getDeclaredConstructor().newInstance())
                    .onReceive(app, trigger.putExtra("com.ad4screen.sdk.extra." + c[0] + "_PAYLOAD", payload));
        }
    }

    /**
     * The share list has eight rows, with rows 0 and 4 starting nothing. Every other row must
     * start its matching intent with the app name and store link filled in.
     */
    @Test
    public void shareRowsBuildTheirIntents() throws Exception {
        ShareActivity share = viaMenu(ShareActivity.class, R.id.menu_share);
        // The <fragment> tag's id replaces the id of ShareFragment's root, the list.
        RecyclerView rows = share.findViewById(R.id.share_fragment);
        assertEquals(8, rows.getAdapter().getItemCount());
        String link = "https://play.google.com/store/apps/details?id=com.galvimex.andarminia";
        String name = share.getString(R.string.app_name);

        // Row 1 builds a SENDTO mailto intent whose subject and text both embed the app name, and
        // the text also carries the store link.
        Intent mail = click(share, rows, 1);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Die App " + name, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hallo, schau dir die App " + name + " an: " + link, mail.getStringExtra(Intent.EXTRA_TEXT));

        // Neither Facebook nor Twitter installed: the toast, then the general chooser.
        String text = "Die offizielle App meines Vereins: " + link;
        // Without the matching app installed, rows 2 and 3 show a toast and then fall back to a
        // chooser around a plain ACTION_SEND with no package set.
        for (int row : new int[] {2, 3}) {
            Intent chooser = click(share, rows, row);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
            assertNull(send.getPackage());
            assertEquals(share.getString(row == 2 ? R.string.facebook_not_installed : R.string.twitter_not_installed),
                    ShadowToast.getTextOfLatestToast());
        }
        // With the Twitter app the text goes straight to it.
        installTwitter(share);
        // Once installTwitter has run, row 3 sends straight to that package instead of through a
        // chooser.
        Intent tweet = click(share, rows, 3);
        assertEquals("com.twitter.android", tweet.getPackage());
        assertEquals(text, tweet.getStringExtra(Intent.EXTRA_TEXT));

        // Row 5 opens the store listing through a market URI; row 6 opens the club website.
        assertEquals(Uri.parse("market://details?id=com.galvimex.andarminia"), click(share, rows, 5).getData());
        assertEquals(Uri.parse("https://www.arminia.de"), click(share, rows, 6).getData());
        // Row 7 wraps a mail intent in a chooser. The address is checked through the URI's
        // scheme-specific part, so the mailto scheme is left out.
        Intent feedback = click(share, rows, 7);
        assertEquals(Intent.ACTION_CHOOSER, feedback.getAction());
        Intent feedbackMail = feedback.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@example.com", feedbackMail.getData().getSchemeSpecificPart());
        assertEquals("Feedback zur App", feedbackMail.getStringExtra(Intent.EXTRA_SUBJECT));

        // The separators do nothing.
        assertNull(click(share, rows, 0));
        assertNull(click(share, rows, 4));
    }

    /**
     * Scrolls first, because findViewHolderForAdapterPosition returns null for a position with no
     * bound holder, and idling lets the layout pass bind it. It returns the next started intent,
     * taken off the shadow's queue, or null.
     */
    private static Intent click(Activity activity, RecyclerView rows, int position) {
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }
}
