/*
 * Models a live match: the base Match plus tournament, round, venue and attendance data, and lists
 * of players, cards, substitutions, goals, timetable actions and officials. It is filled either
 * from a JSON object or from a Parcel. The Parcel constructor reads fields in the same order
 * writeToParcel writes them, so the two must change together. While parsing the squads, each
 * player's position key is translated through a static map into a display title.
 */
package com.galvimex.andsportfive.bo.match;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andsportfive.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * live match infos.
 */
public class LiveMatch implements Parcelable {

  public final Match match;

  /**
   * Only filled when restoring from a Parcel; the JSON constructor leaves it empty.
   */
  public final ArrayList<MatchEvent> events = new ArrayList<>();

  public final int tournamentId;

  public final int seasonId;

  public final String tournamentName;

  public final String tournamentHandle;

  public final int attendance;

  public final String stadiumName;

  public final String roundName;

  public final int roundId;

  public final long matchId;

  public final ArrayList<Player> mTeam1Players = new ArrayList<>();

  public final ArrayList<Player> mTeam2Players = new ArrayList<>();

  public final List<MatchEvent> cards = new ArrayList<>();

  public final List<MatchEvent> substitutions = new ArrayList<>();

  public final List<MatchEvent> goals = new ArrayList<>();

  public final List<MatchEvent> timeTableActions = new ArrayList<>();

  public final List<Officials> officials = new ArrayList<>();

  /**
   * Maps the JSON position_match key to a German section title. An unmapped key gives a null title
   * for that player.
   */
  private static Map<String, String> sPositionsMap = new LinkedHashMap<>();
  static {
    sPositionsMap.put("goalie", "Tor");
    sPositionsMap.put("defenseman", "Abwehr");
    sPositionsMap.put("mid-fielder", "Mittelfeld");
    sPositionsMap.put("striker", "Sturm");
  }

  public static final Parcelable.Creator<LiveMatch> CREATOR = new Parcelable.Creator<LiveMatch>() {
    @Override
    public LiveMatch createFromParcel(Parcel source) {
      return new LiveMatch(source);
    }

    @Override
    public LiveMatch[] newArray(int size) {
      return new LiveMatch[size];
    }
  };

  /**
   * Produces an empty instance: null strings, zero ids and empty lists.
   */
  public LiveMatch() {
    match = null;
    tournamentName = null;
    tournamentHandle = null;
    attendance = 0;
    stadiumName = null;
    roundName = null;
    tournamentId = 0;
    seasonId = 0;
    roundId = 0;
    matchId = 0;
  }

  protected LiveMatch(Parcel in) {
    // The read order must mirror writeToParcel. For example, matchId comes after the events list,
    // not with the other ids.
    this.match = in.readParcelable(Match.class.getClassLoader());
    this.tournamentId = in.readInt();
    this.seasonId = in.readInt();
    this.roundId = in.readInt();
    this.tournamentName = in.readString();
    this.tournamentHandle = in.readString();
    this.attendance = in.readInt();
    this.stadiumName = in.readString();
    this.roundName = in.readString();

    ArrayList<MatchEvent> matchEvents = in.createTypedArrayList(MatchEvent.CREATOR);
    // A null list read from the parcel is skipped, so each list field stays empty rather than
    // null.
    if (matchEvents != null) {
      this.events.addAll(matchEvents);
    }
    matchId = in.readLong();

    ArrayList<Player> team1 = in.createTypedArrayList(Player.CREATOR);
    if (team1 != null) {
      this.mTeam1Players.addAll(team1);
    }
    ArrayList<Player> team2 = in.createTypedArrayList(Player.CREATOR);
    if (team2 != null) {
      this.mTeam2Players.addAll(team2);
    }

    ArrayList<MatchEvent> cards = in.createTypedArrayList(MatchEvent.CREATOR);
    if (cards != null) {
      this.cards.addAll(cards);
    }

    ArrayList<MatchEvent> substitutions = in.createTypedArrayList(MatchEvent.CREATOR);
    if (substitutions != null) {
      this.substitutions.addAll(substitutions);
    }

    ArrayList<MatchEvent> goals = in.createTypedArrayList(MatchEvent.CREATOR);
    if (goals != null) {
      this.goals.addAll(goals);
    }

    ArrayList<MatchEvent> timeTableActions = in.createTypedArrayList(MatchEvent.CREATOR);
    if (timeTableActions != null) {
      this.timeTableActions.addAll(timeTableActions);
    }
    ArrayList<Officials> officials = in.createTypedArrayList(Officials.CREATOR);
    if (officials != null) {
      this.officials.addAll(officials);
    }
  }

