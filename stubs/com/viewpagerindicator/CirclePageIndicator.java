// Stand-in for ViewPagerIndicator's CirclePageIndicator (com.viewpagerindicator, not served as a jar here): one dot per page, the current one filled.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Draws one outlined dot per page of its ViewPager, centred, and a filled dot on the current
 * page that slides with the scroll. Reads no XML attributes.
 */
public class CirclePageIndicator extends View {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener userListener;
    private int currentPage;
    private float pageOffset;
    private int measuredCount = -1;

    private final ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (followsScroll()) {
                currentPage = position;
                pageOffset = positionOffset;
                refresh();
            }
            if (userListener != null) {
                userListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            pageOffset = 0;
            refresh();
            if (userListener != null) {
                userListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (userListener != null) {
                userListener.onPageScrollStateChanged(state);
            }
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads no XML attributes or style, unlike the library, whose attributes set radius, colours,
     * stroke and snap; here they are fixed at 3dp, a 1dp light grey outline and a white fill.
     */
    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        pagePaint.setStyle(Paint.Style.STROKE);
        pagePaint.setStrokeWidth(density);
        pagePaint.setColor(0xFFDDDDDD);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
    }

    /** Whether the filled dot follows the scroll offset (true) or jumps on page selection. */
    protected boolean followsScroll() {
        return true;
    }

    /**
     * Accepts null to unbind and a pager with no adapter, where the library throws
     * IllegalStateException for a missing adapter. It also adds its listener instead of replacing
     * the pager's listener.
     */
    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pagerListener);
        }
        viewPager = view;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pagerListener);
            currentPage = viewPager.getCurrentItem();
        }
        pageOffset = 0;
        refresh();
    }

    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        currentPage = item;
        pageOffset = 0;
        refresh();
    }

    /** Page changes of the bound ViewPager are passed on to this listener. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        userListener = listener;
    }

    private int getCount() {
        final PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        return adapter != null ? adapter.getCount() : 0;
    }

    private void refresh() {
        if (getCount() != measuredCount) {
            requestLayout();
        }
        invalidate();
    }

    /**
     * Dot centres sit four radii apart; the library spaces them three radii apart.
     */
    private float spacing() {
        return radius * 4;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredCount = getCount();
        final int wanted = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
                + (measuredCount > 0 ? (measuredCount - 1) * spacing() + 2 * radius : 0) + pagePaint.getStrokeWidth());
        final int wantedHeight = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * radius + pagePaint.getStrokeWidth());
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        final int count = getCount();
        if (count == 0) {
            return;
        }
        final float total = (count - 1) * spacing();
        final float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
        final float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * spacing(), cy, radius, pagePaint);
        }
        final int page = Math.min(Math.max(currentPage, 0), count - 1);
        canvas.drawCircle(left + (page + pageOffset) * spacing(), cy, radius, fillPaint);
    }
}
