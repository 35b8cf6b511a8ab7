// Stand-in for ExtendedListView (rno/Android-ScrollBarPanel, not served by any registry here): a ListView that reports its first visible position to a listener with a scroll-bar panel.
package com.dafruits.android.library.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Reports the first visible position whenever it changes, together with a panel view the
 * listener fills in. The panel layout comes from the plain (un-namespaced) layout attribute
 * scrollBarPanel="@layout/..." (no styleable needed); it is drawn next to the scroll bar while
 * the scroll bars are awake. Without a panel the listener is not called.
 */
public class ExtendedListView extends ListView {

    public interface OnPositionChangedListener {
        void onPositionChanged(ExtendedListView listView, int position, View scrollBarPanel);
    }

    private final View scrollBarPanel;
    private OnPositionChangedListener positionChangedListener;
    private int lastPosition = INVALID_POSITION;
    private boolean panelShown;

    private final Runnable hidePanel = new Runnable() {
        @Override
        public void run() {
            panelShown = false;
            invalidate();
        }
    };

    public ExtendedListView(Context context) {
        this(context, null);
    }

    public ExtendedListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public ExtendedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final int panelLayout = attrs != null ? attrs.getAttributeResourceValue(null, "scrollBarPanel", 0) : 0;
        scrollBarPanel = panelLayout != 0 ? LayoutInflater.from(context).inflate(panelLayout, this, false) : null;
    }

    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        positionChangedListener = listener;
        lastPosition = INVALID_POSITION;
        reportPosition();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        lastPosition = INVALID_POSITION;
        super.setAdapter(adapter);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        reportPosition();
    }

    private void reportPosition() {
        final ListAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            lastPosition = INVALID_POSITION;
            return;
        }
        final int position = getFirstVisiblePosition();
        if (position == lastPosition) {
            return;
        }
        lastPosition = position;
        if (positionChangedListener != null && scrollBarPanel != null) {
            positionChangedListener.onPositionChanged(this, position, scrollBarPanel);
            invalidate();
        }
    }

    @Override
    protected boolean awakenScrollBars(int startDelay, boolean invalidate) {
        final boolean awake = super.awakenScrollBars(startDelay, invalidate);
        if (awake && scrollBarPanel != null) {
            // The panel appears at once here and vanishes at once when hidePanel runs, with no in
            // or out animation, unlike the library's ExtendedListView, which animates the panel in
            // and out.
            panelShown = true;
            removeCallbacks(hidePanel);
            postDelayed(hidePanel, startDelay + ViewConfiguration.getScrollDefaultDelay()
                    + ViewConfiguration.getScrollBarFadeDuration());
            invalidate();
        }
        return awake;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!panelShown || scrollBarPanel == null) {
            return;
        }
        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        scrollBarPanel.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
        final int panelWidth = scrollBarPanel.getMeasuredWidth();
        final int panelHeight = scrollBarPanel.getMeasuredHeight();
        final int range = computeVerticalScrollRange();
        final int extent = computeVerticalScrollExtent();
        final int offset = computeVerticalScrollOffset();
        // Centre the panel on the scroll bar thumb.
        final int thumbCenter = range > 0 ? (int) ((offset + extent / 2f) * getHeight() / range) : getHeight() / 2;
        final int top = Math.max(0, Math.min(getHeight() - panelHeight, thumbCenter - panelHeight / 2));
        final int left = getWidth() - getPaddingRight() - getVerticalScrollbarWidth() - panelWidth;
        scrollBarPanel.layout(left, top, left + panelWidth, top + panelHeight);
        canvas.save();
        canvas.translate(left, top);
        scrollBarPanel.draw(canvas);
        canvas.restore();
    }
}
