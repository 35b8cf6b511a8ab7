/*
 * Holds the three web links of a season's statistics tables (fairness, goalgetter and scorer),
 * each read as a string from the JSON field of the same name.
 */
package com.galvimex.andsportfive.bo.statistic;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * The legacy web links of a season's statistics tables.
 */
public class SeasonLinks {

  public final String season_fairness_link;
  public final String season_goalgetter_link;
  public final String season_scorer_link;

  public SeasonLinks(JSONObject jsonObject) {
    season_fairness_link = DataUtil.manageString(jsonObject, "season_fairness_link");
    season_goalgetter_link = DataUtil.manageString(jsonObject, "season_goalgetter_link");
    season_scorer_link = DataUtil.manageString(jsonObject, "season_scorer_link");
  }
}
