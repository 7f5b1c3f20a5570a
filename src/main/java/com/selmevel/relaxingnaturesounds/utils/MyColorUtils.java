/*
 * Provides colour and bitmap helpers. It can scale the alpha of a packed ARGB int or a parsed
 * colour string, or set alpha to an absolute value. It can derive a background colour from a
 * bitmap's vibrant Palette swatch, falling back to opaque black. It can also crop a bitmap to a
 * centred square.
 */
package com.selmevel.relaxingnaturesounds.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.core.graphics.ColorUtils;
import androidx.palette.graphics.Palette;

public class MyColorUtils {

    /**
     * Adjusts the alpha value for the given color.
     *
     * @param color The color.
     * @param alpha The factor the alpha value is multiplied by
     * @return An adjusted color.
     */

    public static int adjustAlphaFloat(@ColorInt int color, float alpha) {
        // The existing alpha is multiplied and rounded, e.g. 255 × 0.5 = 127.5 rounds to 128;
        // factors from 0 to 1 keep the result within 0–255.
        return Color.argb(Math.round(Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int adjustAlphaFloat(String color, float alpha) {
        // parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException on text
        // it cannot parse.
        int c = Color.parseColor(color);
        return Color.argb(Math.round(Color.alpha(c) * alpha), Color.red(c), Color.green(c), Color.blue(c));
    }

    public static int adjustAlphaInt(int color, int alpha) {
        // Replaces alpha outright instead of scaling it, and expects a value from 0 to 255.
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    public static int createBackgroundColorFromBitmap(Bitmap bitmap){

        // Palette generation runs synchronously on the calling thread, and getVibrantSwatch
        // returns null when no vibrant swatch is found, hence the black fallback.
        Palette.Swatch palette = Palette.from(bitmap).generate().getVibrantSwatch();

        int bgColor = (palette != null) ? palette.getRgb() : Color.BLACK;
        return bgColor;
    }

    public static int createFadedBackgroundColorFromBitmap(Bitmap bitmap, float alpha){

         // Any failure is printed and 0 is returned, which as a colour is fully transparent,
         // unlike the opaque black used when a swatch is merely missing.
         try{
             Palette.Swatch palette = Palette.from(bitmap).generate().getVibrantSwatch();
             int c = (palette != null) ? palette.getRgb() : Color.BLACK;
             return Color.argb(Math.round(Color.alpha(c) * alpha), Color.red(c), Color.green(c), Color.blue(c));
         }catch (Exception e){
             e.printStackTrace();
             return 0;
         }


    }

    /**
     * Crops the bitmap to a centered square.
     */
    public static Bitmap cropAlbumArt(Bitmap bitmap) {
        // If the image is landscape or square
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            // The crop is centred horizontally, e.g. a 400×300 bitmap gives x = 200 − 150 = 50 and
            // a 300×300 square.
            bitmap = Bitmap.createBitmap(
                    bitmap,
                    bitmap.getWidth() / 2 - bitmap.getHeight() / 2,
                    0,
                    bitmap.getHeight(),
                    bitmap.getHeight()
            );

        } else {
            // The crop is centred vertically, e.g. a 300×500 bitmap gives y = 250 − 150 = 100 and
            // a 300×300 square.
            bitmap = Bitmap.createBitmap(
                    bitmap,
                    0,
                    bitmap.getHeight() / 2 - bitmap.getWidth() / 2,
                    bitmap.getWidth(),
                    bitmap.getWidth()
            );
        }

        return bitmap;
    }

}
