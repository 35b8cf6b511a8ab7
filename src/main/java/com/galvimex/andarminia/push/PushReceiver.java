package com.galvimex.andarminia.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvimex.andarminia.phone.MatchDetailActivity;
import com.galvimex.andarminia.phone.NewsDetailActivity;
import com.galvimex.andarminia.phone.NewsListActivity;
import com.galvimex.andarminia.util.NotificationUtils;
import com.galvimex.rxmaster.MediaCenterApiManager;
import com.galvimex.sportfive.model.news.NewsModel;

import java.util.Collections;

/**
 * A message of the push service (GCM's RECEIVE broadcast): its text is "message", and it carries
 * one article ("news", the API's news JSON), a match ("match_id", "season_id", "tournament_id") or
 * neither. The notification's tap opens the article, the match detail or the news list.
 */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        Intent contentIntent;
        if (intent.hasExtra("news")) {
            NewsModel news = MediaCenterApiManager.GSON.fromJson(intent.getStringExtra("news"), NewsModel.class);
            contentIntent = NewsDetailActivity.getLaunchIntent(context, Collections.singletonList(news), 0, 1, message);
        } else if (intent.hasExtra("match_id")) {
            contentIntent = MatchDetailActivity.getLaunchIntent(context, Long.parseLong(intent.getStringExtra("match_id")),
                    Integer.parseInt(intent.getStringExtra("season_id")), Integer.parseInt(intent.getStringExtra("tournament_id")), 1, message);
        } else {
            contentIntent = NewsListActivity.getLaunchIntent(context, 1, message);
        }
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Each message gets its own notification.
        NotificationUtils.showNotification(context, message, contentIntent, (int) (System.currentTimeMillis() % 1000000L));
    }
}
