/*
 * Builds and fills one month of a calendar grid whose first child is a weekday header row and
 * whose next six children are week rows. One of the two static factories inflates a layout, labels
 * the header from a caller-supplied Calendar, and attaches the listener. After that, init renders
 * a list of week lists into the rows. Each cell view gets its enabled, checked and selected flags,
 * its colours, and then either an image, a bitmap or its day number, plus its descriptor as the
 * view tag. The hide-inactive flag set by the three-argument init persists into later two-argument
 * calls.
 */
package com.galvimex.andarminia.view.calendar;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.phone.CalendarActivity;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;

public class MonthView extends LinearLayout {
  public interface Listener {

    void handleClick(MonthCellDescriptor cell);
  }

  /**
   * Kept across init calls, so the two-argument init reuses whatever the three-argument overload
   * last stored.
   */
  private boolean mHideInactiveCells = false;

  /**
   * Child 0 is the header row and children 1 to 6 are week rows; both factories and init index it
   * on that layout.
   */
  private CalendarGridView grid;

  private Listener listener;

  private TextView title;

  public static MonthView create(ViewGroup parent, LayoutInflater inflater, DateFormat headerDateFormat, Listener listener,
          Calendar today) {
    // grid and title are already set here, because onFinishInflate runs during inflation.
    final MonthView view = (MonthView) inflater.inflate(R.layout.month, parent, false);

    // Setting DAY_OF_WEEK below moves the caller's Calendar, so its weekday is saved and restored
    // at the end.
    final int originalDayOfWeek = today.get(Calendar.DAY_OF_WEEK);

    final CalendarRowView headerRow = (CalendarRowView) view.grid.getChildAt(0);
    // The header row starts on Monday, so Sunday goes into the last column.
    for (int dayOfWeek = Calendar.SUNDAY; dayOfWeek <= Calendar.SATURDAY; dayOfWeek++) {
      today.set(Calendar.DAY_OF_WEEK, dayOfWeek);
      if (dayOfWeek == Calendar.SUNDAY) {
        TextView label = (TextView) headerRow.getChildAt(6);
        String text = headerDateFormat.format(today.getTime());
        if (TextUtils.isEmpty(text)) {
          label.setText(null);
        } else {
          // Only the first character is shown: a formatted "Monday" becomes "M".
          text = text.substring(0, 1).toUpperCase();
          label.setText(text);
        }
      } else {
        // Monday (2) lands in column 0 and Saturday (7) in column 5.
        TextView label = (TextView) headerRow.getChildAt(dayOfWeek - 2);
        String text = headerDateFormat.format(today.getTime());
        if (TextUtils.isEmpty(text)) {
          label.setText(null);
        } else {
          text = text.substring(0, 1).toUpperCase();
          label.setText(text);
        }
      }
    }

    // Returns the shared Calendar to the weekday it had before the loop.
    today.set(Calendar.DAY_OF_WEEK, originalDayOfWeek);

    // Assigned here but only handed to the week rows inside init, so rows get no listener until
    // init runs.
    view.listener = listener;
    return view;
  }

  public static MonthView createWithArrows(ViewGroup parent, LayoutInflater inflater, DateFormat headerDateFormat, Listener listener,
                               Calendar today) {
    final MonthView view = (MonthView) inflater.inflate(R.layout.month_with_arrows, parent, false);

    final int originalDayOfWeek = today.get(Calendar.DAY_OF_WEEK);

    final CalendarRowView headerRow = (CalendarRowView) view.grid.getChildAt(0);
    // The header row starts on Monday, so Sunday goes into the last column.
    for (int dayOfWeek = Calendar.SUNDAY; dayOfWeek <= Calendar.SATURDAY; dayOfWeek++) {
      today.set(Calendar.DAY_OF_WEEK, dayOfWeek);
      if (dayOfWeek == Calendar.SUNDAY) {
        TextView label = (TextView) headerRow.getChildAt(6);
        String text = headerDateFormat.format(today.getTime());
        // Unlike create, the full formatted weekday text is used, with no abbreviation.
        label.setText(text);
      } else {
        TextView label = (TextView) headerRow.getChildAt(dayOfWeek - 2);
        String text = headerDateFormat.format(today.getTime());
        label.setText(text);
      }
    }
    today.set(Calendar.DAY_OF_WEEK, originalDayOfWeek);
    view.listener = listener;
    return view;
  }

