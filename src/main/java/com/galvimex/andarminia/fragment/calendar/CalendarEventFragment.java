/*
 * Shows one calendar event passed in as a Parcelable argument, and onViewCreated reads it back to
 * fill the date, title and category views of the item layout. All-day events show only the day
 * plus a localized all-day label, while timed events show the German weekday, date and time.
 */
package com.galvimex.andarminia.fragment.calendar;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvimex.andarminia.R;
import com.galvimex.andsportfive.bo.calendar.CalendarEvent;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class CalendarEventFragment extends NetcoDataFragment {

    private static final String PARAM_EVENT = "param_event";

    /**
     * This is an instance field, so each fragment has its own formatter, which yields the full
     * weekday name, day.month.two-digit year and 24-hour time.
     */
    private final SimpleDateFormat EVENT_DATE_FORMAT = new SimpleDateFormat("EEEE, dd.MM.yy HH:mm", Locale.GERMAN);

    public static CalendarEventFragment newInstance(CalendarEvent event) {
        CalendarEventFragment fragment = new CalendarEventFragment();
        Bundle args = new Bundle();
        args.putParcelable(PARAM_EVENT, event);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_calendar_event;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        CalendarEvent event = getArguments().getParcelable(PARAM_EVENT);

        TextView eventDate = (TextView) view.findViewById(R.id.birthday_date);

        eventDate.setText(event.allDay ? String.format(Locale.ENGLISH,"%s, %s", new SimpleDateFormat("dd.MM.yy", Locale.GERMAN).format(event.startTime), getString(R.string.all_day)) : EVENT_DATE_FORMAT.format(event.startTime));

        TextView eventName = (TextView) view.findViewById(R.id.event_name);
        eventName.setText(event.title);

        TextView eventCategories= (TextView) view.findViewById(R.id.event_category);
        StringBuilder sbCategories = new StringBuilder();
        // Puts a comma separator between categories and none after the last, so a list of A, B and
        // C becomes "A, B, C" and an empty list leaves the text empty.
        for (int i = 0; i < event.categories.size(); i++) {
            sbCategories.append(event.categories.get(i));
            if (i < event.categories.size() - 1) {
                sbCategories.append(", ");
            }
        }
        eventCategories.setText(sbCategories.toString());
    }
}
