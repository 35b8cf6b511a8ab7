/*
 * Draws a calendar day cell that can show a centred bitmap behind or instead of its text, plus a
 * corner marker for days with several events, and exposes custom drawable states for styling. A
 * bitmap comes either from setBitmap or, asynchronously, from setImageUrl through Picasso and
 * mTarget. Each of these setters clears the other source, so onDraw shows only one. The data,
 * enabled and even setters refresh the drawable state only when the value changes, and
 * onCreateDrawableState adds the matching attributes.
 */
package com.galvimex.andarminia.view.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.galvimex.andarminia.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class CustomCheckedTextView extends AppCompatCheckedTextView {

    private boolean hasData = false;
    private boolean isEnabled = true;
    private boolean isEven = false;

    public CustomCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CustomCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomCheckedTextView(Context context) {
        super(context);
        init();
    }

    private android.graphics.Rect mRectDest;
    private android.graphics.Rect mRectSrc;
    private Bitmap mBitmapFromRes;
    private Bitmap mBitmapFromUrl;
    /**
     * Inset on every side for URL images, read from a dimension resource.
     */
    private int mPadding;
    private Paint mPaint;
    private Matrix matrix = new Matrix();

    private void init() {
        mPadding = getResources().getDimensionPixelSize(R.dimen.m5);
        mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Refreshes on every call, even when the value is unchanged, so selectors pick up the
        // checked state.
        refreshDrawableState();
    }

    public void setHasData(boolean hasData) {
        if (hasData != this.hasData) {
            this.hasData = hasData;
            refreshDrawableState();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Full view bounds, used by onDraw to centre the resource bitmap and place the corner
        // marker; it is set only here, so drawing relies on an earlier layout pass.
        mRectDest = new android.graphics.Rect(0, 0, getWidth(), getHeight());
    }

    public void setBitmap(Bitmap bitmap) {
        // URL and resource bitmaps exclude each other, so setting one clears the other, and a URL
        // image still loading is not shown.
        Picasso.with(getContext()).cancelRequest(mTarget);
        mBitmapFromUrl = null;
        mBitmapFromRes = bitmap;
        if (mBitmapFromRes != null) {
            mRectSrc = new android.graphics.Rect(0, 0, mBitmapFromRes.getWidth(), mBitmapFromRes.getHeight());
        }
        invalidate();
    }

    private Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        // Fits the image inside newWidth by newHeight and keeps its aspect ratio: a 100x50 image
        // into 80x80 gives factors 0.8 and 1.6, the smaller 0.8 wins, and the result is 80x40.
        // createScaledBitmap rejects a zero size, so the view has to be wider and taller than
        // twice mPadding.
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        float ratio = Math.min(scaleWidth, scaleHeight);
        newWidth = (int) (ratio * width);
        newHeight = (int) (ratio * height);
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
        return resizedBitmap;
    }

    public void setImageUrl(String imageUrl) {
        // Both sources are cleared, and the cell redraws as plain text until the download arrives;
        // a null or empty URL leaves it that way.
        mBitmapFromRes = null;
        mBitmapFromUrl = null;
        invalidate();
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.with(getContext()).load(imageUrl).into(mTarget);
        }
    }

    /**
     * Kept in a field because Picasso holds targets only weakly; onBitmapLoaded stores the image
     * and triggers a redraw.
     */
    private Target mTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            mBitmapFromUrl = bitmap;
            invalidate();
        }

        // A failed load leaves the cell as plain text.
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    private boolean isMultipleEvent;

    public void setMultipleEvent(boolean isMultipleEvent) {
        // Does not invalidate, so the marker changes on the next redraw.
        this.isMultipleEvent = isMultipleEvent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmapFromRes != null) {
            // The resource bitmap is drawn unscaled and centred with integer halves; a bitmap
            // larger than the cell gets a negative offset and is cropped evenly on both sides.
            matrix.setTranslate((mRectDest.width() - mBitmapFromRes.getWidth()) / 2,
                    (mRectDest.height() - mBitmapFromRes.getHeight()) / 2);
            canvas.drawBitmap(mBitmapFromRes, matrix, mPaint);
            if (isMultipleEvent) {
                Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.calendar_corner)).getBitmap();
                // The marker sits in the bottom-right corner, inset one pixel from the bottom and
                // right edges.
                matrix.setTranslate(mRectDest.width() - bitmap.getWidth() - 1,
                        mRectDest.height() - bitmap.getHeight() - 1);
                canvas.drawBitmap(bitmap, matrix, mPaint);
            }
            // Text is drawn after the image, so the day number stays on top.
            super.onDraw(canvas);
        } else if (mBitmapFromUrl != null) {
            // Rescaled on every draw to fit inside the padding, then centred; this branch draws no
            // text, so a URL image replaces the day number.
            Bitmap bitmap = getResizedBitmap(mBitmapFromUrl, getWidth() - 2 * mPadding,
                    getHeight() - 2 * mPadding);
            canvas.drawBitmap(bitmap, (getWidth() - bitmap.getWidth()) / 2,
                    (getHeight() - bitmap.getHeight()) / 2, mPaint);
            if (isMultipleEvent) {
                Bitmap bitmapMultiple = ((BitmapDrawable) getResources().getDrawable(R.drawable.calendar_corner)).getBitmap();
                matrix.setTranslate(mRectDest.width() - bitmapMultiple.getWidth() - 1,
                        mRectDest.height() - bitmapMultiple.getHeight() - 1);
                canvas.drawBitmap(bitmapMultiple, matrix, mPaint);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    public void setIsEnabled(boolean isEnabled) {
        if (isEnabled != this.isEnabled) {
            this.isEnabled = isEnabled;
            refreshDrawableState();
        }
    }

    public void setIsEven(boolean isEven) {
        if (isEven != this.isEven) {
            this.isEven = isEven;
            refreshDrawableState();
        }
    }

    /**
     * Custom state attributes for selectors to match; enabled is present by default because
     * isEnabled starts true.
     */
    public static final int[] STATE_ENABLED = {R.attr.cal_state_enabled};
    public static final int[] STATE_HAS_DATA = {R.attr.cal_state_has_data};
    public static final int[] STATE_EVEN = {R.attr.cal_state_even};

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Reserves three extra slots, one for each custom state that may be merged below.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 3);
        if (isEnabled) {
            mergeDrawableStates(drawableState, STATE_ENABLED);
        }
        if (hasData) {
            mergeDrawableStates(drawableState, STATE_HAS_DATA);
        }
        if (isEven) {
            mergeDrawableStates(drawableState, STATE_EVEN);
        }

        return drawableState;
    }
}
