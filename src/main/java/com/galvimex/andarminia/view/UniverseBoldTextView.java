/*
 * Text view that sets the UNIVERSE_BOLD typeface from AppSettings in every constructor, so
 * instances inflated from XML or built in code all start with that font; a later setTypeface call
 * replaces it.
 */
package com.galvimex.andarminia.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.galvimex.andarminia.AppSettings;

public class UniverseBoldTextView extends AppCompatTextView {

    public UniverseBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public UniverseBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UniverseBoldTextView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setTypeface(AppSettings.getFont(getContext(), AppSettings.FontType.UNIVERSE_BOLD));
    }

}
