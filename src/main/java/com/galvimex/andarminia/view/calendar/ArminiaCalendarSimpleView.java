/*
 * Shows one month as a grid of day cells and lets the user pick a day or move between months. A
 * caller must first call one of the init overloads. init rounds the chosen date to midnight,
 * builds a MonthDescriptor and the week rows via getMonthCells, and then updateMonthView creates
 * the MonthView once and hands it the month and cells. Taps reach CellClickedListener, which
 * either moves the selection within the shown month or re-inits on the tapped day's month, while
 * the arrows re-init one month away. selectedCal, prevSelectedCal, selectedCell and mDatesWithData
 * are shared by these paths, and the external listeners are told after each change.
 */
package com.galvimex.andarminia.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.galvimex.andarminia.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.DAY_OF_WEEK;
import static java.util.Calendar.HOUR_OF_DAY;
import static java.util.Calendar.MILLISECOND;
import static java.util.Calendar.MINUTE;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.SECOND;
import static java.util.Calendar.YEAR;

public class ArminiaCalendarSimpleView extends RelativeLayout {

    /**
     * Internal handler given to the MonthView; it updates the selection state here before passing
     * clicks on to externalListener.
     */
    private final MonthView.Listener listener = new CellClickedListener();
    private MonthView mMonthView;
    /**
     * Cell currently marked selected; getMonthCells sets it when it builds the marked cell, and a
     * rebuilt month with no marked cell leaves it unchanged.
     */
    private MonthCellDescriptor selectedCell;
    private MonthDescriptor month;
    private List<List<MonthCellDescriptor>> cells = new ArrayList<>();

    private MonthView.Listener externalListener;

    private OnMonthChangeListener onMonthChangeListener;

    private final DateFormat monthNameFormat;
    private final DateFormat weekdayNameFormat;

    /**
     * Captured once at construction; it sets the today flag of every cell and is passed to the
     * MonthView.
     */
    final Calendar today = Calendar.getInstance();
    /**
     * Last day tapped inside the shown month, and cells matching it are built as selected. It
     * starts at the construction time, so today is marked until the first tap, and month moves
     * leave it unchanged.
     */
    private final Calendar prevSelectedCal = Calendar.getInstance();
    /**
     * The shown date: init sets it to midnight, the arrows shift it by a month, and an in-month
     * tap moves it to the tapped day.
     */
    private final Calendar selectedCal = Calendar.getInstance();
    private final Calendar monthCounter = Calendar.getInstance();
    /**
     * Kept so that month moves and taps can rebuild the cells with the same data; null or empty
     * gives cells without data.
     */
    private ArrayList<CalendarCellData> mDatesWithData;

    private boolean mHasHeader = true;
    private boolean mMonthDaysOnly = false;

