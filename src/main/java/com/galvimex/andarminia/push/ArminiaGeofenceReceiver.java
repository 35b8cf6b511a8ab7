/*
 * Logs each geofence broadcast, then reads the transition integer from the nested geofence payload
 * bundle when both the extras and the payload are present; nothing else is read or acted on here.
 */
package com.galvimex.andarminia.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class ArminiaGeofenceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("A4S", " GeofenceReceiver onReceive ");

        Bundle receivedBundle = intent.getExtras();
        if (receivedBundle != null) {
            // The payload arrives as a bundle nested inside the extras under the SDK's geofence
            // key, so both levels are checked before reading.
            final Bundle payload = receivedBundle.getBundle("com.ad4screen.sdk.extra.GEOFENCE_PAYLOAD");
            if (payload != null) {

                int transition = payload.getInt("transition");
            }
        }
    }
}
