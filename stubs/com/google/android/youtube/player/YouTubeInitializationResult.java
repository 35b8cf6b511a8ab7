// Stand-in for the YouTube Android Player API (not served by any registry here): the player service is always available.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/** Only SUCCESS, which no user needs to recover from. */
public enum YouTubeInitializationResult {
    SUCCESS;

    public boolean isUserRecoverableError() {
        return false;
    }

    /** A plain dialog naming the result. */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("YouTube: " + name())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
