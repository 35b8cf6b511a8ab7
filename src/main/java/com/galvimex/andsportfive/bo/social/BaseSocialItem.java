package com.galvimex.andsportfive.bo.social;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * The content of a social feed post.
 */
public class BaseSocialItem {

  private final String text;

  public BaseSocialItem(JSONObject jsonObject) {
    text = DataUtil.manageString(jsonObject, "text");
  }

  /**
   * The post text as HTML; null when the post has none.
   */
  public String getText() {
    return text;
  }
}
