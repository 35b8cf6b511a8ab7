package com.galvimex.andarminia.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row of the calendar grid: seven equal columns over the width it is measured with. A tap on
 * a cell hands the cell's MonthCellDescriptor (its tag) to the listener.
 */
public class CalendarRowView extends ViewGroup implements View.OnClickListener {
    private boolean isHeaderRow;
    private MonthView.Listener listener;

    public CalendarRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        child.setOnClickListener(this);
        super.addView(child, index, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int totalWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int cellSize = totalWidth / 7;
        final int cellWidthSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
        // The header row takes the height of its text, the week rows the height they are given.
        final int cellHeightSpec = isHeaderRow ? MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.AT_MOST) : heightMeasureSpec;
        int rowHeight = 0;
        for (int c = 0; c < getChildCount(); c++) {
            final View child = getChildAt(c);
            child.measure(cellWidthSpec, cellHeightSpec);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(totalWidth, rowHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int cellHeight = bottom - top;
        final int width = right - left;
        for (int c = 0; c < getChildCount(); c++) {
            getChildAt(c).layout(c * width / 7, 0, (c + 1) * width / 7, cellHeight);
        }
    }

    public void setIsHeaderRow(boolean isHeaderRow) {
        this.isHeaderRow = isHeaderRow;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.handleClick((MonthCellDescriptor) v.getTag());
        }
    }

    public void setListener(MonthView.Listener listener) {
        this.listener = listener;
    }
}
