package com.galvimex.andsportfive.bo.statistic;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * A row of the legacy scorer table.
 */
public class Scorer {

  public final long team_id;

  public Scorer(JSONObject jsonObject) {
    team_id = DataUtil.manageLong(jsonObject, "team_id");
  }
}
