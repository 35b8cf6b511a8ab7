package com.galvimex.andsportfive.bo.match;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andsportfive.R;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.bo.DateInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A match of the club, read from the same keys as the match details.
 */
public class Match implements Parcelable, DateInterface {

  private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX";

  private static final String STATUS_NOT_STARTED = "not_started";
  private static final String STATUS_LIVE = "live";
  private static final String STATUS_FINISHED = "finished";

  public static final Parcelable.Creator<Match> CREATOR = new Parcelable.Creator<Match>() {
    @Override
    public Match createFromParcel(Parcel source) {
      return new Match(source);
    }

    @Override
    public Match[] newArray(int size) {
      return new Match[size];
    }
  };

  public final long match_id;
  public final int seasonId;
  public final int fk_tournament_id;
  public final String tournament_name;
  public final String tournament_handle;
  public final int match_round_id;
  /**
   * Never null. A missing or unreadable date gives the time 0, which counts as no date.
   */
  public final Date match_date;
  public final TeamMatch homeTeam;
  public final TeamMatch awayTeam;

  private final String status;
  private final boolean postponed;
  private final boolean timeDefinite;

  /**
   * The first entry of "teams" is the home team and the second the away team.
   */
  public Match(JSONObject jsonObject) {
    match_id = DataUtil.manageLong(jsonObject, "match_id");
    seasonId = DataUtil.manageInt(jsonObject, "season_id");
    fk_tournament_id = DataUtil.manageInt(jsonObject, "tournament_id");
    tournament_name = DataUtil.manageString(jsonObject, "tournament_name");
    tournament_handle = DataUtil.manageString(jsonObject, "tournament_handle");
    match_round_id = DataUtil.manageInt(jsonObject, "round_id");
    match_date = parseDate(DataUtil.manageString(jsonObject, "match_date"));
    status = DataUtil.manageString(jsonObject, "status");
    postponed = jsonObject.optBoolean("postponed");
    // Without the key the kick-off time counts as definite.
    timeDefinite = jsonObject.optBoolean("time_definite", true);

    JSONArray teams = jsonObject.optJSONArray("teams");
    homeTeam = new TeamMatch(teams.optJSONObject(0));
    awayTeam = new TeamMatch(teams.optJSONObject(1));
  }

  protected Match(Parcel in) {
    match_id = in.readLong();
    seasonId = in.readInt();
    fk_tournament_id = in.readInt();
    tournament_name = in.readString();
    tournament_handle = in.readString();
    match_round_id = in.readInt();
    match_date = new Date(in.readLong());
    status = in.readString();
    postponed = in.readInt() == 1;
    timeDefinite = in.readInt() == 1;
    homeTeam = in.readParcelable(TeamMatch.class.getClassLoader());
    awayTeam = in.readParcelable(TeamMatch.class.getClassLoader());
  }

  private static Date parseDate(String value) {
    if (value == null) {
      return new Date(0);
    }
    try {
      return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(value);
    } catch (ParseException e) {
      return new Date(0);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(match_id);
    dest.writeInt(seasonId);
    dest.writeInt(fk_tournament_id);
    dest.writeString(tournament_name);
    dest.writeString(tournament_handle);
    dest.writeInt(match_round_id);
    dest.writeLong(match_date.getTime());
    dest.writeString(status);
    dest.writeInt(postponed ? 1 : 0);
    dest.writeInt(timeDefinite ? 1 : 0);
    dest.writeParcelable(homeTeam, flags);
    dest.writeParcelable(awayTeam, flags);
  }

  @Override
  public Date getDate() {
    return match_date;
  }

  public boolean isNotStarted() {
    return STATUS_NOT_STARTED.equals(status);
  }

  public boolean isLive() {
    return STATUS_LIVE.equals(status);
  }

  public boolean isFinished() {
    return STATUS_FINISHED.equals(status);
  }

  public boolean isPostponed() {
    return postponed;
  }

  /**
   * False while the kick-off time of the match is not fixed yet.
   */
  public boolean isTimeDefinite() {
    return timeDefinite;
  }

  /**
   * True when the match is dated on the current local day.
   */
  public boolean isToday() {
    Calendar now = Calendar.getInstance();
    Calendar date = Calendar.getInstance();
    date.setTime(match_date);
    return now.get(Calendar.YEAR) == date.get(Calendar.YEAR)
        && now.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR);
  }

  /**
   * A negative score of either team counts as unknown.
   */
  public boolean hasScore() {
    return homeTeam.score >= 0 && awayTeam.score >= 0;
  }

  public boolean isPokal(Context ctx) {
    return isPokal(ctx, fk_tournament_id);
  }

  public boolean isBundesliga(Context ctx) {
    return isBundesliga(ctx, fk_tournament_id);
  }

  /**
   * The cup id is read from a string resource; it throws if that resource is not numeric.
   */
  public static boolean isPokal(Context ctx, int tournamentId) {
    return Integer.parseInt(ctx.getString(R.string.comp_id_pokal)) == tournamentId;
  }

  /**
   * True for the league tournaments (Bundesliga, 2. Bundesliga, 3. Liga).
   */
  public static boolean isBundesliga(Context ctx, int tournamentId) {
    return ClubTournament.getType(ctx, tournamentId) == ClubTournament.Type.CHAMPIONSHIP;
  }
}
