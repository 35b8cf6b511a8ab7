/*
 * Keeps one Typeface per FontType in a static EnumMap and loads each from the app's assets the
 * first time it is requested.
 */
package com.galvimex.andarminia;

import android.content.Context;
import android.graphics.Typeface;

import java.util.EnumMap;
import java.util.Map;

/**
 * App-wide settings. The club fonts are read from assets once and kept.
 */
public class AppSettings {

    public enum FontType {
        UNIVERSE("fonts/Universe.ttf"),
        UNIVERSE_BOLD("fonts/Universe-Bold.ttf");

        private final String mPath;

        FontType(String path) {
            mPath = path;
        }
    }

    private static final Map<FontType, Typeface> sFonts = new EnumMap<>(FontType.class);

    /**
     * Being synchronized stops two threads from both missing and both loading the same font. The
     * first call for a type creates the font, and every later call returns that same instance,
     * from any Context.
     */
    public static synchronized Typeface getFont(Context context, FontType type) {
        Typeface font = sFonts.get(type);
        if (font == null) {
            font = Typeface.createFromAsset(context.getAssets(), type.mPath);
            sFonts.put(type, font);
        }
        return font;
    }
}