    public ArminiaCalendarSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(ContextCompat.getColor(context, R.color.calendar_bg));
        // Both formats use German names whatever the device locale; the patterns come from string
        // resources.
        monthNameFormat = new SimpleDateFormat(context.getString(R.string.month_name_format), Locale.GERMAN);
        weekdayNameFormat = new SimpleDateFormat(context.getString(R.string.day_name_format), Locale.GERMAN);
    }

    /**
     * Creates the MonthView only on the first call, so the header choice in force at that moment
     * stays for the life of this view; later calls only pass it the current month and cells.
     */
    private View updateMonthView() {
        if (mMonthView == null) {
            if (mHasHeader) {
                mMonthView = MonthView.createWithArrows(this, LayoutInflater.from(getContext()),
                        weekdayNameFormat, listener, today);
                // The arrow buttons exist only in the header layout, so their listeners are wired
                // only here.
                mMonthView.findViewById(R.id.prev).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        moveToPreviousMonth();
                    }
                });
                mMonthView.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        moveToNextMonth();
                    }
                });
            } else {
                mMonthView = MonthView.create(this, LayoutInflater.from(getContext()), weekdayNameFormat,
                        listener, today);
            }
            addView(mMonthView);
        }

        mMonthView.init(month, cells, mMonthDaysOnly);
        return mMonthView;
    }

    public void moveToNextMonth() {
        // Calendar.add clamps the day to the length of the target month, e.g. 31 January becomes
        // the last day of February; the time stays at midnight.
        selectedCal.add(MONTH, 1);
        init(selectedCal.getTime(), mDatesWithData);
        if (onMonthChangeListener != null) {
            onMonthChangeListener.onMonthChange(selectedCal.getTime());
        }
    }

    public void moveToPreviousMonth() {
        selectedCal.add(MONTH, -1);
        init(selectedCal.getTime(), mDatesWithData);
        if (onMonthChangeListener != null) {
            onMonthChangeListener.onMonthChange(selectedCal.getTime());
        }
    }

    public void setOnCellClickedListener(MonthView.Listener listener) {
        externalListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        onMonthChangeListener = listener;
    }

    /**
     * Rebuilds the grid for the month that contains selectedDate, matching datesWithData against
     * each cell; must run before the first measure pass.
     */
    public void init(final Date selectedDate, ArrayList<CalendarCellData> datesWithData) {
        if (selectedDate == null) {
            throw new IllegalArgumentException("All dates must be non-null.  ");
        }

        // Cleared first, so a rebuild that throws leaves month null and onMeasure reports the
        // missing init.
        cells = null;
        month = null;
        mDatesWithData = datesWithData;

        selectedCal.setTime(selectedDate);
        setMidnight(selectedCal);
        monthCounter.setTime(selectedCal.getTime());
        // The descriptor holds Calendar's zero-based month, e.g. 2 for March.
        final MonthDescriptor monthDescriptor = new MonthDescriptor(monthCounter.get(MONTH), monthCounter.get(YEAR),
                monthNameFormat.format(monthCounter.getTime()));
        cells = getMonthCells(monthDescriptor, monthCounter, selectedCal);
        month = monthDescriptor;
        updateMonthView();
    }

    /**
     * Stores both flags before rebuilding; the header flag only has an effect on the first init,
     * when the MonthView is created.
     */
    public void init(final Date selectedDate, ArrayList<CalendarCellData> datesWithData, boolean hasHeader, boolean monthDaysOnly) {
        mHasHeader = hasHeader;
        mMonthDaysOnly = monthDaysOnly;
        init(selectedDate, datesWithData);
    }

    /**
     * Leaves the month-days-only flag as it was last set.
     */
    public void init(final Date selectedDate, ArrayList<CalendarCellData> datesWithData, boolean hasHeader) {
        mHasHeader = hasHeader;
        init(selectedDate, datesWithData);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (month == null) {
            throw new IllegalStateException("Must have at least one month to display.  Did you forget to call init()?");
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public Date getSelectedDate() {
        return selectedCal.getTime();
    }

    private static String dbg(Date startDate, Date minDate, Date maxDate) {
        return "startDate: " + startDate + "\nminDate: " + minDate + "\nmaxDate: " + maxDate;
    }

    /**
     * Clears out the hours/minutes/seconds/millis of a Calendar.
     */
    private static void setMidnight(Calendar cal) {
        cal.set(HOUR_OF_DAY, 0);
        cal.set(MINUTE, 0);
        cal.set(SECOND, 0);
        cal.set(MILLISECOND, 0);
    }

    /**
     * A tap on a day of the shown month moves the selection in place, while a tap on a leading or
     * trailing day from a neighbouring month rebuilds the grid on that month.
     */
    private class CellClickedListener implements MonthView.Listener {
        @Override
        public void handleClick(MonthCellDescriptor cell) {
            if (cell.isCurrentMonth()) {
                if (selectedCell != null) {
                    // Unmarks the previous cell so that only one cell shows as selected.
                    selectedCell.setSelected(false);
                }

                selectedCell = cell;
                selectedCell.setSelected(true);
                selectedCal.setTime(cell.getDate());
                prevSelectedCal.setTime(cell.getDate());
                // Re-inits the MonthView with the same cell objects so the changed selection flags
                // are redrawn; the cells are not rebuilt.
                updateMonthView();

                if (externalListener != null) {
                    externalListener.handleClick(selectedCell);
                }
            } else {
                // selectedCal moves to the tapped day but prevSelectedCal does not, so the new
                // grid marks the last day tapped in-month, if it falls there, rather than the
                // tapped day; the external listener receives the cell from the previous grid.
                init(cell.getDate(), mDatesWithData);
                if (externalListener != null) {
                    externalListener.handleClick(cell);
                }
                if (onMonthChangeListener != null) {
                    onMonthChangeListener.onMonthChange(selectedCal.getTime());
                }
            }
        }
    }

    /**
     * Returns a list of weeks, each week being a {@link List} of seven {@link MonthCellDescriptor}s,
     * starting on the Monday on or before the first day of the month.
     */
    List<List<MonthCellDescriptor>> getMonthCells(MonthDescriptor month, Calendar startCal, Calendar selectedCal) {
        // Uses its own Calendar with Monday as the first day of the week, so startCal is not
        // moved.
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setTime(startCal.getTime());
        final List<List<MonthCellDescriptor>> cells = new ArrayList<>();
        cal.set(DAY_OF_MONTH, 1);
        int firstDayOfWeek = cal.get(DAY_OF_WEEK);
        // Number of days to step back from the 1st to reach the Monday on or before it.
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so a Wednesday 1st gives -2 and a Monday
        // 1st gives 0; only a Sunday 1st gives 1, which becomes -6 below.
        int offset = cal.getFirstDayOfWeek() - firstDayOfWeek;
        if (offset > 0) {
            cal.add(DAY_OF_MONTH, offset - 7);
        } else {
            cal.add(DAY_OF_MONTH, offset);
        }

        // Adds whole weeks while the week's Monday is in the shown month or earlier. For March
        // 2024 (month 2), rows start on the Mondays from 26 February through 25 March, and 1 April
        // ends the loop, giving 5 rows. For December, month + 1 is 12, so only the year test ends
        // the loop; for January, the leading December days pass through the year test.
        while ((cal.get(MONTH) < month.getMonth() + 1 || cal.get(YEAR) < month.getYear()) &&
                cal.get(YEAR) <= month.getYear()) {
            final List<MonthCellDescriptor> weekCells = new ArrayList<>();
            cells.add(weekCells);
            for (int c = 0; c < 7; c++) {
                final Date date = cal.getTime();
                final boolean isCurrentMonth = cal.get(MONTH) == month.getMonth();
                // Selection follows prevSelectedCal and applies only to days of the shown month.
                final boolean isSelected = isCurrentMonth && sameDate(cal, prevSelectedCal);
                final boolean isSelectable = true;
                final boolean isToday = sameDate(cal, today);
                int imageRes = 0;
                int playerNum = -1;
                String imageUrl = null;
                boolean hasData = false;
                // Linear search in which the first entry wins; Date.equals compares exact
                // milliseconds, so an entry matches only if its date is this cell's midnight in
                // the device time zone.
                if (mDatesWithData != null && mDatesWithData.size() != 0) {
                    for (CalendarCellData cellData : this.mDatesWithData) {
                        if (cellData.date.equals(date)) {
                            imageRes = cellData.imageRes;
                            playerNum = cellData.playerNum;
                            hasData = true;
                            imageUrl = cellData.imageUrl;
                            break;
                        }
                    }
                }
                final int value = cal.get(DAY_OF_MONTH);

                MonthCellDescriptor cell = new MonthCellDescriptor(date, isCurrentMonth, isSelectable, isSelected,
                        isToday, value, hasData, imageRes, playerNum, imageUrl);
                // Remembers the marked cell so the click handler can unmark it later.
                if (isSelected) {
                    this.selectedCell = cell;
                }
                weekCells.add(cell);
                // Adding to DAY_OF_MONTH rolls over month and year ends.
                cal.add(DAY_OF_MONTH, 1);
            }
        }
        return cells;
    }

    /**
     * Compares calendar fields rather than instants, so the time of day is ignored.
     */
    private static boolean sameDate(Calendar cal, Calendar selectedDate) {
        return cal.get(MONTH) == selectedDate.get(MONTH) &&
                cal.get(YEAR) == selectedDate.get(YEAR) &&
                cal.get(DAY_OF_MONTH) == selectedDate.get(DAY_OF_MONTH);
    }

    private static boolean betweenDates(Calendar cal, Calendar minCal, Calendar maxCal) {
        final Date date = cal.getTime();
        return betweenDates(date, minCal, maxCal);
    }

    /**
     * The minimum is inclusive and the maximum exclusive.
     */
    static boolean betweenDates(Date date, Calendar minCal, Calendar maxCal) {
        final Date min = minCal.getTime();
        return (date.equals(min) || date.after(min)) && date.before(maxCal.getTime());
    }

    public interface OnMonthChangeListener {

        void onMonthChange(Date date);

    }
}
