package com.galvimex.andsportfive.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Intents for telling others about the app.
 */
public class ShareUtils {

  private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
  private static final String TWITTER_PACKAGE = "com.twitter.android";

  /**
   * The store page of the package: a market:// link when marketScheme is set, else the web
   * link.
   */
  public static String getMarketLink(String packageName, boolean marketScheme) {
    return (marketScheme ? "market://details?id=" : "https://play.google.com/store/apps/details?id=") + packageName;
  }

  public static Intent getMailIntent(String subject, String body) {
    return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        .putExtra(Intent.EXTRA_SUBJECT, subject)
        .putExtra(Intent.EXTRA_TEXT, body);
  }

  /**
   * Null when the Facebook app is not installed.
   */
  public static Intent getFacebookIntent(Context context, String link) {
    return getAppTextIntent(context, FACEBOOK_PACKAGE, link);
  }

  /**
   * Null when the Twitter app is not installed.
   */
  public static Intent getTwitterIntent(Context context, String text) {
    return getAppTextIntent(context, TWITTER_PACKAGE, text);
  }

  /**
   * A chooser of every app that can share the text.
   */
  public static Intent getOtherAppsIntent(String title, String text) {
    return Intent.createChooser(getTextIntent(text), title);
  }

  public static Intent getMarketIntent(String packageName) {
    return new Intent(Intent.ACTION_VIEW, Uri.parse(getMarketLink(packageName, true)));
  }

  public static Intent getWebsiteIntent(String url) {
    return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
  }

  private static Intent getAppTextIntent(Context context, String packageName, String text) {
    final Intent intent = getTextIntent(text).setPackage(packageName);
    final PackageManager packageManager = context.getPackageManager();
    return packageManager.queryIntentActivities(intent, 0).isEmpty() ? null : intent;
  }

  private static Intent getTextIntent(String text) {
    return new Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, text);
  }
}
