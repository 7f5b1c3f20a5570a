/*
 * Looks up drawable and string resources by name in the app's own package and loads them, so
 * callers such as NotificationUtils can name icons with constants instead of R ids.
 */
package com.selmevel.relaxingnaturesounds.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public class ResUtils {
    Context context;
    public ResUtils(Context context)
    {
        this.context = context;
    }

    public @DrawableRes int getDrawableId(String icon) {
        // getIdentifier returns 0 when no drawable has this name.
        return context.getResources().getIdentifier(icon, Constants.RESOURCE_CONSTANTS.RES_DRAWABLE, context.getPackageName());
    }

    public @StringRes int getStringId(String name)
    {
        return context.getResources().getIdentifier(name, Constants.RESOURCE_CONSTANTS.RES_STRING, context.getPackageName());
    }

    public Drawable getDrawable(String name) {
        int iconId = getDrawableId(name);
        // Lollipop and later use the overload that takes a theme, passing null. Older versions use
        // the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return context.getResources().getDrawable(iconId, null);
        else
            return context.getResources().getDrawable(iconId);
    }

    public String getString(String name) {
        int stringId = getStringId(name);
        // An id of 0 from a missing name makes getString throw Resources.NotFoundException.
        return context.getResources().getString(stringId);
    }
}