  public MonthView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    title = (TextView) findViewById(R.id.title);
    grid = (CalendarGridView) findViewById(R.id.calendar_grid);
  }

  public void init(MonthDescriptor month, List<List<MonthCellDescriptor>> cells, boolean hideInactiveCells) {
    mHideInactiveCells = hideInactiveCells;
    init(month, cells);
  }

  public void init(MonthDescriptor month, List<List<MonthCellDescriptor>> cells) {
    title.setText(month.getLabel());

    final int numRows = cells.size();
    // All six week rows are always visited; rows past cells.size() are hidden with GONE so a
    // five-week month takes no space for the sixth.
    for (int i = 0; i < 6; i++) {
      CalendarRowView weekRow = (CalendarRowView) grid.getChildAt(i + 1);
      weekRow.setListener(listener);
      if (i < numRows) {
        weekRow.setVisibility(VISIBLE);
        List<MonthCellDescriptor> week = cells.get(i);
        for (int c = 0; c < week.size(); c++) {
          MonthCellDescriptor cell = week.get(c);
          CustomCheckedTextView cellView = (CustomCheckedTextView) weekRow.getChildAt(c);

          // Out-of-month cells are made INVISIBLE rather than GONE, so the column keeps its width.
          // They still get their tag, but the rest of their visual state is not updated.
          if (mHideInactiveCells && !cell.isCurrentMonth()) {
            cellView.setVisibility(INVISIBLE);
            cellView.setTag(cell);
            continue;
          } else {
            cellView.setIsEnabled(cell.isCurrentMonth());
          }
          cellView.setChecked(!cell.isToday());
          cellView.setSelected(cell.isSelected());

          cellView.setHasData(cell.hasData());

          // Alternates by column: columns 0, 2, 4 and 6 are even.
          boolean isEven = (c % 2 == 0);
          cellView.setIsEven(isEven);
          // Selectable cells get a state list so their colour follows the checked and selected
          // states; others get one fixed colour.
          if (cell.isSelectable()) {
            cellView.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.calendar_text_selector));
          } else {
            cellView.setTextColor(ContextCompat.getColor(getContext(), R.color.calendar_text_unselectable));
          }
          cellView.setVisibility(VISIBLE);
          // The multiple-event marker is only set when the view lives inside a CalendarActivity.
          if (getContext() != null && getContext() instanceof CalendarActivity) {
            cellView.setMultipleEvent(((CalendarActivity) getContext()).hasMultipleEvent(cell));
          }
          // Priority is image URL, then player shirt, then image resource, then the plain day
          // number.
          if (cell.hasImageUrl()) {
            cellView.setImageUrl(cell.getImageUrl());
            cellView.setText(null);
          } else {
            // A player number of 0 shows the shirt with no text, while 7 shows the shirt labelled
            // "7".
            if (cell.getPlayerNumber() >= 0) {
              int drawableRes = cell.getImageRes();
              if (drawableRes == R.drawable.player_shirt_stroke_blue) {
                if (cell.isToday() || cell.isSelected()) {
                  drawableRes = R.drawable.player_shirt_stroke;
                }
              }
              // The cast requires the resource to be a bitmap drawable; any other drawable type
              // throws ClassCastException.
              cellView.setBitmap(((BitmapDrawable) getResources().getDrawable(drawableRes)).getBitmap());
              if (cell.getPlayerNumber() > 0) {
                cellView.setText(Integer.toString(cell.getPlayerNumber()));
              } else {
                cellView.setText(null);
              }
            } else if (cell.hasImageRes()) {
              int drawableRes = cell.getImageRes();
              // Only the event drawable shows the day value over the image, and it swaps to its
              // today variant when the cell is today or selected.
              if (drawableRes == R.drawable.calendar_event) {
                cellView.setText(cell.getValue() + "");
                if (cell.isToday() || cell.isSelected()) {
                  drawableRes = R.drawable.calendar_event_today;
                }
              } else {
                cellView.setText(null);
              }
              cellView.setBitmap(((BitmapDrawable) getResources().getDrawable(drawableRes)).getBitmap());
            } else {
              cellView.setBitmap(null);
              cellView.setText(Integer.toString(cell.getValue()));
            }
          }
          cellView.setTag(cell);
        }
      } else {
        weekRow.setVisibility(GONE);
      }
    }
  }
}
