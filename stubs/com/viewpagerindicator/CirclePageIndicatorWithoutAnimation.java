// Stand-in for the club's CirclePageIndicatorWithoutAnimation (a ViewPagerIndicator variant, not served anywhere): dots whose filled one jumps to the selected page.
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

/** Same dots as CirclePageIndicator, but the filled one moves only when a page is selected. */
public class CirclePageIndicatorWithoutAnimation extends CirclePageIndicator {

    public CirclePageIndicatorWithoutAnimation(Context context) {
        super(context);
    }

    public CirclePageIndicatorWithoutAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CirclePageIndicatorWithoutAnimation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean followsScroll() {
        return false;
    }
}
