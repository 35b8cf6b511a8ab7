/*
 * Reads one social stream post from JSON. The network string decides both what the is* checks
 * report and which class wraps the post's item object.
 */
package com.galvimex.andsportfive.bo.match;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andsportfive.bo.social.BaseSocialItem;
import com.galvimex.andsportfive.bo.social.SocialTwitterItem;

import org.json.JSONObject;

/**
 * A post of the social stream. Twitter posts carry a SocialTwitterItem.
 */
public class MatchDayItem {

  private static final String NETWORK_FACEBOOK = "facebook";
  private static final String NETWORK_TWITTER = "twitter";
  private static final String NETWORK_INSTAGRAM = "instagram";

  private final String network;
  public final String externalId;
  public final String externalUrl;
  public final String accountName;
  /**
   * Publication time in epoch milliseconds.
   */
  public final long date;
  public final String profileImageUrl;
  public final String imageUrl;
  public final BaseSocialItem item;

  private final float imageAspectRatio;

  public MatchDayItem(JSONObject jsonObject) {
    // network is read first because the item type chosen at the end of the constructor depends on
    // isTwitter.
    network = DataUtil.manageString(jsonObject, "network");
    externalId = DataUtil.manageString(jsonObject, "external_id");
    externalUrl = DataUtil.manageString(jsonObject, "external_url");
    accountName = DataUtil.manageString(jsonObject, "account_name");
    date = DataUtil.manageLong(jsonObject, "date");
    profileImageUrl = DataUtil.manageString(jsonObject, "profile_image_url");
    imageUrl = DataUtil.manageString(jsonObject, "image_url");
    imageAspectRatio = (float) jsonObject.optDouble("image_aspect_ratio", -1);
    JSONObject itemObject = jsonObject.optJSONObject("item");
    // A missing item becomes an empty object, so item is never null and its class still follows
    // the network.
    if (itemObject == null) {
      itemObject = new JSONObject();
    }
    // Only the exact string "twitter" selects SocialTwitterItem; facebook, instagram or an unknown
    // network gets a BaseSocialItem.
    item = isTwitter() ? new SocialTwitterItem(itemObject) : new BaseSocialItem(itemObject);
  }

  /**
   * The network checks are case-sensitive and exclusive, and an unknown network makes all three
   * false.
   */
  public boolean isFacebook() {
    return NETWORK_FACEBOOK.equals(network);
  }

  public boolean isTwitter() {
    return NETWORK_TWITTER.equals(network);
  }

  public boolean isInstagram() {
    return NETWORK_INSTAGRAM.equals(network);
  }

  /**
   * Image width divided by height; -1 when unknown.
   */
  public float getImageAspectRatio() {
    return imageAspectRatio;
  }
}
