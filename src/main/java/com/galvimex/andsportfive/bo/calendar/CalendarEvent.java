/*
 * Reads one calendar event from JSON and carries it through Parcels. The Parcel constructor reads
 * exactly what writeToParcel writes, in the same order. The start time doubles as the
 * DateInterface date.
 */
package com.galvimex.andsportfive.bo.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andsportfive.bo.DateInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An event of the club calendar.
 */
public class CalendarEvent implements Parcelable, DateInterface {

  /**
   * XXX takes an ISO 8601 offset: a time ending in +02:00 is read as two hours ahead of UTC, and
   * one ending in Z as UTC itself.
   */
  private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX";

  public static final Parcelable.Creator<CalendarEvent> CREATOR = new Parcelable.Creator<CalendarEvent>() {
    @Override
    public CalendarEvent createFromParcel(Parcel source) {
      return new CalendarEvent(source);
    }

    @Override
    public CalendarEvent[] newArray(int size) {
      return new CalendarEvent[size];
    }
  };

  public final String title;
  /**
   * Never null. A missing or unreadable start gives the time 0.
   */
  public final Date startTime;
  public final boolean allDay;
  public final List<String> categories = new ArrayList<>();

  public CalendarEvent(JSONObject jsonObject) {
    title = DataUtil.manageString(jsonObject, "title");
    startTime = parseDate(DataUtil.manageString(jsonObject, "start_time"));
    // A missing all_day gives false.
    allDay = jsonObject.optBoolean("all_day");
    JSONArray categoriesArray = jsonObject.optJSONArray("categories");
    // A missing or non-array categories value leaves the list empty.
    if (categoriesArray != null) {
      for (int index = 0; index < categoriesArray.length(); index++) {
        categories.add(categoriesArray.optString(index));
      }
    }
  }

  protected CalendarEvent(Parcel in) {
    title = in.readString();
    // The start time travels as epoch milliseconds, so the 0 fallback survives a round trip
    // unchanged.
    startTime = new Date(in.readLong());
    allDay = in.readInt() == 1;
    // readStringList fills the field's initially empty list, matching writeStringList.
    in.readStringList(categories);
  }

  private static Date parseDate(String value) {
    if (value == null) {
      return new Date(0);
    }
    try {
      // A new SimpleDateFormat per call avoids sharing one, since the class is not thread-safe.
      // Locale.US keeps parsing independent of the device locale.
      return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(value);
    } catch (ParseException e) {
      return new Date(0);
    }
  }

  @Override
  public Date getDate() {
    return startTime;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(title);
    dest.writeLong(startTime.getTime());
    dest.writeInt(allDay ? 1 : 0);
    dest.writeStringList(categories);
  }
}
