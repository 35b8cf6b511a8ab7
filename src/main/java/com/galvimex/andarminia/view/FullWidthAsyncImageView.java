/*
 * Image view that takes the full width it is offered and derives its height from a width-to-height
 * ratio, where -1 means the ratio is not known. The ratio comes from the XML ratio attribute if
 * one is given; otherwise it comes from the intrinsic size of the first drawable shown after a url
 * change. setUrl decides whether to reset the ratio and forwards it to the parent,
 * setImageDrawable fills it in, and onMeasure turns it into an exact height.
 */
package com.galvimex.andarminia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.galvimex.andsportfive.R;
import com.galvimex.asyncimageview.AsyncImageView;

/**
 * Full Width AsyncImageView
 */
public class FullWidthAsyncImageView extends AsyncImageView {

    /**
     * Width divided by height; while it is -1, measuring is left entirely to the parent.
     */
    public float ratio = -1;
    /**
     * True when the XML attribute gave a value other than -1, which stops url changes from
     * resetting the ratio.
     */
    public boolean mRatioSetInXML = false;

    public FullWidthAsyncImageView(Context context) {
        // This constructor skips init, so the ratio starts as unknown and is never treated as set
        // in XML.
        super(context);
    }

    public FullWidthAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FullWidthAsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FullWidthImageView);
            ratio = a.getFloat(R.styleable.FullWidthImageView_ratio, -1);
            if (ratio != -1) mRatioSetInXML = true;
            // The TypedArray is recycled as soon as the single attribute has been read.
            a.recycle();
        }
    }

    @Override
    public boolean setUrl(String url) {
        if (url != null) {
            // we want to keep ratio if it was set in XML
            if (!mRatioSetInXML) {
                // ratio should be reset only when url has been changed
                if (getDrawable() == null || TextUtils.isEmpty(getUrl()) || !url.equals(getUrl())) {
                    ratio = -1;
                }
            }
        }
        // A null url skips the reset and still forwards the current ratio.
        return super.setUrl(url, this.ratio);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // compute ratio from the drawable only while it is not yet known
        if (ratio == -1) {
            // An 800x400 drawable gives a ratio of 2.0; invalidate runs even for a null drawable
            // while the ratio is unknown.
            if (drawable != null)
                ratio = (float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
            // force update layout params
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio != -1) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // A width of 1080 with a ratio of 2.0 gives a height of 540, and both specs become
            // EXACTLY so the parent measures at that size.
            int height = (int) ((float) width / ratio);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
