// Stand-in for the YouTube Android Player API (not served by any registry here): a player that plays nothing and records what it was asked to load.
package com.google.android.youtube.player;

/** Records the loaded video id and start time; nothing plays. */
public class YouTubePlayer {

    /** What hands out players (the YouTubePlayerView). */
    public interface Provider {
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    public interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }

    private String videoId;
    private int startTimeMillis;
    private boolean showFullscreenButton = true;
    private PlaybackEventListener playbackEventListener;

    YouTubePlayer() {
    }

    public void setShowFullscreenButton(boolean show) {
        showFullscreenButton = show;
    }

    public void loadVideo(String videoId, int timeMillis) {
        this.videoId = videoId;
        this.startTimeMillis = timeMillis;
    }

    public void setPlaybackEventListener(PlaybackEventListener listener) {
        playbackEventListener = listener;
    }

    /** The id last given to loadVideo, or null. */
    public String getVideoId() {
        return videoId;
    }

    public int getStartTimeMillis() {
        return startTimeMillis;
    }
}
