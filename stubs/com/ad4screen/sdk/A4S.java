// Stand-in for the Accengage (Ad4Screen) SDK (not served by any registry here): keeps the locks and activity calls, runs no push/in-app service.
package com.ad4screen.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** One shared instance; it only remembers what it was told. */
public class A4S {

    private static A4S instance;

    private boolean pushNotificationLocked;
    private boolean inAppDisplayLocked;
    private Intent intent;
    private Activity currentActivity;

    private A4S() {
    }

    public static synchronized A4S get(Context context) {
        if (instance == null) {
            instance = new A4S();
        }
        return instance;
    }

    public void setPushNotificationLocked(boolean locked) {
        pushNotificationLocked = locked;
    }

    public boolean isPushNotificationLocked() {
        return pushNotificationLocked;
    }

    public void setInAppDisplayLocked(boolean locked) {
        inAppDisplayLocked = locked;
    }

    public boolean isInAppDisplayLocked() {
        return inAppDisplayLocked;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void startActivity(Activity activity) {
        currentActivity = activity;
    }

    public void stopActivity(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
