// Stand-in for the YouTube Android Player API (not served by any registry here): the plain Activity that hosts a YouTubePlayerView.
package com.google.android.youtube.player;

import android.app.Activity;

/** A plain Activity; the stand-in player needs nothing from its host. */
public class YouTubeBaseActivity extends Activity {
}
