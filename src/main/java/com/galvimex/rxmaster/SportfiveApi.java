package com.galvimex.rxmaster;

import android.content.Context;

/**
 * Entry point of the API client. {@link #init(Context)} runs once at start (done by
 * SportfiveRxApplication).
 */
public class SportfiveApi {

  private static Context sContext;
  private static MediaCenterApiManager sMediaCenterApiManager;

  private SportfiveApi() {
  }

  public static synchronized void init(Context context) {
    sContext = context.getApplicationContext();
  }

  public static synchronized MediaCenterApiManager getMediaCenterApiManager() {
    if (sMediaCenterApiManager == null) {
      sMediaCenterApiManager = new MediaCenterApiManager(sContext);
    }
    return sMediaCenterApiManager;
  }
}
