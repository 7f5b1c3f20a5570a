/*
 * Provides one app-wide Fonts instance, which loads the roman typeface from assets on first
 * request and then reuses it.
 */
package com.selmevel.relaxingnaturesounds.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Typefaces from the app's assets, each loaded once.
 */
public class Fonts {

    private static Fonts fonts;
    private final Context context;
    private Typeface romanFont;

    private Fonts(Context context) {
        // The application context is kept so the long-lived singleton holds no reference to an
        // activity.
        this.context = context.getApplicationContext();
    }

    public static Fonts getInstance(Context context) {
        if (fonts == null) fonts = new Fonts(context);
        return fonts;
    }

    public Typeface getRomanFont() {
        if (romanFont == null) romanFont = Typeface.createFromAsset(context.getAssets(), "fonts/roman.ttf");
        return romanFont;
    }
}
