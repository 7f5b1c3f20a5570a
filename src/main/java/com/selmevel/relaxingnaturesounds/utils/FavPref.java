package com.selmevel.relaxingnaturesounds.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Favourite flag of each built-in Home sound by its index, false when unset. Config seeds the Home
 * items from it; toggles are stored in the database.
 */
public class FavPref {
    private static FavPref favPref;
    private final SharedPreferences sharedPreferences;

    private FavPref(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences("FavPref", Context.MODE_PRIVATE);
    }

    public static synchronized FavPref getInstance(Context context) {
        if (favPref == null) favPref = new FavPref(context);
        return favPref;
    }

    public boolean getSoundFav(int index) {
        return sharedPreferences.getBoolean("soundFav" + index, false);
    }
}
