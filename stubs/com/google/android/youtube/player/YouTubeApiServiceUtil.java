// Stand-in for the YouTube Android Player API (not served by any registry here): reports the player service as available.
package com.google.android.youtube.player;

import android.content.Context;

public final class YouTubeApiServiceUtil {

    private YouTubeApiServiceUtil() {
    }

    public static YouTubeInitializationResult isYouTubeApiServiceAvailable(Context context) {
        return YouTubeInitializationResult.SUCCESS;
    }
}
