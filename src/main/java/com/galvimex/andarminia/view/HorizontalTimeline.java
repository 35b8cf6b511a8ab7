/*
 * Draws a horizontal match timeline: minute labels with vertical dashed lines at 0, 45 and 90,
 * plus 105 and 120 on longer scales, and one icon per match event placed at its elapsed minute.
 * setMaxTime picks a scale of 100, 130 or 150 minutes, setItems supplies the events and two team
 * ids and requests a redraw, and onDraw maps a minute to x as width * minute / mMaxTime.
 * First-team events sit in the top half, second-team events in the bottom half, and any others at
 * a fixed padding. setMaxTime does not invalidate, so a new scale only shows on the next draw,
 * such as the one that setItems requests.
 */
package com.galvimex.andarminia.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.util.AppHelper;
import com.galvimex.andsportfive.bo.match.MatchEvent;

import java.util.List;

public class HorizontalTimeline extends View {

    /**
     * Each scale is longer than its last labelled minute, so the last label lands short of the
     * right edge; on the 100-minute scale, 90 sits at 90% of the width.
     */
    public static final int TOTAL_MINUTES = 100;
    public static final int TOTAL_MINUTES_WITH_PROLONG = 130;
    public static final int TOTAL_MINUTES_WITH_PENALTIES = 150;
    private static final String ZERO = "0";
    private static final String FORTYFIVE = "45";
    private static final String NINETY = "90";
    private static final String ONE_O_FIVE = "105";
    private static final String ONE_TWENTY = "120";
    /**
     * Paints are created once and reused on every draw.
     */
    private final Paint mPaintIcon = new Paint();
    private final Paint mPaintDashedLine = new Paint();
    private final Rect mBounds = new Rect();
    private final Paint mPaintText = new Paint();
    /**
     * The 100-minute scale applies until setMaxTime is called.
     */
    private int mMaxTime = TOTAL_MINUTES;
    private int mColorText;
    private float mDashTopPadding;
    private float mIconTopPadding;
    private List<MatchEvent> mMatchEvents;
    private long mTeam1Id;
    private long mTeam2Id;

    public HorizontalTimeline(Context context) {
        this(context, null);
    }

    public HorizontalTimeline(Context context, AttributeSet attrs) {
        // Defaults to the vpiIconPageIndicatorStyle theme attribute, which supplies the
        // TitlePageIndicator text size and the IconPageIndicator top padding.
        this(context, attrs, R.attr.vpiIconPageIndicatorStyle);
    }

    public HorizontalTimeline(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Resources res = getResources();
        float defaultIconTopPadding = res.getDimension(R.dimen.default_icon_indicator_top_padding);
        float defaultTitleTextSize = res.getDimension(R.dimen.default_title_indicator_text_size);

        //Retrieve styles attributs
        TypedArray attrsTitle = context.obtainStyledAttributes(attrs, R.styleable.TitlePageIndicator, defStyle, 0);
        TypedArray attrsIcon = context.obtainStyledAttributes(attrs, R.styleable.IconPageIndicator, defStyle, 0);


        // This padding is used only as the top of icons whose team matches neither id.
        mIconTopPadding = attrsIcon.getDimension(R.styleable.IconPageIndicator_iconIndicatorTopPadding, defaultIconTopPadding);
        mColorText = ContextCompat.getColor(getContext(), R.color.app_white);
        // Dashes start and stop this far from the top and bottom edges.
        mDashTopPadding = getResources().getDimension(R.dimen.m4);
        mPaintText.setTextSize(attrsTitle.getDimension(R.styleable.TitlePageIndicator_android_textSize, defaultTitleTextSize));
        mPaintText.setAntiAlias(true);
        mPaintText.setColor(mColorText);
        // Both TypedArrays are recycled only after every attribute has been read.
        attrsTitle.recycle();
        attrsIcon.recycle();


        mPaintIcon.setAntiAlias(true);

        mPaintDashedLine.setAntiAlias(true);
        mPaintDashedLine.setColor(ContextCompat.getColor(getContext(), R.color.timeline_dashed_line));
        mPaintDashedLine.setStyle(Paint.Style.STROKE);
        final float width = getResources().getDimension(R.dimen.m6);
        // Dash and gap share the same length, m6.
        mPaintDashedLine.setPathEffect(new DashPathEffect(new float[]{width, width}, 0));
    }


    public void setMaxTime(int maxTime) {
        // A value above 125 selects 150, a value above 105 selects 130, and anything else selects
        // 100; for example, 118 gives 130, 126 gives 150 and 95 gives 100.
        if (maxTime > 120 + 5) {
            mMaxTime = TOTAL_MINUTES_WITH_PENALTIES;
        } else if (maxTime > 90 + 15) {
            mMaxTime = TOTAL_MINUTES_WITH_PROLONG;
        } else {
            mMaxTime = TOTAL_MINUTES;
        }
    }


    /**
     * The team ids decide whether each event icon goes in the top or bottom half.
     */
    public void setItems(List<MatchEvent> matchEvents, long team1Id, long team2Id) {
        this.mMatchEvents = matchEvents;
        mTeam1Id = team1Id;
        mTeam2Id = team2Id;
        invalidate();
    }

