/*
 * Receives the daily alarm that NotificationUtils.updateLocalPushRegistration schedules for this
 * class. If the 1907 setting is on, it first arms the next alarm and then posts the local
 * notification that opens HomeActivity. If the setting is off, it does nothing, so no further
 * alarm is scheduled.
 */
package com.galvimex.andarminia.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.phone.HomeActivity;
import com.galvimex.andarminia.util.NotificationUtils;
import com.galvimex.andsportfive.util.PreferenceUtils;

public class Notification1905Receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ttt", "receive local push");
        if (PreferenceUtils.isPrefSetting1907()) {
            // Re-arming must happen here because each registration sets a single one-shot alarm.
            // Running after 19:05 makes getNextPushTime pick the following day.
            NotificationUtils.updateLocalPushRegistration(context);

            Intent contentIntent = new Intent(context, HomeActivity.class);
            // NEW_TASK is required to start an activity from a non-activity context such as this
            // receiver's.
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            // Id 1907 means a later notification posted under the same id replaces this one rather
            // than stacking.
            NotificationUtils.showNotification(context, context.getString(R.string.push_1907),
                    contentIntent, 1907);
        }
    }
}
