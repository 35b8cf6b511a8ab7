/*
 * Plays one YouTube video full screen; its id is extracted from a URL passed in the launch intent.
 * onCreate sets immersive window flags and the layout, then sends the launch intent through
 * onNewIntent. onNewIntent stores the intent, extracts the id into videoId and starts initializing
 * the player view with the API key. The OnInitializedListener callbacks then load the video from
 * the start or close the activity on failure. Playback events are only logged.
 */
package com.galvimex.andarminia.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.galvimex.andarminia.R;
import com.galvimex.andarminia.util.AppHelper;

public class YoutubePlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    public final static String PARAM_URL = "param_url";

    private static final String TAG = YoutubePlayerActivity.class.getName();

    private String videoId;

    public static Intent getLaunchIntent(Context context, String url) {
        return new Intent(context, YoutubePlayerActivity.class).putExtra(PARAM_URL, url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flags are set before super.onCreate. They hide the status and navigation bars;
        // sticky immersive mode lets a swipe show the bars only for a short time.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_youtube_player);

        // The first launch and later intents share one path, so the id extraction and player setup
        // live only in onNewIntent.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent below would still return the first launch intent and replay
        // the old video.
        setIntent(intent);

        // videoId must be set before initialize, because onInitializationSuccess passes it to
        // loadVideo.
        videoId = AppHelper.getYoutubeId(getIntent().getStringExtra(PARAM_URL));
        YouTubePlayerView playerView = (YouTubePlayerView) findViewById(R.id.youtube_player_view);
        playerView.initialize(getString(R.string.google_api_key), this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer youTubePlayer, boolean wasRestored) {
        Log.d(TAG, "onInitializationSuccess() called with: provider = [" + provider + "], youTubePlayer = [" + youTubePlayer + "], wasRestored = [" + wasRestored + "]");
        // Hides the player's own fullscreen button; the window is already full screen.
        youTubePlayer.setShowFullscreenButton(false);
        // Starts playback at 0 milliseconds, so a new intent always plays from the beginning.
        youTubePlayer.loadVideo(videoId, 0);
        youTubePlayer.setPlaybackEventListener(playbackEventListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        Log.d("zzz", "onInitializationFailure() called with: provider = [" + provider + "], youTubeInitializationResult = [" + youTubeInitializationResult + "]");
        // Failure closes the activity with no retry and no message to the user.
        finish();
    }

    /**
     * Logs each playback event under TAG and changes no state.
     */
    private YouTubePlayer.PlaybackEventListener playbackEventListener = new YouTubePlayer.PlaybackEventListener() {
        @Override
        public void onPlaying() {
            Log.d(TAG, "onPlaying() called with: ");
        }

        @Override
        public void onPaused() {
            Log.d(TAG, "onPaused() called with: ");
        }

        @Override
        public void onStopped() {
            Log.d(TAG, "onStopped() called with: ");
        }

        @Override
        public void onBuffering(boolean isBuffering) {
            Log.d(TAG, "onBuffering() called with: isBuffering = [" + isBuffering + "]");
        }

        @Override
        public void onSeekTo(int newPositionMillis) {
            Log.d(TAG, "onSeekTo() called with: newPositionMillis = [" + newPositionMillis + "]");
        }
    };
}
