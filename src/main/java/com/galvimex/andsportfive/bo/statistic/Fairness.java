package com.galvimex.andsportfive.bo.statistic;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * A row of the legacy fair play table; id is the club id.
 */
public class Fairness {

  public final long id;

  public Fairness(JSONObject jsonObject) {
    id = DataUtil.manageLong(jsonObject, "id");
  }
}
