package com.galvimex.andsportfive.util

import android.app.Activity
import android.util.Log

/**
 * Records the screens shown and the events of the app. Each one goes to the log.
 */
object FirebaseAnalyticsUtils {
  private const val TAG = "FirebaseAnalytics"

  fun trackScreen(activity: Activity?, screen: String?) {
    Log.i(TAG, "screen: " + screen + " (" + activity?.javaClass?.simpleName + ")")
  }

  fun trackEvent(category: String?, action: String?, label: String?) {
    Log.i(TAG, "event: " + category + " / " + action + " / " + label)
  }
}