  public LiveMatch(JSONObject jsonObject) {
    match = new Match(jsonObject);
    tournamentId = DataUtil.manageInt(jsonObject, "tournament_id");
    seasonId = DataUtil.manageInt(jsonObject, "season_id");
    roundId = DataUtil.manageInt(jsonObject, "round_id");

    tournamentName = DataUtil.manageString(jsonObject, "tournament_name");
    matchId = DataUtil.manageLong(jsonObject, "match_id");
    tournamentHandle = DataUtil.manageString(jsonObject, "tournament_handle");
    attendance = DataUtil.manageInt(jsonObject, "attendees");
    stadiumName = DataUtil.manageString(jsonObject, "site", "name");

    roundName = DataUtil.manageString(jsonObject, "round_name");

    JSONArray playersArray = jsonObject.optJSONArray("teams");
    // Squads are read only when there are at least two team entries. Entry 0 fills team 1 and
    // entry 1 fills team 2, and any further entries are ignored.
    if (playersArray!= null && playersArray.length() > 1) {
      fillPlayers(playersArray.optJSONObject(0), mTeam1Players);
      fillPlayers(playersArray.optJSONObject(1), mTeam2Players);
    }

    // Each event array is optional; a missing key leaves the matching list empty.
    JSONArray cardsArray = jsonObject.optJSONArray("cards");
    if (cardsArray != null) {
      for (int index = 0; index < cardsArray.length(); index++) {
        cards.add(new MatchEvent(cardsArray.optJSONObject(index)));
      }
    }

    JSONArray substitutionsArray = jsonObject.optJSONArray("substitutions");
    if (substitutionsArray != null) {
      for (int index = 0; index < substitutionsArray.length(); index++) {
        substitutions.add(new MatchEvent(substitutionsArray.optJSONObject(index)));
      }
    }

    JSONArray goalsArray = jsonObject.optJSONArray("goals");
    if (goalsArray != null) {
      for (int index = 0; index < goalsArray.length(); index++) {
        goals.add(new MatchEvent(goalsArray.optJSONObject(index)));
      }
    }

    JSONArray timeTableActionsArray = jsonObject.optJSONArray("timetable_actions");
    if (timeTableActionsArray != null) {
      for (int index = 0; index < timeTableActionsArray.length(); index++) {
        timeTableActions.add(new MatchEvent(timeTableActionsArray.optJSONObject(index)));
      }
    }


    JSONArray officialsArray = jsonObject.optJSONArray("officials");
    if (officialsArray != null) {
      for (int index = 0; index < officialsArray.length(); index++) {
        officials.add(new Officials(officialsArray.optJSONObject(index)));
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(this.match, flags);
    dest.writeInt(this.tournamentId);
    dest.writeInt(this.seasonId);
    dest.writeInt(this.roundId);
    dest.writeString(this.tournamentName);
    dest.writeString(this.tournamentHandle);
    dest.writeInt(this.attendance);
    dest.writeString(this.stadiumName);
    dest.writeString(roundName);
    dest.writeTypedList(this.events);
    dest.writeLong(matchId);
    dest.writeTypedList(mTeam1Players);
    dest.writeTypedList(mTeam2Players);
    dest.writeTypedList(cards);
    dest.writeTypedList(substitutions);
    dest.writeTypedList(goals);
    dest.writeTypedList(timeTableActions);
    dest.writeTypedList(officials);
  }

  /**
   * Appends one Player per entry of the squad's "players" array to the given list, with the
   * position title looked up in sPositionsMap.
   */
  private void fillPlayers(JSONObject squadObject, ArrayList<Player> squad) {
    JSONArray jsonArray = squadObject.optJSONArray("players");
    if (jsonArray != null) {
      for (int index = 0; index < jsonArray.length(); index++) {
        JSONObject playerObject = jsonArray.optJSONObject(index);
        String position = DataUtil.manageString(playerObject, "position_match");
        String positionTitle = sPositionsMap.get(position);
        squad.add(new Player(playerObject, positionTitle));
      }
    }
  }

  public boolean isPokal(Context ctx) {
    // Uses the same cup id resource as ClubTournament.getType, and throws NumberFormatException if
    // that resource is not numeric.
    int pokalId = Integer.parseInt(ctx.getString(R.string.comp_id_pokal));
    return tournamentId == pokalId;
  }
}
