package com.galvimex.andsportfive.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Keeps the push registration id of this installation, the token sent with the alerts
 * registration. The id is made once, on the first call, and kept in the app's own preferences
 * file.
 */
public class GCMPrefsHelper {

  private static final String PREFS_NAME = "gcm_prefs";
  private static final String KEY_REGISTRATION_ID = "registration_id";

  private GCMPrefsHelper() {
  }

  public static synchronized String getRegistrationId(Context context) {
    SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    String registrationId = preferences.getString(KEY_REGISTRATION_ID, null);
    if (registrationId == null) {
      registrationId = UUID.randomUUID().toString();
      preferences.edit().putString(KEY_REGISTRATION_ID, registrationId).apply();
    }
    return registrationId;
  }
}
