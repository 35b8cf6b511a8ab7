package com.galvimex.andsportfive.bo.statistic;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * A row of the legacy goalscorer table.
 */
public class Goalscorer {

  public final long team_id;

  public Goalscorer(JSONObject jsonObject) {
    team_id = DataUtil.manageLong(jsonObject, "team_id");
  }
}
