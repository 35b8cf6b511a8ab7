/*
 * Holds a club's tournament entry (id, name, team id, season name) and can be built from JSON,
 * from a Parcel, or from values. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them: int, string, long, string. getType classifies a tournament id by
 * comparing it against ids stored as numeric string resources.
 */
package com.galvimex.andsportfive.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andsportfive.R;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * It represents the main information of a club tournament.
 */
public class ClubTournament implements Parcelable {

  /**
   * Used by getType; OTHER is the fallback when no configured id matches.
   */
  public static enum Type {
    CHAMPIONSHIP, DFB_POKAL, UCL, EREDIVISIE, LEAGUE_EUROPE, RELEGATION, FRIENDLY, KNVB_CUP, OTHER
  }

  public static Parcelable.Creator<ClubTournament> CREATOR = new Parcelable.Creator<ClubTournament>() {

    @Override
    public ClubTournament createFromParcel(Parcel source) {
      return new ClubTournament(source);
    }

    @Override
    public ClubTournament[] newArray(int size) {
      return new ClubTournament[size];
    }
  };

  public final String tournamentName;
  public final int tournamentId;
  public final long teamId;
  public final String seasonName;

  public ClubTournament(JSONObject jsonObject) {
    tournamentId = DataUtil.manageInt(jsonObject, "tournament_id");
    tournamentName = DataUtil.manageString(jsonObject, "tournament_name");
    teamId = DataUtil.manageLong(jsonObject, "team_id");
    seasonName = DataUtil.manageString(jsonObject, "name");
  }

  /**
   * The read order must mirror writeToParcel exactly, or the fields shift and read the wrong
   * values.
   */
  public ClubTournament(Parcel source) {
    tournamentId = source.readInt();
    tournamentName = source.readString();
    teamId = source.readLong();
    seasonName = source.readString();
  }

  public ClubTournament(int id, String name, long team, String season) {
    tournamentId = id;
    tournamentName = name;
    teamId = team;
    seasonName = season;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(tournamentId);
    dest.writeString(tournamentName);
    dest.writeLong(teamId);
    dest.writeString(seasonName);
  }

  public boolean isValid() {
    // A zero or negative id counts as invalid, for example when the JSON lacked tournament_id.
    return tournamentId > 0;
  }

  @Override
  public String toString() {
    // For id 12, name "Cup", season "A" and team 5 the result is "12 Cup A : 5".
    return String.format("%s %s %s : %s", tournamentId, tournamentName, seasonName, teamId);
  }

  public Type getType(Context ctx) {
    return getType(ctx, tournamentId);
  }

  /**
   * Every id resource is parsed with Integer.parseInt, so a non-numeric resource throws
   * NumberFormatException. The checks run in order and the first match wins; an id matching none
   * of the configured resources, nor any of the three league ids, gives OTHER.
   */
  public static Type getType(Context ctx, int tournamentId) {
    if (Integer.parseInt(ctx.getString(R.string.comp_id_pokal)) == tournamentId) {
      return Type.DFB_POKAL;
    } else if (Integer.parseInt(ctx.getString(R.string.comp_id_ucl)) == tournamentId || Integer.parseInt(ctx.getString(R.string.comp_id_ucl_qualifying)) == tournamentId) {
      return Type.UCL;
    } else if (Integer.parseInt(ctx.getString(R.string.comp_id_league_europe)) == tournamentId || Integer.parseInt(ctx.getString(R.string.comp_id_league_europe_qualifying)) == tournamentId) {
      return Type.LEAGUE_EUROPE;
    } else if (tournamentId == Integer.parseInt(ctx.getString(R.string.competition_bundesliga_relegation)) ||
        tournamentId == Integer.parseInt(ctx.getString(R.string.competition_bundesliga_relegation_2))) {
      return Type.RELEGATION;
    } else if (tournamentId == Integer.parseInt(ctx.getString(R.string.competition_friendly))) {
      return Type.FRIENDLY;
    } else if (tournamentId == Integer.parseInt(ctx.getString(R.string.competition_eredivisie))) {
      return Type.EREDIVISIE;
    } else if (tournamentId == Integer.parseInt(ctx.getString(R.string.competition_knvb_cup))) {
      return Type.KNVB_CUP;
    } else {
      // The league set is rebuilt on every call, and is only reached after every earlier
      // comparison has failed.
      Set<Integer> leagues = new HashSet<>();
      leagues.add(Integer.parseInt(ctx.getString(R.string.comp_id_bundesliga)));
      leagues.add(Integer.parseInt(ctx.getString(R.string.comp_id_bundesliga_2)));
      leagues.add(Integer.parseInt(ctx.getString(R.string.comp_id_liga_3)));

      if (leagues.contains(tournamentId)) {
        return Type.CHAMPIONSHIP;
      } else {
        return Type.OTHER;
      }
    }
  }
}
