/*
 * Holds the display data for one calendar day, matched to a grid cell by exact date equality.
 */
package com.galvimex.andarminia.view.calendar;

import com.galvimex.andsportfive.bo.calendar.CalendarEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarCellData {
    public final Date date;
    public final int imageRes;
    public final int playerNum;
    public final String imageUrl;
    public final List<CalendarEvent> events = new ArrayList<CalendarEvent>();

    /**
     * Event form: no image URL, a player number of -1, and the given event as the first list
     * entry.
     */
    public CalendarCellData(Date date, int imageRes, CalendarEvent event) {
        this.date = date;
        this.imageRes = imageRes;
        this.imageUrl = null;
        this.playerNum = -1;
        events.add(event);
    }

    /**
     * Leaves the event list empty.
     */
    public CalendarCellData(Date date, int imageRes, String imageUrl, int playerNum) {
        this.date = date;
        this.imageRes = imageRes;
        this.imageUrl = imageUrl;
        this.playerNum = playerNum;
    }
}
