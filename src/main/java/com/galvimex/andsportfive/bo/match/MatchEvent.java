/*
 * Holds one match event read from the API's JSON or from a Parcel and classifies it by comparing
 * event_type and card_type with fixed strings. The Parcel constructor reads the fields in exactly
 * the order writeToParcel writes them, so a new field has to go into both at the same position.
 * The substitution players are optional: they stay null when their JSON object is absent, and the
 * Parcel keeps that null.
 */
package com.galvimex.andsportfive.bo.match;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * An event of a match (goal, card, substitution, timetable action) or its comment.
 */
public class MatchEvent implements Parcelable {

  /**
   * Each event kind has a plain and a comment type string. The is* checks match them exactly, so
   * an unknown type makes all of them false.
   */
  private static final String GOAL = "goal_event";
  private static final String GOAL_COMMENT = "goal_comment_event";
  private static final String CARD = "card_event";
  private static final String CARD_COMMENT = "card_comment_event";
  private static final String SUBSTITUTION = "substitution_event";
  private static final String SUBSTITUTION_COMMENT = "substitution_comment_event";
  private static final String TIMETABLE = "timetable_action_event";
  private static final String TIMETABLE_COMMENT = "timetable_action_comment_event";

  private static final String CARD_YELLOW = "yellow";
  private static final String CARD_YELLOW_RED = "yellow_red";
  private static final String CARD_RED = "red";

  public static final Parcelable.Creator<MatchEvent> CREATOR = new Parcelable.Creator<MatchEvent>() {
    @Override
    public MatchEvent createFromParcel(Parcel source) {
      return new MatchEvent(source);
    }

    @Override
    public MatchEvent[] newArray(int size) {
      return new MatchEvent[size];
    }
  };

  public String event_type;
  /**
   * The match minute.
   */
  public int event_elapsed;
  /**
   * Minutes of added time on top of event_elapsed.
   */
  public int ttable_injury_elapsed;
  public String event_comment;
  /**
   * The tournament-team id of the team the event belongs to.
   */
  public long fk_team_id;
  /**
   * The club that wrote the comment; 0 or less for everyone.
   */
  public int commentingClubId;
  /**
   * "yellow", "yellow_red" or "red" for cards.
   */
  private String card_type;
  public Player substitutionOutPlayer;
  public Player substitutionInPlayer;

  public MatchEvent(JSONObject jsonObject) {
    event_type = DataUtil.manageString(jsonObject, "event_type");
    event_elapsed = DataUtil.manageInt(jsonObject, "event_elapsed");
    ttable_injury_elapsed = DataUtil.manageInt(jsonObject, "ttable_injury_elapsed");
    event_comment = DataUtil.manageString(jsonObject, "event_comment");
    fk_team_id = DataUtil.manageLong(jsonObject, "fk_team_id");
    commentingClubId = DataUtil.manageInt(jsonObject, "commenting_club_id");
    card_type = DataUtil.manageString(jsonObject, "card_type");
    JSONObject outPlayer = jsonObject.optJSONObject("substitution_out_player");
    // Only events carrying a substitution_out_player object get a Player; others keep null.
    substitutionOutPlayer = outPlayer != null ? new Player(outPlayer, null) : null;
    JSONObject inPlayer = jsonObject.optJSONObject("substitution_in_player");
    substitutionInPlayer = inPlayer != null ? new Player(inPlayer, null) : null;
  }

  protected MatchEvent(Parcel in) {
    event_type = in.readString();
    event_elapsed = in.readInt();
    ttable_injury_elapsed = in.readInt();
    event_comment = in.readString();
    fk_team_id = in.readLong();
    commentingClubId = in.readInt();
    card_type = in.readString();
    // readParcelable returns null where writeParcelable wrote null, so an event without
    // substitution players comes back without them.
    substitutionOutPlayer = in.readParcelable(Player.class.getClassLoader());
    substitutionInPlayer = in.readParcelable(Player.class.getClassLoader());
  }

  /**
   * The minute with an apostrophe, for example "67'", or "90+3'" with added time.
   */
  public String getTimeToDisplay() {
    // Only positive added time is shown. With event_elapsed 45 and ttable_injury_elapsed 0, the
    // result is "45'".
    if (ttable_injury_elapsed > 0) {
      return event_elapsed + "+" + ttable_injury_elapsed + "'";
    }
    return event_elapsed + "'";
  }

  public boolean isGoal() {
    return GOAL.equals(event_type);
  }

  public boolean isGoalComment() {
    return GOAL_COMMENT.equals(event_type);
  }

  public boolean isCard() {
    return CARD.equals(event_type);
  }

  public boolean isCardComment() {
    return CARD_COMMENT.equals(event_type);
  }

  public boolean isSubstitution() {
    return SUBSTITUTION.equals(event_type);
  }

  public boolean isSubstitutionComment() {
    return SUBSTITUTION_COMMENT.equals(event_type);
  }

  public boolean isTimeTableEvent() {
    return TIMETABLE.equals(event_type);
  }

  public boolean isTimeTableCommentEvent() {
    return TIMETABLE_COMMENT.equals(event_type);
  }

  /**
   * A card event or card comment whose card is yellow.
   */
  public boolean isYellowCard() {
    // The card colour counts only for card events and card comments, so a goal_event with
    // card_type "yellow" still gives false. The three card checks are exclusive, since card_type
    // holds one value.
    return (isCard() || isCardComment()) && CARD_YELLOW.equals(card_type);
  }

  public boolean isRedCard() {
    return (isCard() || isCardComment()) && CARD_RED.equals(card_type);
  }

  public boolean isYellowRedCard() {
    return (isCard() || isCardComment()) && CARD_YELLOW_RED.equals(card_type);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order here must match the Parcel constructor field by field, longs and ints included;
    // otherwise every later field is read shifted.
    dest.writeString(event_type);
    dest.writeInt(event_elapsed);
    dest.writeInt(ttable_injury_elapsed);
    dest.writeString(event_comment);
    dest.writeLong(fk_team_id);
    dest.writeInt(commentingClubId);
    // card_type is private but still travels in the Parcel, so the card checks work after a round
    // trip.
    dest.writeString(card_type);
    dest.writeParcelable(substitutionOutPlayer, flags);
    dest.writeParcelable(substitutionInPlayer, flags);
  }
}
