package com.selmevel.relaxingnaturesounds.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.selmevel.relaxingnaturesounds.Config;
import com.selmevel.relaxingnaturesounds.database.DatabaseContract.WallpaperEntry;
import com.selmevel.relaxingnaturesounds.database.UriHelper;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.models.enums.ListItemType;

/**
 * Brings the stored Home rows up to date with this build's built-in sounds (raw and drawable ids
 * change between builds) and stores the Home category, so Home favourites can be saved and listed.
 */
public class UpdateAsyncTask extends AsyncTask<Context, Void, Void> {

    @Override
    protected Void doInBackground(Context... contexts) {
        Context context = contexts[0];
        ContentResolver resolver = context.getContentResolver();
        // The same Home category MainActivity shows.
        Category home = new Category("", "Home, Installed, Offline, Musics", "Home", 0, "");
        home.setCategoryId(Constants.HOME_CATEGORY_ID);
        for (SoundsItem item : Config.getInstance(context).getDefaultWallpapers()) {
            if (ListItemType.AD.name().equalsIgnoreCase(item.getType())) continue;
            ContentValues values = CastingUtils.getValuesFromSoundItemAndCategory(context, item, home);
            // A row already there keeps its favourite flag; a new one starts with Config's (FavPref).
            ContentValues update = new ContentValues(values);
            update.remove(WallpaperEntry.isFav);
            if (resolver.update(UriHelper.WALLPAPER_URI, update, WallpaperEntry.wallpaperId + "=?", new String[]{item.getWallpaperId()}) == 0) {
                resolver.insert(UriHelper.WALLPAPER_URI, values);
            }
        }
        return null;
    }
}
