/*
 * Tests the Downloads screen reached from the drawer, and provides public helpers that other tests
 * import. download() stores an item as a finished download would: one-byte files at DownloadUtils'
 * paths, remote urls in DownloadPrefs, then the provider row with local paths, so the screen reads
 * it like a real download. drawer, tabs and page move around the screen and read it after drawer()
 * or a pause and resume has rebuilt it. The tests cover listing by category and position,
 * playback, opening Details to set a wallpaper, refreshing on return, and deleting.
 */
package com.selmevel.relaxingnaturesounds.ui.downloads;

import static com.selmevel.relaxingnaturesounds.database.DatabaseProviderTest.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selmevel.relaxingnaturesounds.Device;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.database.DatabaseContract.WallpaperEntry;
import com.selmevel.relaxingnaturesounds.database.DatabaseProvider;
import com.selmevel.relaxingnaturesounds.database.DatabaseProviderTest;
import com.selmevel.relaxingnaturesounds.database.UriHelper;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.models.MinimalSoundObject;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.service.MediaPlayerService;
import com.selmevel.relaxingnaturesounds.ui.detailsmelodies.DetailsMelodiesActivity;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.utils.CastingUtils;
import com.selmevel.relaxingnaturesounds.utils.DownloadPrefs;
import com.selmevel.relaxingnaturesounds.utils.DownloadUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class DownloadsRootFragmentTest {
    /**
     * The activity each test launches. tearDown reads it, so every test must set it.
     */
    private MainActivity activity;

    public static Category category(String id, String name, int position) {
        // The blank strings fill constructor fields these tests don't read; the id is set
        // afterwards.
        Category category = new Category("", "", name, position, "");
        category.setCategoryId(id);
        return category;
    }

    /**
     * Stores an item as the marketplace's finished download does: its files where
     * DownloadUtils.getFile puts them, the remote urls in DownloadPrefs, then the row with its
     * category through CastingUtils and the provider.
     */
    public static SoundsItem download(Context context, Category category, String id, String name, int position) throws Exception {
        DownloadUtils downloadUtils = new DownloadUtils(context);
        // The item starts with remote urls built from the id; both are replaced below by the local
        // file paths.
        SoundsItem item = new SoundsItem(category.getCategoryId(), "", "", name, position, 0, "",
                "http://127.0.0.1/" + id + ".ogg", "http://127.0.0.1/" + id + ".png", "", "", "", "", "ogg", id, false);
        File sound = downloadUtils.getFile(context, "audio", id, "ogg");
        File wallpaper = downloadUtils.getFile(context, "wallpaper", id, "jpg");
        // One byte in each is enough for the files to exist.
        // downloadedRowOpensDetailsThatSetsItsWallpaper overwrites the image with a real PNG when
        // it needs one that decodes.
        Files.write(sound.toPath(), new byte[]{1});
        Files.write(wallpaper.toPath(), new byte[]{1});
        // DownloadPrefs receives the remote urls, so this must run before setSoundUrlOgg and
        // setWallpaperUrl overwrite them.
        DownloadPrefs.getInstance().savePath(context, new MinimalSoundObject(category.getCategoryId(), id, item.getSoundUrlOgg(), item.getWallpaperUrl()));
        item.setSoundUrlOgg(sound.toString());
        item.setWallpaperUrl(wallpaper.toString());
        // The stored row and the returned item both carry the local paths. Tests compare those
        // paths with the player's source and check them after a delete.
        new DatabaseProvider().insert(UriHelper.WALLPAPER_URI, CastingUtils.getValuesFromSoundItemAndCategory(context, item, category));
        return item;
    }

    /** The store call of the hearts on Downloads, Favourites and Marketplace rows. */
    public static void favourite(Context context, SoundsItem item, boolean fav) {
        // The row is matched by wallpaperId alone.
        item.setFav(fav);
        new DatabaseProvider().update(UriHelper.WALLPAPER_URI, CastingUtils.getValuesFromSoundItem(context, item),
                WallpaperEntry.wallpaperId + "=?", new String[]{item.getWallpaperId()});
    }

    /** Taps a drawer row: 0 Home, 1 Downloads, 3 Favorite. */
    public static void drawer(MainActivity activity, int row) {
        Device.layout(activity);
        ((ListView) activity.findViewById(R.id.list_menu_home)).getChildAt(row).findViewById(R.id.linear_nav_item).performClick();
        Device.settle(300);
        Device.layout(activity);
    }

    public static List<String> tabs(MainActivity activity) {
        TabLayout tabLayout = activity.findViewById(R.id.tabLayout_categoriesViewPager_categoryTabs);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) out.add(tabLayout.getTabAt(i).getText().toString());
        return out;
    }

    /** The list on a tab of the shown Downloads or Favourites screen. */
    public static RecyclerView page(MainActivity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.viewPager_categoriesViewPager_categoryPager);
        // The page the pager shows, found under the tag it was added with.
        String tag = "android:switcher:" + pager.getId() + ":" + ((FragmentPagerAdapter) pager.getAdapter()).getItemId(tab);
        // Pages live in the child fragment manager of the fragment shown in container_fragments.
        // requireView throws if that tab's page has not created its view yet.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_fragments).getChildFragmentManager()
                .findFragmentByTag(tag).requireView().findViewById(R.id.recyclerView_category_sounds);
    }

    @Before
    public void setUp() throws Exception {
        // Each test starts from whatever resetProvider leaves, so rows stored by another test
        // don't show up as downloads.
        DatabaseProviderTest.resetProvider();
    }

    @After
    public void tearDown() {
        // Uses Home's stop button when a test left the sound playing, so the static player is idle
        // for the next test.
        if (MediaPlayerService.relaxingMediaPlayerMelodies.isPlaying())
            activity.findViewById(R.id.imageView_home_stop).performClick();
        Device.settle(0);
    }

    /** Job 4: "No Downloads" beside the Home rows; then a tab per downloaded category by position, rows by position; a row plays its file from the host's files folder, named in the notification. */
    @Test
    public void downloadsScreenListsDownloadsPerCategoryAndPlaysThem() throws Exception {
        activity = Device.launch().get();
        drawer(activity, 1);
        assertTrue(Device.texts(activity.getWindow().getDecorView()).contains("No Downloads"));

        // Water has position 1 and Music 5, so Water's tab comes first. Brook (position 1) lists
        // before Drops (position 2) although it is stored after it.
        Category water = category("cat_water", "Water", 1);
        download(activity, category("music", "Music", 5), "m1", "Piano", 0);
        download(activity, water, "w2", "Drops", 2);
        SoundsItem brook = download(activity, water, "w1", "Brook", 1);
        // Leaving Downloads and coming back rebuilds it with the new rows.
        drawer(activity, 0);
        drawer(activity, 1);
        assertEquals(Arrays.asList("Water", "Music"), tabs(activity));
        RecyclerView sounds = page(activity, 0);
        RecyclerView music = page(activity, 1);
        assertEquals(Arrays.asList("Brook", "Drops"), Device.texts(sounds));
        assertEquals(Arrays.asList("Piano"), Device.texts(music));
        // Sound categories use a grid, while the music category uses a plain list.
        assertTrue(sounds.getLayoutManager() instanceof GridLayoutManager);
        assertFalse(music.getLayoutManager() instanceof GridLayoutManager);
        View row = sounds.findViewHolderForAdapterPosition(0).itemView;
        for (int id : new int[]{R.id.imageView_homeSoundItem_play, R.id.imageView_homeSoundItem_volume, R.id.frame_item_fav, R.id.frame_item_del})
            assertTrue(row.findViewById(id).isShown());

        row.findViewById(R.id.imageView_homeSoundItem_play).performClick();
        Device.settle(200);
        assertTrue(MediaPlayerService.relaxingMediaPlayerMelodies.isPlaying());
        // The player's source is the local path download() stored, not the remote url.
        assertEquals(brook.getSoundUrlOgg(), MediaPlayerService.relaxingMediaPlayerMelodies.getRawId());
        assertTrue(row.findViewById(R.id.imageView_homeSoundItem_play).isSelected());
        assertEquals("Brook", shadowOf(Device.service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
    }

    /** A downloaded row's image opens Details for it from the host's files folder; its "Set wallpaper" applies the downloaded image. */
    @Test
    public void downloadedRowOpensDetailsThatSetsItsWallpaper() throws Exception {
        activity = Device.launch().get();
        SoundsItem brook = download(activity, category("cat_water", "Water", 1), "w1", "Brook", 0);
        // Replaces the one-byte placeholder with a 7×5 PNG, so the size of the applied wallpaper
        // can be checked.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", new File(brook.getWallpaperUrl()));
        drawer(activity, 1);
        page(activity, 0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView_homeSoundItem_roundedImageView).performClick();
        Device.settle(0);

        DetailsMelodiesActivity details = Robolectric.buildActivity(DetailsMelodiesActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        Device.settle(0);
        // Eight seconds let the controls fade so Set wallpaper shows, as on the details screen
        // opened from Home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals("Brook", ((TextView) details.findViewById(R.id.text_detailsMelodies_title)).getText().toString());
        assertTrue(details.findViewById(R.id.layout_detailsMelodies_setWallpaper).isShown());
        details.findViewById(R.id.layout_detailsMelodies_setWallpaper).performClick();
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(details)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The applied wallpaper must be the downloaded 7×5 image itself.
        assertEquals(Arrays.asList(7, 5), Arrays.asList(wallpaper.getWidth(), wallpaper.getHeight()));
        assertEquals("Brook applied to your home screen", ShadowToast.getTextOfLatestToast());
    }

    /** The same screen, back from the background, follows its downloads: tabs hide the label, and the label clears the emptied tabs. */
    @Test
    public void downloadsScreenFollowsItsDownloadsWhenItReturns() throws Exception {
        ActivityController<MainActivity> controller = Device.launch();
        activity = controller.get();
        drawer(activity, 1);
        View label = activity.findViewById(R.id.textView_categoriesViewPager_noItemFound);
        download(activity, category("cat_water", "Water", 1), "w1", "Brook", 0);
        // The download happens while the screen is shown. A pause and resume must pick up the new
        // tab and hide the empty label.
        controller.pause().resume();
        Device.settle(300);
        Device.layout(activity);
        assertEquals(Arrays.asList("Water"), tabs(activity));
        assertFalse(label.isShown());

        // Deleting the only row and then returning must remove the Water tab and show the label
        // again.
        page(activity, 0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.frame_item_del).performClick();
        Device.settle(500);
        controller.pause().resume();
        Device.settle(300);
        assertTrue(label.isShown());
        assertEquals(Arrays.asList(), tabs(activity));
    }

    /** Job 5: delete drops the row and its files, empties the list and shows the toast; the emptied tab is gone on return. */
    @Test
    public void deleteRemovesRowFilesAndEmptiedTab() throws Exception {
        activity = Device.launch().get();
        download(activity, category("cat_water", "Water", 1), "w1", "Brook", 0);
        SoundsItem piano = download(activity, category("music", "Music", 5), "m1", "Piano", 0);
        drawer(activity, 1);
        RecyclerView music = page(activity, 1);
        music.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.frame_item_del).performClick();
        Device.settle(500);

        assertEquals(activity.getString(R.string.removed_from_downloads), ShadowToast.getTextOfLatestToast());
        assertEquals(0, music.getAdapter().getItemCount());
        assertFalse(new File(piano.getSoundUrlOgg()).exists());
        assertFalse(new File(piano.getWallpaperUrl()).exists());
        // Swapping m1 for w1 in the path gives Brook's sound file, which must survive the other
        // row's delete.
        assertTrue(new File(piano.getSoundUrlOgg().replace("m1", "w1")).exists());
        // Outside the Home category, only w1 is left in the table.
        assertEquals(Arrays.asList("w1"), column(activity.getContentResolver().query(UriHelper.WALLPAPER_URI,
                CastingUtils.wallpapersSelectionArray, WallpaperEntry.categoryId + "!=?", new String[]{"Home"}, null), WallpaperEntry.wallpaperId));
        // Coming back must drop the emptied Music tab.
        drawer(activity, 0);
        drawer(activity, 1);
        assertEquals(Arrays.asList("Water"), tabs(activity));
    }
}
