/*
 * Holds one side of a match: team and club ids, names, logo, full-time and half-time scores and
 * formation. It is built from a JSON object or from a Parcel. Unknown scores are stored as -1
 * rather than 0, so a goalless side and a side whose score is not yet known stay distinct. The
 * Parcel constructor and writeToParcel must list all eight fields in the same order.
 */
package com.galvimex.andsportfive.bo.match;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * One side of a match. teamId is the tournament-team id, clubId the club id.
 */
public class TeamMatch implements Parcelable {

  public static final Parcelable.Creator<TeamMatch> CREATOR = new Parcelable.Creator<TeamMatch>() {
    @Override
    public TeamMatch createFromParcel(Parcel source) {
      return new TeamMatch(source);
    }

    @Override
    public TeamMatch[] newArray(int size) {
      return new TeamMatch[size];
    }
  };

  public final long teamId;
  public final long clubId;
  public final String name;
  public final String nickname;
  public final String logoMedium;
  /**
   * -1 when unknown.
   */
  public final int score;
  /**
   * Half-time score, -1 when unknown.
   */
  public final int scorePeriod1;
  /**
   * One digit per row, for example "442". Null when unknown.
   */
  public final String formation;

  /**
   * A missing or null score gives -1 (unknown).
   */
  public TeamMatch(JSONObject jsonObject) {
    teamId = DataUtil.manageLong(jsonObject, "team_id");
    clubId = DataUtil.manageLong(jsonObject, "club_id");
    name = DataUtil.manageString(jsonObject, "name");
    nickname = DataUtil.manageString(jsonObject, "nickname");
    logoMedium = DataUtil.manageString(jsonObject, "logo_medium");
    // JSONObject.isNull is true both for a missing key and for a JSON null, so either case gives
    // -1; for example {"score": null} and {} both give -1, while {"score": 0} gives 0.
    score = jsonObject.isNull("score") ? -1 : DataUtil.manageInt(jsonObject, "score");
    scorePeriod1 = jsonObject.isNull("score_period1") ? -1 : DataUtil.manageInt(jsonObject, "score_period1");
    formation = DataUtil.manageString(jsonObject, "formation");
  }

  /**
   * Fields are read in exactly the order writeToParcel writes them (two longs, three strings, two
   * ints, one string); any change to one side must be mirrored in the other.
   */
  protected TeamMatch(Parcel in) {
    teamId = in.readLong();
    clubId = in.readLong();
    name = in.readString();
    nickname = in.readString();
    logoMedium = in.readString();
    score = in.readInt();
    scorePeriod1 = in.readInt();
    formation = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(teamId);
    dest.writeLong(clubId);
    dest.writeString(name);
    dest.writeString(nickname);
    dest.writeString(logoMedium);
    // The -1 marker for an unknown score is written as is, so it survives the Parcel round trip.
    dest.writeInt(score);
    dest.writeInt(scorePeriod1);
    dest.writeString(formation);
  }
}
