/*
 * Posts app notifications on one channel and manages a daily 19:05 alarm that triggers
 * Notification1905Receiver. That receiver calls back into this class both to re-arm the alarm and
 * to show the notification, so the two classes form a loop that keeps going only while
 * PreferenceUtils.isPrefSetting1907 is true. When the setting is false,
 * updateLocalPushRegistration cancels the pending alarm.
 */
package com.galvimex.andarminia.util;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.push.Notification1905Receiver;
import com.galvimex.andsportfive.util.PreferenceUtils;

import java.util.Calendar;
import java.util.Date;

public class NotificationUtils {

    public static void showNotification(Context context, String message, Intent contentIntent, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.
                NOTIFICATION_SERVICE);

        // From Android O a notification needs an existing channel. Creating a channel again with
        // the same id does not change its importance.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelName = context.getString(R.string.app_name);
            NotificationChannel channel = new NotificationChannel("com.galvimex.andarminia", channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.galvimex.andarminia");
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.ic_notification_small);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_launcher));
        builder.setColor(ContextCompat.getColor(context, R.color.app_blue));

        // The request code is the current time in ms modulo 1,000,000; for example,
        // ...1700000123456 gives 123456. Notifications posted at different times therefore usually
        // get separate PendingIntents instead of sharing one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                (int) (System.currentTimeMillis() % 1000000L), contentIntent, 0);
        builder.setContentText(message).setContentIntent(pendingIntent);
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);

        // Posting again with the same notificationId replaces the earlier notification.
        notificationManager.notify(notificationId, builder.build());
    }

    // Next 19:05, today if still ahead, otherwise tomorrow
    private static long getNextPushTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 19);
        calendar.set(Calendar.MINUTE, 5);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // At 20:00, today's 19:05 has passed, so one day is added and the result is tomorrow at
        // 19:05. At 18:00, today's 19:05 is kept. The fields are set again after the add so the
        // result stays at 19:05:00.000.
        if (new Date().after(calendar.getTime())) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 19);
            calendar.set(Calendar.MINUTE, 5);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }

        Log.d("ttt", "next push time " + calendar.getTime());
        return calendar.getTimeInMillis();
    }

    public static void updateLocalPushRegistration(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The same request code 0 and target receiver match the earlier PendingIntent.
        // Re-registering therefore replaces the previous alarm instead of adding one, and cancel
        // finds it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, Notification1905Receiver.class), 0);
        if (PreferenceUtils.isPrefSetting1907()) {
            Log.d("ttt", "register push");
            // From M, setExactAndAllowWhileIdle also fires during Doze. From KitKat, plain set
            // became inexact, so setExact is used. Before KitKat, set is already exact.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, getNextPushTime(), pendingIntent);
            } else if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, getNextPushTime(), pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, getNextPushTime(), pendingIntent);
            }
        } else {
            Log.d("ttt", "unregister push");
            // Cancelling breaks the re-arm loop, because the receiver only schedules the next
            // alarm while the setting is on.
            alarmManager.cancel(pendingIntent);
        }
    }
}
