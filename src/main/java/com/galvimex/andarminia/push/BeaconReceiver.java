/*
 * Walks the beacon payload bundle, in which each key is a campaign id mapped to a nested bundle,
 * and reads the transition, id, region UUID, major, minor, distance and the "acc" string from each
 * one.
 */
package com.galvimex.andarminia.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class BeaconReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle exitedBeaconPayload = intent.getBundleExtra("com.ad4screen.sdk.extra.BEACON_PAYLOAD");

        // The extra is read without a null check, so this loop expects the broadcast to carry the
        // beacon payload.
        for (String campaignId : exitedBeaconPayload.keySet()) {
            Bundle beaconPayload = exitedBeaconPayload.getBundle(campaignId);

            // Bundle.getBundle returns null for a missing key or a value of another type, so such
            // campaign entries are skipped.
            if (beaconPayload != null) {
                int transitionType = beaconPayload.getInt("transition");
                String beaconId = beaconPayload.getString("id");
                String region = beaconPayload.getString("uuid");
                int major = beaconPayload.getInt("maj");
                int minor = beaconPayload.getInt("min");

                // getDouble returns a primitive, 0.0 when "dist" is absent, which is then boxed
                // into Double.
                Double distance = beaconPayload.getDouble("dist");
                String nearestRegion = beaconPayload.getString("acc");
            }
        }
    }
}
