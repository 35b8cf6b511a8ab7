// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served by any registry here): emits whether the permissions are granted now.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.reactivex.Observable;

/** Checks the permissions when subscribed; asks the activity for the missing ones and emits false. */
public class RxPermissions {

    private static final int REQUEST_CODE = 42;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** Emits one value, true when every permission is granted, then completes. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.fromCallable(() -> {
            boolean granted = true;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (!granted) {
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
            }
            return granted;
        });
    }
}