    private float getXPosition(int width, int eventElapsed, Bitmap bitmap) {
        // Integer arithmetic truncates to whole pixels, and half the icon width is subtracted to
        // centre it; with a width of 1000, minute 45, scale 100 and a 24 px icon, x is 450 - 12 =
        // 438.
        return width * eventElapsed / mMaxTime - bitmap.getWidth() / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getWidth();
        final int height = getHeight();

        //draw labels
        Rect bounds = new Rect();
        // The size of "0" centres the first label vertically and puts the zero dash at the middle
        // of that digit.
        mPaintText.getTextBounds(ZERO, 0, 1, bounds);
        int textSmallHeight = bounds.bottom - bounds.top;
        int textSmallWidth = bounds.right - bounds.left;
        int textSmallCenterY = textSmallHeight / 2;

        int centerY = height / 2;
        // The baseline is centerY plus half the text height, which vertically centres the digits.
        canvas.drawText(ZERO, 0, centerY + (textSmallCenterY), mPaintText);
        Path path = new Path();
        int dashX = textSmallWidth / 2;
        path.moveTo(dashX, mDashTopPadding);
        path.lineTo(dashX, height - mDashTopPadding);


        mPaintText.getTextBounds(FORTYFIVE, 0, 2, bounds);
        int textHeight = bounds.bottom - bounds.top;
        int textWidth = bounds.right - bounds.left;
        // Multiplying before dividing by mMaxTime keeps integer precision; with a width of 1000
        // and a scale of 130, x is 45000 / 130 = 346.
        int firstHalfTotalX = width * 45;
        // The label is shifted left by half its width so it is centred on its dash.
        canvas.drawText(FORTYFIVE, firstHalfTotalX / mMaxTime - textWidth / 2, centerY + (textHeight / 2), mPaintText);
        path.moveTo(firstHalfTotalX / mMaxTime, mDashTopPadding);
        path.lineTo(firstHalfTotalX / mMaxTime, height - mDashTopPadding);

        mPaintText.getTextBounds(NINETY, 0, 2, bounds);
        textHeight = bounds.bottom - bounds.top;
        textWidth = bounds.right - bounds.left;
        int secondHalfTotalX = width * 90;
        canvas.drawText(NINETY, secondHalfTotalX / mMaxTime - textWidth / 2, centerY + (textHeight / 2), mPaintText);
        path.moveTo(secondHalfTotalX / mMaxTime, mDashTopPadding);
        path.lineTo(secondHalfTotalX / mMaxTime, height - mDashTopPadding);

        // The 105 mark needs the 130 or 150 scale, and because the checks are nested, the 120 mark
        // appears only on the 150 scale.
        if (mMaxTime >= TOTAL_MINUTES_WITH_PROLONG) {
            mPaintText.getTextBounds(ONE_O_FIVE, 0, 3, bounds);
            textHeight = bounds.bottom - bounds.top;
            textWidth = bounds.right - bounds.left;
            int firstProlongTotalX = width * 105;
            canvas.drawText(ONE_O_FIVE, firstProlongTotalX / mMaxTime - textWidth / 2, centerY + (textHeight / 2), mPaintText);

            path.moveTo(firstProlongTotalX / mMaxTime, mDashTopPadding);
            path.lineTo(firstProlongTotalX / mMaxTime, height - mDashTopPadding);

            if (mMaxTime >= TOTAL_MINUTES_WITH_PENALTIES) {

                mPaintText.getTextBounds(ONE_TWENTY, 0, 3, bounds);
                textHeight = bounds.bottom - bounds.top;
                textWidth = bounds.right - bounds.left;
                int secondaryProlongTotalX = width * 120;
                canvas.drawText(ONE_TWENTY, secondaryProlongTotalX / mMaxTime - textWidth / 2, centerY + (textHeight / 2), mPaintText);
                path.moveTo(secondaryProlongTotalX / mMaxTime, mDashTopPadding);
                path.lineTo(secondaryProlongTotalX / mMaxTime, height - mDashTopPadding);
            }
        }


        //draw dash line
        canvas.drawPath(path, mPaintDashedLine);

        // Events are drawn after the dashed path, so icons cover the lines.
        if (mMatchEvents != null) {
            for (MatchEvent item : mMatchEvents) {
                if (item == null) {
                    continue;
                }
                // Resource id 0 is never a valid resource, so such events draw nothing.
                int icon = AppHelper.getMatchEventIcon(item);
                if (icon == 0) {
                    continue;
                }
                // The icon is resolved to a bitmap again for every event on every draw.
                Bitmap bitmap = drawableToBitmap(getContext().getResources().getDrawable(icon));
                float top;
                if (item.fk_team_id == mTeam1Id) {
                    // Centres the icon within the top half; with a height of 200 (centerY 100) and
                    // a 40 px icon, top is 30, and for the second team it is 130.
                    top = (((centerY - bitmap.getHeight()) / 2));
                } else if (item.fk_team_id == mTeam2Id) {
                    top = (((centerY - bitmap.getHeight()) / 2) + centerY);
                } else {
                    //miss top if team not founded
                    top = mIconTopPadding;
                }
                canvas.drawBitmap(bitmap, getXPosition(width, item.event_elapsed, bitmap), top, mPaintIcon);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int measuredHeight;
        // Both branches take the size from the spec, so without an exact height the view uses
        // whatever bound it is offered.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            mBounds.setEmpty();
            measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        }

        setMeasuredDimension(width, measuredHeight);
    }


    /**
     * A BitmapDrawable returns its own bitmap; any other drawable is rendered into a new ARGB_8888
     * bitmap of its intrinsic size, which must be positive for createBitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Parcelable state holding a page index; writeToParcel writes the super state and then
     * currentPage, and the Parcel constructor reads them back in that same order.
     */
    static class SavedState extends BaseSavedState {
        int currentPage;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPage);
        }

        /**
         * Parcelable requires this CREATOR to rebuild SavedState instances and arrays.
         */
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
