package com.galvimex.andsportfive.bo.social;

import org.json.JSONObject;

/**
 * The content of a Twitter post.
 */
public class SocialTwitterItem extends BaseSocialItem {

  public SocialTwitterItem(JSONObject jsonObject) {
    super(jsonObject);
  }
}
