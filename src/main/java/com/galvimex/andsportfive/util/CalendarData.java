/*
 * Bundles the three lists the calendar shows: matches, squad members and club events. The
 * constructor keeps the given list references and the getters return those same instances, so
 * changes made by the caller or a reader affect every holder.
 */
package com.galvimex.andsportfive.util;

import com.galvimex.andsportfive.bo.calendar.CalendarEvent;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.sportfive.model.squad.SquadModel;

import java.util.List;

/**
 * What the calendar shows: the matches, the squad (for birthdays) and the club's events.
 */
public class CalendarData {

  private final List<Match> mMatchList;
  private final List<SquadModel> mPlayerList;
  private final List<CalendarEvent> mCalendarEventsList;

  public CalendarData(List<Match> matchList, List<SquadModel> playerList, List<CalendarEvent> calendarEventsList) {
    mMatchList = matchList;
    mPlayerList = playerList;
    mCalendarEventsList = calendarEventsList;
  }

  public List<Match> getMatchList() {
    return mMatchList;
  }

  public List<SquadModel> getPlayerList() {
    return mPlayerList;
  }

  public List<CalendarEvent> getCalendarEventsList() {
    return mCalendarEventsList;
  }
}
