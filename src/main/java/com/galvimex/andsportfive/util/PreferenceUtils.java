package com.galvimex.andsportfive.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galvimex.andsportfive.bo.ClubTournament;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's settings, kept in its default SharedPreferences. {@link #init(Context)} must run once
 * at start; every other member is static and needs no Context.
 */
public class PreferenceUtils {

  private static final String KEY_CLUB_TOURNAMENTS = "club_tournaments";
  private static final String KEY_SETTING_1907 = "pref_setting_1907";
  private static final String KEY_USE_STAGE = "use_stage";
  private static final String KEY_ALERTS_TAGS = "alerts_tags";
  private static final String KEY_DISABLED_SOCIAL_FILTERS = "disabled_social_filters";
  private static final String KEY_FACEBOOK_LIKED_POSTS = "facebook_liked_posts";

  private static Context sContext;
  private static SharedPreferences sPreferences;
  private static List<ClubTournament> sClubTournaments;

  private PreferenceUtils() {
  }

  public static synchronized void init(Context context) {
    sContext = context.getApplicationContext();
    sPreferences = PreferenceManager.getDefaultSharedPreferences(sContext);
    sClubTournaments = readClubTournaments();
  }

  // ---------------------------------------------------------------- club tournaments

  /**
   * Replaces the stored tournaments of the club.
   */
  public static synchronized void setClubTournaments(List<ClubTournament> tournaments) {
    JSONArray array = new JSONArray();
    try {
      for (ClubTournament tournament : tournaments) {
        JSONObject object = new JSONObject();
        object.put("tournament_id", tournament.tournamentId);
        object.put("tournament_name", tournament.tournamentName);
        object.put("team_id", tournament.teamId);
        object.put("name", tournament.seasonName);
        array.put(object);
      }
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
    sPreferences.edit().putString(KEY_CLUB_TOURNAMENTS, array.toString()).apply();
    sClubTournaments = new ArrayList<>(tournaments);
  }

  /**
   * The first stored tournament of the given type. When none is stored, an invalid tournament (id
   * 0) is returned, never null.
   */
  public static synchronized ClubTournament getClubTournament(ClubTournament.Type type) {
    for (ClubTournament tournament : sClubTournaments) {
      if (tournament.getType(sContext) == type) {
        return tournament;
      }
    }
    return new ClubTournament(0, "", 0, "");
  }

  /**
   * The stored tournament with this id. When none is stored, a tournament with this id and no
   * name, team or season is returned, never null.
   */
  public static synchronized ClubTournament getClubTournament(int tournamentId) {
    for (ClubTournament tournament : sClubTournaments) {
      if (tournament.tournamentId == tournamentId) {
        return tournament;
      }
    }
    return new ClubTournament(tournamentId, "", 0, "");
  }

  private static List<ClubTournament> readClubTournaments() {
    List<ClubTournament> tournaments = new ArrayList<>();
    String json = sPreferences.getString(KEY_CLUB_TOURNAMENTS, null);
    if (json == null) {
      return tournaments;
    }
    try {
      JSONArray array = new JSONArray(json);
      for (int index = 0; index < array.length(); index++) {
        tournaments.add(new ClubTournament(array.getJSONObject(index)));
      }
    } catch (JSONException e) {
      tournaments.clear();
    }
    return tournaments;
  }

  // ---------------------------------------------------------------- local push at 19:05

  public static boolean isPrefSetting1907() {
    return sPreferences.getBoolean(KEY_SETTING_1907, false);
  }

  public static void setPrefSetting1907(boolean enabled) {
    sPreferences.edit().putBoolean(KEY_SETTING_1907, enabled).apply();
  }

  // ---------------------------------------------------------------- stage backend

  public static boolean shouldUseStage() {
    return sPreferences.getBoolean(KEY_USE_STAGE, false);
  }

  /**
   * Written at once (commit), because the app is relaunched right after the change.
   */
  public static void setUseStage(boolean useStage) {
    sPreferences.edit().putBoolean(KEY_USE_STAGE, useStage).commit();
  }

  // ---------------------------------------------------------------- push alert tags

  /**
   * The enabled tags among allTags. Before any choice was saved, every tag is enabled.
   */
  public static List<String> getAlertsTags(List<String> allTags) {
    Set<String> saved = sPreferences.getStringSet(KEY_ALERTS_TAGS, null);
    if (saved == null) {
      return new ArrayList<>(allTags);
    }
    List<String> tags = new ArrayList<>();
    for (String tag : allTags) {
      if (saved.contains(tag)) {
        tags.add(tag);
      }
    }
    return tags;
  }

  /**
   * The saved tags, as sent with the alerts registration. Empty before any choice was saved.
   */
  public static List<String> getAlertsTags() {
    Set<String> saved = sPreferences.getStringSet(KEY_ALERTS_TAGS, Collections.emptySet());
    return new ArrayList<>(saved);
  }

  /**
   * Saves the enabled tags; every tag of allTags not among them counts as switched off.
   */
  public static void saveAlertsTags(List<String> allTags, ArrayList<String> enabledTags) {
    sPreferences.edit().putStringSet(KEY_ALERTS_TAGS, new HashSet<>(enabledTags)).apply();
  }

  // ---------------------------------------------------------------- social stream

  /**
   * The filter strings of the networks switched off. The returned set is a copy the caller may
   * change; store it with {@link #setDisabledSocialFilters(Set)}.
   */
  public static Set<String> getDisabledSocialFilters() {
    return new HashSet<>(sPreferences.getStringSet(KEY_DISABLED_SOCIAL_FILTERS, Collections.emptySet()));
  }

  public static void setDisabledSocialFilters(Set<String> filters) {
    sPreferences.edit().putStringSet(KEY_DISABLED_SOCIAL_FILTERS, new HashSet<>(filters)).apply();
  }

  public static boolean getFacebookPostLiked(String postId) {
    return sPreferences.getStringSet(KEY_FACEBOOK_LIKED_POSTS, Collections.emptySet()).contains(postId);
  }

  public static void setFacebookPostLiked(String postId) {
    Set<String> liked = new HashSet<>(sPreferences.getStringSet(KEY_FACEBOOK_LIKED_POSTS, Collections.emptySet()));
    liked.add(postId);
    sPreferences.edit().putStringSet(KEY_FACEBOOK_LIKED_POSTS, liked).apply();
  }
}
