// Stands in for DataDroid's JSON helper com.foxykeep.datadroid.helpers.DataUtil (not served): reads int, long and string values.
package com.foxykeep.datadroid.helpers;

import org.json.JSONObject;

public final class DataUtil {

  private DataUtil() {
  }

  /**
   * A missing or non-numeric value gives 0.
   */
  public static int manageInt(JSONObject jsonObject, String key) {
    return jsonObject.optInt(key);
  }

  /**
   * A missing or non-numeric value gives 0.
   */
  public static long manageLong(JSONObject jsonObject, String key) {
    return jsonObject.optLong(key);
  }

  /**
   * A missing or null value gives null.
   */
  public static String manageString(JSONObject jsonObject, String key) {
    return jsonObject.isNull(key) ? null : jsonObject.optString(key);
  }

  /**
   * Reads key from the nested object objectKey. A missing nested object gives null.
   */
  public static String manageString(JSONObject jsonObject, String objectKey, String key) {
    JSONObject nested = jsonObject.optJSONObject(objectKey);
    return nested == null ? null : manageString(nested, key);
  }
}
