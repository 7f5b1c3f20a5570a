/*
 * Robolectric test of the data seeding and upgrade that run at launch. The first launch fills the
 * provider with Home-category sound rows. Later launches compare the versionCode stored in the
 * UPGRADE prefs to decide whether those rows are written again. setUp resets the provider that
 * DatabaseProviderTest also uses. firstHomeRow reads the first Home row by position, and relaunch
 * fakes a previous version before launching again.
 */
package com.selmevel.relaxingnaturesounds.utils;

import static com.selmevel.relaxingnaturesounds.database.DatabaseProviderTest.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

import com.selmevel.relaxingnaturesounds.Device;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.database.DatabaseContract.CategoriesEntry;
import com.selmevel.relaxingnaturesounds.database.DatabaseContract.WallpaperEntry;
import com.selmevel.relaxingnaturesounds.database.DatabaseProviderTest;
import com.selmevel.relaxingnaturesounds.database.UriHelper;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateAsyncTaskTest {

    private static SoundsItem firstHomeRow(ContentResolver resolver) {
        // Rows are sorted by position ascending; asserting a count of 10 on every call also shows
        // that a relaunch adds no duplicate rows.
        Cursor cursor = resolver.query(UriHelper.WALLPAPER_URI, CastingUtils.wallpapersSelectionArray,
                WallpaperEntry.categoryId + "=?", new String[]{"Home"}, WallpaperEntry.position + " ASC");
        assertEquals(10, cursor.getCount());
        SoundsItem item = new SoundsItem(cursor);
        cursor.close();
        return item;
    }

    private static void relaunch(MainActivity activity, int storedVersion) {
        // commit makes the faked stored version visible before the launch reads it, and that value
        // decides whether the refresh runs.
        activity.getSharedPreferences("UPGRADE", Context.MODE_PRIVATE).edit().putInt("versionCode", storedVersion).commit();
        Device.launch();
        // Gives the launch's background work 300 ms to finish before the caller queries the
        // provider.
        Device.settle(300);
    }

    @Before
    public void setUp() throws Exception {
        DatabaseProviderTest.resetProvider();
    }

    @After
    public void tearDown() {
        Device.settle(0);
    }

    /** Job 1: the first launch stores the built-in sounds under the Home category; a launch after another version refreshes them and keeps favourites, one at 60 leaves them. */
    @Test
    public void launchSeedsHomeRowsAndAnUpdateKeepsFavourites() {
        MainActivity activity = Device.launch().get();
        Device.settle(300);
        ContentResolver resolver = activity.getContentResolver();
        assertEquals("[Home]", column(resolver.query(UriHelper.CATEGORY_URI, null, null, null, null), CategoriesEntry.categoryId).toString());
        SoundsItem first = firstHomeRow(resolver);
        assertEquals(activity.getString(R.string.wallpaper1), first.getName());
        assertEquals(String.valueOf(R.raw.wallpaper1_sound), first.getSoundRaw());

        // Layout must run first so the RecyclerView has bound a holder at position 0 whose
        // favourite toggle can be clicked.
        Device.layout(activity);
        ((RecyclerView) activity.findViewById(R.id.recyclerView_home_sounds)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.frame_item_fav).performClick();
        // soundRaw is overwritten with "0" as a marker; the real sound id comes back only if the
        // row is rewritten.
        ContentValues stale = new ContentValues();
        stale.put(WallpaperEntry.soundRaw, "0");
        resolver.update(UriHelper.WALLPAPER_URI, stale, WallpaperEntry.wallpaperId + "=?", new String[]{first.getWallpaperId()});
        // With 60 stored the marker stays, so no refresh ran.
        relaunch(activity, 60);
        assertEquals("0", firstHomeRow(resolver).getSoundRaw());

        // With 59 stored the rows are refreshed: the sound id returns, and the favourite flag set
        // above survives the rewrite.
        relaunch(activity, 59);
        SoundsItem refreshed = firstHomeRow(resolver);
        assertEquals(String.valueOf(R.raw.wallpaper1_sound), refreshed.getSoundRaw());
        assertTrue(refreshed.getFav());
    }
}
