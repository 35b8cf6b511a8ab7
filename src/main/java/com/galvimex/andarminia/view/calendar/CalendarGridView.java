/*
 * Stacks its rows top to bottom, sizes the week rows as squares one seventh of the width wide, and
 * draws one-pixel dividers between rows and columns. The first row added is marked as the header,
 * and the column dividers are placed from the cells of the second row. Drawing therefore needs a
 * header plus at least one week row of seven cells.
 */
package com.galvimex.andarminia.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.galvimex.andarminia.R;

/**
 * A grid of {@linkplain CalendarRowView calendar view rows}.
 */
public class CalendarGridView extends ViewGroup {
    private final Paint dividerPaint = new Paint();

    public CalendarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dividerPaint.setColor(ContextCompat.getColor(context, R.color.calendar_divider));
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        // The first child added becomes the header row whatever its index; only that child has to
        // be a CalendarRowView here.
        if (getChildCount() == 0) {
            //noinspection ConstantConditions
            ((CalendarRowView) child).setIsHeaderRow(true);
        }
        super.addView(child, index, params);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Draw vertical dividers between the day columns, using the first week row as reference.
        ViewGroup firstWeekRow = (ViewGroup) getChildAt(1);
        int top = firstWeekRow.getTop();
        int bottom = getBottom();
        // A line at the left edge of the first cell, then one at each cell's right edge, pulled in
        // one pixel.
        int left = getLeft() + firstWeekRow.getChildAt(0).getLeft();
        canvas.drawLine(left, top, left, bottom, dividerPaint);
        for (int c = 0; c < 7; c++) {
            int x = left + firstWeekRow.getChildAt(c).getRight() - 1;
            canvas.drawLine(x, top, x, bottom, dividerPaint);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean more = super.drawChild(canvas, child, drawingTime);
        // Draw a divider below each row.
        int dividerY = child.getBottom() - 1;
        canvas.drawLine(child.getLeft(), dividerY, child.getRight(), dividerY, dividerPaint);
        return more;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer division drops the remainder so all seven columns are equal: a width of 1000
        // gives 142-pixel cells and a grid width of 994.
        int cellSize = MeasureSpec.getSize(widthMeasureSpec) / 7;
        int width = cellSize * 7;
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int dayHeightSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);

        int count = getChildCount();
        int totalHeight = 0;
        for (int c = 0; c < count; c++) {
            View child = getChildAt(c);
            // Invisible children are not measured and add no height.
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            // The header may be shorter than a cell; week rows are exactly one cell tall, which
            // makes the day cells square.
            if (c == 0) {
                int height = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.AT_MOST);
                measureChild(child, widthSpec, height);
            } else {
                measureChild(child, widthSpec, dayHeightSpec);
            }
            totalHeight += child.getMeasuredHeight();
        }
        setMeasuredDimension(width + 2, totalHeight); // Add 2px for borders.
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        int y = 0;
        // Places rows in child order at their measured heights, each spanning the given left to
        // right.
        for (int c = 0; c < count; c++) {
            View child = getChildAt(c);
            int h = child.getMeasuredHeight();
            child.layout(left, y, right, y + h);
            y += h;
        }
    }
}
