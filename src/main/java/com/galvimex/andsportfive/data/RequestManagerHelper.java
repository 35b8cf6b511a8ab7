package com.galvimex.andsportfive.data;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Request parameters shared between screens.
 */
public class RequestManagerHelper {

  private static final Map<Integer, Bundle> sStatsBundles = new HashMap<>();

  /**
   * The statistics request bundle of the tournament; the same instance on every call.
   */
  public static Bundle getStatsBundle(int tournamentId) {
    Bundle bundle = sStatsBundles.get(tournamentId);
    if (bundle == null) {
      bundle = new Bundle();
      sStatsBundles.put(tournamentId, bundle);
    }
    return bundle;
  }
}
