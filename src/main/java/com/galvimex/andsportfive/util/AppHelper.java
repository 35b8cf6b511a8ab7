package com.galvimex.andsportfive.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.galvimex.andsportfive.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Helpers shared by the club apps. init(Context) must run before isDev and getCurrentClubIdInt;
 * NetcoDataActivity calls it.
 */
public class AppHelper {

  private static Context sContext;

  public static void init(Context context) {
    sContext = context.getApplicationContext();
  }

  /**
   * True for debuggable (development) builds.
   */
  public static boolean isDev() {
    return (sContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
  }

  public static int getCurrentClubIdInt() {
    return Integer.parseInt(sContext.getString(R.string.club_id));
  }

  /**
   * The same day at 00:00:00.000 local time.
   */
  public static Date toMidnightDate(Date date) {
    final Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    return calendar.getTime();
  }
}
