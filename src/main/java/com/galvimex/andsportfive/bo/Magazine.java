package com.galvimex.andsportfive.bo;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * One issue of the e-magazine: its cover image and its PDF.
 */
public class Magazine {

  public final String imageUrl;
  public final String url;

  public Magazine(JSONObject jsonObject) {
    imageUrl = DataUtil.manageString(jsonObject, "image_url");
    url = DataUtil.manageString(jsonObject, "url");
  }
}
