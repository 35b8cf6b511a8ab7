package com.galvimex.andsportfive.util;

import android.content.Intent;
import android.net.Uri;

/**
 * Intents for common actions.
 */
public class IntentActionHelper {

  /**
   * A new mail to the receiver with the subject filled in.
   */
  public static Intent getMailIntent(String receiver, String subject) {
    return new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", receiver, null))
        .putExtra(Intent.EXTRA_SUBJECT, subject);
  }
}
