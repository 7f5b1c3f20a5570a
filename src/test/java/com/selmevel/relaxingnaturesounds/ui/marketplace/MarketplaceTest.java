/*
 * Runs the Marketplace from the app's start. Files are served by a LocalServer from a temporary
 * copy of stubs/data/files, and categories and items are read from the JSON file named by the
 * firestore.data property. setUp resets the process-wide caches, preference singletons and
 * database provider, because earlier tests leave them filled. Each test opens the Marketplace from
 * drawer row 2, finds a tab's list by category name, and waits with until() for work that ends on
 * background threads. Results are checked on screen, in the content provider, in files under the
 * app's files directory, and in the requests the server recorded. tearDown stops both static
 * ExoPlayer wrappers, the server and the properties, so nothing plays into the next test.
 */
package com.selmevel.relaxingnaturesounds.ui.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.material.tabs.TabLayout;
import com.selmevel.relaxingnaturesounds.Device;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.base.MyApplication;
import com.selmevel.relaxingnaturesounds.database.DatabaseProvider;
import com.selmevel.relaxingnaturesounds.database.UriHelper;
import com.selmevel.relaxingnaturesounds.inapp.InAppActivity;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.ui.marketplace.adapter.MusicAdViewHolder;
import com.selmevel.relaxingnaturesounds.ui.marketplace.adapter.OnlineRecyclerViewAdapter;
import com.selmevel.relaxingnaturesounds.ui.marketplace.adapter.SoundAdViewHolder;
import com.selmevel.relaxingnaturesounds.utils.MyPrefs;
import com.selmevel.relaxingnaturesounds.utils.PlayingPref;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The Marketplace run from the app's start against the local server (port test.server.port, which
 * api.baseUrl names) and the test's own Firestore data (target/test-classes/marketplace.json).
 */
@RunWith(RobolectricTestRunner.class)
public class MarketplaceTest {
    /**
     * Store page prefix that promotion tiles must open, followed by the promoted package.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set to null by a test that stops the server itself, which is why tearDown checks for null.
     */
    private LocalServer server;
    /**
     * Launched on first use by openMarketplace, or earlier by a test that needs Home first.
     */
    private MainActivity activity;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // the sample files, plus one long enough to arrive in several parts
        File files = tmp.newFolder("files");
        // Copies each sample file into the per-test folder; the stubs folder must exist, or
        // listFiles returns null and the loop throws.
        for (File f : new File("stubs/data/files").listFiles()) Files.copy(f.toPath(), new File(files, f.getName()).toPath());
        // 60000 bytes, so the server sends this file in more than one piece.
        Files.write(new File(files, "long.ogg").toPath(), new byte[60000]);
        // The server reads this property for the folder it serves, so it is set before start.
        System.setProperty("localserver.files", files.getPath());
        // The port must match the one named in api.baseUrl, so the app's requests reach this
        // server.
        server = LocalServer.start(Integer.getInteger("test.server.port"));
        // Set before any activity launches, because the app's data source reads it when it loads.
        System.setProperty("firestore.data", "target/test-classes/marketplace.json");
        app = RuntimeEnvironment.getApplication();
        // the device's part: every device has an id
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d5a1b2c3d4");
        // process-wide state of earlier tests: caches, preference singletons, the database
        MyApplication.categories.clear();
        MyApplication.soundsItemList.clear();
        MyApplication.musicItemList.clear();
        // The static singleton instances are cleared so the next access builds them again instead
        // of reusing objects from an earlier test's application.
        ReflectionHelpers.setStaticField(MyPrefs.class, "myPrefs", null);
        ReflectionHelpers.setStaticField(PlayingPref.class, "playingPref", null);
        ReflectionHelpers.setStaticField(DatabaseProvider.class, "databaseHelper", null);
        // Registers the provider again under its authority so this test's queries reach a fresh
        // helper.
        Robolectric.setupContentProvider(DatabaseProvider.class, "com.selmevel.relaxwatersounds");
    }

    @After
    public void tearDown() {
        // Lets queued callbacks finish before the players are stopped.
        Device.settle(50);
        // These players are static and outlive the activity, so a preview still playing would
        // carry into the next test.
        OnlineRecyclerViewAdapter.SoundExoPlayer.stop();
        OnlineRecyclerViewAdapter.MusicExoPlayer.stop();
        if (server != null) server.stop();
        System.clearProperty("firestore.data");
        System.clearProperty("localserver.files");
    }

    /** Job 1: offline, the "no internet" text (tap retries); back online, a pull loads the tabs. */
    @Test
    public void categoriesOfflineThenPullToRefresh() {
        // Network is off before opening, so the first load already sees no connection.
        setOnline(false);
        openMarketplace();
        View noInternet = activity.findViewById(R.id.textView_categoriesViewPager_noInternetConnection);
        until(() -> noInternet.getVisibility() == View.VISIBLE);
        TabLayout tabs = activity.findViewById(R.id.tabLayout_categoriesViewPager_categoryTabs);
        assertEquals(0, tabs.getTabCount());

        // A tap retries at once: the spinner shows and the text hides, and while offline the text
        // comes back.
        noInternet.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.spinKitView_categoriesViewPager_loading).getVisibility());
        assertEquals(View.GONE, noInternet.getVisibility());
        until(() -> noInternet.getVisibility() == View.VISIBLE);

        setOnline(true);
        // Pulling on the swipe layout is the path that reloads once online.
        pull(activity.findViewById(R.id.swipeRefresh_categoriesViewPager_reload));
        until(() -> tabs.getTabCount() > 0);
        // only this app's active categories, by position, after the Music tab
        assertEquals("[Music, Forest, Water]", tabTitles(tabs).toString());
        assertEquals(View.GONE, noInternet.getVisibility());
    }

    /** Job 2: a category's sounds by position with name, price label and count; a promotion tile. */
    @Test
    public void categoryPageListsItsSounds() {
        openMarketplace();
        RecyclerView water = list("Water");
        // Two sounds plus one promotion tile.
        assertEquals(3, water.getAdapter().getItemCount());
        // Rows come in position order and show name, a Paid or Free label, and a download count in
        // short form such as 1.5K.
        assertEquals("[Stream, Paid, 1.5K]", Device.texts(row(water, 0)).toString());
        assertEquals("[Rain, Free, 12]", Device.texts(row(water, 1)).toString());
        assertTrue(water.findViewHolderForAdapterPosition(2) instanceof SoundAdViewHolder);
        assertEquals("[Sleep Stories]", Device.texts(row(water, 2)).toString());
        assertEquals("[Birds, Free, 7]", Device.texts(row(list("Forest"), 0)).toString());
        ImageView image = row(water, 0).findViewById(R.id.imageView_homeSoundItem_roundedImageView);
        // The row image is fetched asynchronously and becomes a BitmapDrawable once it arrives.
        until(() -> image.getDrawable() instanceof BitmapDrawable);
    }

    /** Job 3: the music list, with promotion and ad rows for a free user. */
    @Test
    public void musicTabListsMusicWithAdRows() {
        openMarketplace();
        RecyclerView music = list("Music");
        // Six rows for a free user: music entries plus a promotion tile at position 2 and an ad
        // row at position 5.
        assertEquals(6, music.getAdapter().getItemCount());
        assertEquals("[Calm Piano, Free, 9]", Device.texts(row(music, 0)).toString());
        assertEquals("[Night Strings, Paid, 4]", Device.texts(row(music, 1)).toString());
        assertTrue(music.findViewHolderForAdapterPosition(2) instanceof MusicAdViewHolder);
        assertEquals("[Meditation]", Device.texts(row(music, 2)).toString());
        // after the 5th entry comes an ad row
        assertTrue(music.findViewHolderForAdapterPosition(5) instanceof MusicAdViewHolder);
    }

    /** Pull to refresh on the Music tab after the data lost two items: the rows match the new list, with counts in millions. */
    @Test
    public void musicPullShowsAShorterList() throws Exception {
        File data = new File(tmp.getRoot(), "marketplace.json");
        String text = new String(Files.readAllBytes(new File("target/test-classes/marketplace.json").toPath()), "UTF-8");
        // A second category named Music: its page and the Music page load the shared list together.
        Files.write(data.toPath(), text.replace("\"name\":\"Off\",\"position\":3,\"status\":false", "\"name\":\"Music\",\"position\":3,\"status\":true").getBytes("UTF-8"));
        // The app reads the edited copy because the property points at it before launch.
        System.setProperty("firestore.data", data.getPath());
        openMarketplace();
        RecyclerView music = list("Music");
        Fragment market = activity.getSupportFragmentManager().findFragmentByTag("Marketplace");
        // Each OnlineMusicFragment page is waited on separately; each must reach the same 6 rows
        // before the data changes.
        for (Fragment page : market.getChildFragmentManager().getFragments()) {
            if (page instanceof OnlineMusicFragment) {
                RecyclerView each = page.getView().findViewById(R.id.recyclerView_category_sounds);
                until(() -> each.getAdapter() != null && each.getAdapter().getItemCount() > 0);
                Device.settle(300);
                assertEquals(6, each.getAdapter().getItemCount());
            }
        }
        // The data changes behind the running app: the replaceAll rewrites "status":true after the
        // m_harp and m_flute keys, and the count of 9 becomes 2500000, which should show as 2.5M.
        Files.write(data.toPath(), text.replaceAll("(\"(m_harp|m_flute)\".*)\"status\":true", "$1\"status\":false")
                .replace("\"numberOfDownloads\":9}", "\"numberOfDownloads\":2500000}").getBytes("UTF-8"));
        // The list's parent is the swipe layout that receives the pull.
        pull((View) music.getParent());
        until(() -> "Updated Music".equals(ShadowToast.getTextOfLatestToast()));
        Device.layout(activity);
        // The refreshed page has three rows, two music items and the Meditation promotion,
        // matching the shorter list.
        assertEquals(3, music.getChildCount());
        assertEquals("[Calm Piano, Free, 2.5M, Night Strings, Paid, 4, Meditation]", Device.texts(music).toString());
    }

    /** Job 4: play streams the row's Ogg from the local server: spinner, then playing; another row or pause stops it. */
    @Test
    public void playStreamsPreview() throws InterruptedException {
        // The decoder must be in place before ExoPlayer looks for a Vorbis codec.
        installVorbisDecoder();
        openMarketplace();
        RecyclerView water = list("Water");
        View rain = row(water, 1), stream = row(water, 0);
        View play = rain.findViewById(R.id.imageView_homeSoundItem_play);
        View spinner = rain.findViewById(R.id.spinKitView_homeSoundItem_buffering);
        play.performClick();
        // The row's spinner must be seen before the row turns selected, and it hides once playing.
        assertTrue("buffering first", playing(play, spinner));
        assertEquals(View.GONE, spinner.getVisibility());
        // The player is a private field of the wrapper, so it is read by reflection to check its
        // real state and format.
        ExoPlayer exo = ReflectionHelpers.getField(OnlineRecyclerViewAdapter.SoundExoPlayer, "exoPlayer");
        assertTrue(exo.isPlaying());
        assertEquals("audio/vorbis", ((SimpleExoPlayer) exo).getAudioFormat().sampleMimeType);
        assertEquals("w_rain", PlayingPref.getInstance(app).getCurrentPlayingSound().getWallpaperId());
        // The preview is fetched once from the local server.
        assertEquals(1, received("GET /files/rain.ogg"));

        stream.findViewById(R.id.imageView_homeSoundItem_play).performClick();
        playing(stream.findViewById(R.id.imageView_homeSoundItem_play), spinner);
        // Starting another row deselects the first, since only one preview plays at a time.
        assertFalse(row(water, 1).findViewById(R.id.imageView_homeSoundItem_play).isSelected());
        assertEquals("w_stream", OnlineRecyclerViewAdapter.SoundExoPlayer.getCurrentlyPlaying().getWallpaperId());

        // Tapping the playing row again pauses it.
        row(water, 0).findViewById(R.id.imageView_homeSoundItem_play).performClick();
        Device.settle(100);
        assertFalse(row(water, 0).findViewById(R.id.imageView_homeSoundItem_play).isSelected());
        assertFalse(OnlineRecyclerViewAdapter.SoundExoPlayer.isPlaying);
    }

    /** Job 5: a free item downloads with the ring, becomes a downloaded row in the database and is counted once. */
    @Test
    public void freeItemDownloads() {
        openMarketplace();
        RecyclerView water = list("Water");
        row(water, 1).findViewById(R.id.imageView_homeSoundItem_download).performClick();
        // The ring shows as soon as the download button is tapped.
        assertEquals(View.VISIBLE, row(water, 1).findViewById(R.id.circularProgressIndicator_homeSoundItem_downloadProgress).getVisibility());
        until(() -> "Added to downloads".equals(ShadowToast.getTextOfLatestToast()));
        Device.layout(activity);
        View rain = row(water, 1);
        // A downloaded row drops its price label, and its count rises from 12 to 13.
        assertEquals("[Rain, 13]", Device.texts(rain).toString());
        assertEquals(View.GONE, rain.findViewById(R.id.imageView_homeSoundItem_download).getVisibility());
        assertEquals(View.VISIBLE, rain.findViewById(R.id.container_fav_del).getVisibility());
        // Audio is saved as audio/<wallpaperId>.ogg and the image as wallpaper/<wallpaperId>.jpg
        // under the app's files directory.
        assertEquals(3718, new File(app.getFilesDir(), "audio/w_rain.ogg").length());
        assertTrue(new File(app.getFilesDir(), "wallpaper/w_rain.jpg").isFile());
        // Exactly one provider row exists for the item, so it is stored once.
        assertEquals(1, rows("w_rain"));
        try (Cursor c = app.getContentResolver().query(UriHelper.WALLPAPER_URI, null, "wallpaperId=?", new String[]{"w_rain"}, null)) {
            assertEquals("c_water", c.getString(c.getColumnIndexOrThrow("categoryId")));
        }
        // The counter post carries the wallpaperId and the deviceId set in setUp.
        until(() -> received("POST /admin/wallpaper/incrementWallpapersDownloads {wallpaperId=w_rain, deviceId=5e1f00d5a1b2c3d4}") == 1);
        // Drawer row 1 (Downloads) then lists the new sound.
        drawer(1);
        until(() -> Device.texts(Device.layout(activity)).contains("Rain"));
    }

    /** A download that fails (server gone) shows the toast and leaves the row online and out of the database. */
    @Test
    public void failedDownloadLeavesRowOnline() {
        openMarketplace();
        RecyclerView water = list("Water");
        // The server is stopped after the list has loaded, so only the download fails; the field
        // is nulled so tearDown does not stop it twice.
        server.stop();
        server = null;
        row(water, 1).findViewById(R.id.imageView_homeSoundItem_download).performClick();
        until(() -> "Unable to download, Please check internet connection...".equals(ShadowToast.getTextOfLatestToast()));
        Device.layout(activity);
        assertEquals(View.VISIBLE, row(water, 1).findViewById(R.id.imageView_homeSoundItem_download).getVisibility());
        // A failed download leaves the download button visible and writes no provider row.
        assertEquals(0, rows("w_rain"));
    }

    /** Job 6: promotion tiles on Home and in the Marketplace show their name and open the store page. */
    @Test
    public void promotionTilesOpenTheStore() {
        activity = Device.launch().get();
        RecyclerView home = activity.findViewById(R.id.recyclerView_home_sounds);
        Device.layout(activity);
        // Position 4 of the Home grid is the built-in promotion tile.
        home.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals(STORE + "com.selmevel.brainwaves", startedUrl());

        openMarketplace();
        View tile = row(list("Water"), 2);
        // The tile's icon loads asynchronously and is waited on before the click.
        until(() -> ((ImageView) tile.findViewById(R.id.imageView_ad_icon)).getDrawable() instanceof BitmapDrawable);
        tile.performClick();
        assertEquals(STORE + "com.example.sleep", startedUrl());
        View musicTile = row(list("Music"), 2);
        assertEquals("[Meditation]", Device.texts(musicTile).toString());
        musicTile.performClick();
        assertEquals(STORE + "com.example.meditation", startedUrl());
    }

    /** Download button, free user: no connection → toast; paid item → reward dialog: subscribe opens InApp, watch downloads. */
    @Test
    public void paidItemForFreeUserAsksForRewardOrSubscription() {
        openMarketplace();
        RecyclerView water = list("Water");
        setOnline(false);
        // While offline, the paid item shows only a toast and opens no dialog.
        row(water, 0).findViewById(R.id.imageView_homeSoundItem_download).performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());
        setOnline(true);

        row(water, 0).findViewById(R.id.imageView_homeSoundItem_download).performClick();
        // Subscribing opens InAppActivity and fetches no file.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_subscribe).performClick();
        assertEquals(InAppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, received("GET /files/waves.ogg"));

        row(water, 0).findViewById(R.id.imageView_homeSoundItem_download).performClick();
        // Watching the reward ad leads into the same download as a free item.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_view_reward_ad).performClick();
        until(() -> "Added to downloads".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(app.getFilesDir(), "audio/w_stream.ogg").isFile());
        until(() -> received("POST /admin/wallpaper/incrementWallpapersDownloads") == 1);
    }

    /** A paying user (purchase flag as a purchase stores it): "Purchased", no promotions or ad rows, paid items download at once. */
    @Test
    public void payingUserGetsPaidItemsWithoutPromotions() {
        // The flag is stored before the Marketplace opens, so the lists are built for a paying
        // user.
        MyPrefs.getInstance(app).saveMonthlyInApp(true);
        openMarketplace();
        RecyclerView water = list("Water");
        // Without promotions, Water holds just its two sounds and Music its four entries.
        assertEquals(2, water.getAdapter().getItemCount());
        assertEquals("[Stream, Purchased, 1.5K]", Device.texts(row(water, 0)).toString());
        assertEquals(4, list("Music").getAdapter().getItemCount());

        row(water, 0).findViewById(R.id.imageView_homeSoundItem_download).performClick();
        // No reward dialog opens; the download starts at once.
        assertEquals(null, ShadowDialog.getLatestDialog());
        until(() -> "Added to downloads".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(app.getFilesDir(), "audio/w_stream.ogg").isFile());
    }

    /** Music downloads post the music counter, and a second download of the same item posts nothing. */
    @Test
    public void musicCounterIsPostedOnce() {
        openMarketplace();
        RecyclerView music = list("Music");
        // The item is downloaded, deleted, and downloaded again; each pass waits until the
        // provider row is gone before the next.
        for (int i = 0; i < 2; i++) {
            row(music, 0).findViewById(R.id.imageView_homeSoundItem_download).performClick();
            until(() -> "Added to downloads".equals(ShadowToast.getTextOfLatestToast()));
            Device.layout(activity);
            row(music, 0).findViewById(R.id.frame_item_del).performClick();
            until(() -> rows("m_piano") == 0);
            Device.settle(100);
            Device.layout(activity);
        }
        // At least one music post must arrive, then time is given for any second post before
        // counting.
        until(() -> received("POST /admin/music/") > 0);
        Device.settle(300);
        assertEquals(1, received("POST /admin/music/incrementMusicDownloads {musicId=m_piano, deviceId=5e1f00d5a1b2c3d4}"));
        // A music download posts only to the music counter.
        assertEquals(0, received("POST /admin/wallpaper/incrementWallpapersDownloads"));
    }

    /** The ring shows bytes received of the total on a 0..1000 scale, and is cleared when done. */
    @Test
    public void progressFollowsBytesReceived() throws InterruptedException {
        openMarketplace();
        RecyclerView forest = list("Forest");
        SoundsItem thunder = MyApplication.getSoundItemsByCategory("c_forest").get(1);
        assertEquals("Thunder", thunder.getName());
        row(forest, 1).findViewById(R.id.imageView_homeSoundItem_download).performClick();
        // The percentage becomes 1 as soon as the tap starts the download; -1 means no download is
        // running.
        assertEquals(1, thunder.getDownloadingPercentage());
        List<Integer> seen = new ArrayList<>();
        int last = 1;
        // The main looper runs one task at a time so that every progress value posted to it is
        // seen; while the download thread has posted nothing, the loop sleeps 2 ms. It gives up
        // after 15 s.
        for (long end = System.currentTimeMillis() + 15000; thunder.getDownloadingPercentage() != -1 && System.currentTimeMillis() < end; ) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(2);
                continue;
            }
            shadowOf(Looper.getMainLooper()).runOneTask();
            int p = thunder.getDownloadingPercentage();
            // Only changes are recorded, so the list holds each distinct step.
            if (p != -1 && p != last) seen.add(last = p);
        }
        assertEquals(-1, thunder.getDownloadingPercentage());
        // The last step is 1000, the full mark of the 0..1000 scale, and at least three steps show
        // the download arrived in pieces.
        assertEquals(1000, (int) seen.get(seen.size() - 1));
        assertTrue(seen.toString(), seen.size() > 2);
        for (int i = 1; i < seen.size(); i++) assertTrue(seen.toString(), seen.get(i) > seen.get(i - 1));
    }

    /** Without an active category of this app there is no tab at all, not even Music; a failed query shows its message and the retry text, and left before it answers, nothing. */
    @Test
    public void noActiveCategoryGivesNoTabs() throws Exception {
        // The file is not written yet, so the category query fails with an error that names it.
        File data = new File(tmp.getRoot(), "categories.json");
        System.setProperty("firestore.data", data.getPath());
        activity = Device.launch().get();
        Device.layout(activity);
        ((ListView) activity.findViewById(R.id.list_menu_home)).getChildAt(2).findViewById(R.id.linear_nav_item).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.onBackPressed();
        activity.getSupportFragmentManager().executePendingTransactions();
        Device.settle(300);
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("categories.json"));

        // Opened again and left open, the failure shows its toast, hides the spinner and shows the
        // retry text.
        openMarketplace();
        until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("categories.json"));
        assertEquals(View.GONE, activity.findViewById(R.id.spinKitView_categoriesViewPager_loading).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textView_categoriesViewPager_noInternetConnection).getVisibility());

        // Only one category exists, and it is inactive.
        Files.write(data.toPath(), ("{\"Categories\":{\"c\":{\"name\":\"Off\",\"position\":1,\"status\":false,"
                + "\"package\":\"com.selmevel.relaxwatersounds\"}}}").getBytes());
        // Switching to Home and back reloads the Marketplace with the new data.
        drawer(0);
        drawer(2);
        until(() -> activity.findViewById(R.id.spinKitView_categoriesViewPager_loading).getVisibility() == View.GONE);
        TabLayout tabs = activity.findViewById(R.id.tabLayout_categoriesViewPager_categoryTabs);
        // With no active category there is no tab, not even Music, and no retry text.
        assertEquals(0, tabs.getTabCount());
        assertEquals(View.GONE, activity.findViewById(R.id.textView_categoriesViewPager_noInternetConnection).getVisibility());
    }

    private void openMarketplace() {
        // Launches only once per test, so a test that opened Home first keeps its activity.
        if (activity == null) activity = Device.launch().get();
        drawer(2);
    }

    /** Taps a row of the drawer's menu (0 Home, 1 Downloads, 2 Marketplace). */
    private void drawer(int row) {
        // The drawer's list only has children after layout, so layout comes before getChildAt.
        Device.layout(activity);
        ((ListView) activity.findViewById(R.id.list_menu_home)).getChildAt(row).findViewById(R.id.linear_nav_item).performClick();
        Device.settle(100);
        Device.layout(activity);
    }

    /** The list of a Marketplace tab, once loaded and laid out. */
    private RecyclerView list(String tab) {
        Fragment market = activity.getSupportFragmentManager().findFragmentByTag("Marketplace");
        // Waits until the pager has created its page fragments.
        until(() -> market.getChildFragmentManager().getFragments().size() > 0);
        for (Fragment page : market.getChildFragmentManager().getFragments()) {
            // Pages are matched by the category name in their arguments; the first match is
            // returned, so with two Music pages only the first is found.
            if (((Category) page.getArguments().getParcelable("category")).getName().equals(tab)) {
                RecyclerView list = page.getView().findViewById(R.id.recyclerView_category_sounds);
                // Waits until the page's adapter holds rows, then lays out so view holders exist.
                until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
                Device.layout(activity);
                return list;
            }
        }
        // No page carries that category name.
        throw new AssertionError("no tab " + tab);
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String startedUrl() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Promotion tiles must start an ACTION_VIEW intent; its data string is the URL.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /**
     * Counts recorded requests whose text starts with the prefix, so a short prefix counts every
     * post to that path. The list is read under its own monitor while server threads may still be
     * adding to it.
     */
    private int received(String request) {
        int n = 0;
        synchronized (server.received) {
            for (LocalServer.Request r : server.received) if (r.toString().startsWith(request)) n++;
        }
        return n;
    }

    private int rows(String wallpaperId) {
        // Counts provider rows with that wallpaperId; 0 means not stored.
        try (Cursor c = app.getContentResolver().query(UriHelper.WALLPAPER_URI, null, "wallpaperId=?", new String[]{wallpaperId}, null)) {
            return c.getCount();
        }
    }

    private static List<String> tabTitles(TabLayout tabs) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        return titles;
    }

    /**
     * The device's part: an audio decoder for Ogg Vorbis (Robolectric has none). This one turns
     * each input buffer into silence; the real decoding is the device's.
     */
    private static void installVorbisDecoder() {
        // Registers a codec info for audio/vorbis so ExoPlayer finds a decoder for the Ogg
        // preview.
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_VORBIS);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("device.vorbis")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).build()).build());
        ShadowMediaCodec.addDecoder("device.vorbis", new ShadowMediaCodec.CodecConfig(64000, 64000, (in, out) -> {
            // Writes zero bytes, four per input byte and capped by the output space, then marks
            // all input as consumed so the player keeps feeding data.
            out.put(new byte[Math.min(4 * in.remaining(), out.remaining())]);
            in.position(in.limit());
        }));
    }

    /** The device's part: the network as ConnectivityManager reports it. */
    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi NetworkInfo counts as online; a null active network counts as offline.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** A finger pulling the list down, then time for the refresh animation to end. */
    private static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        // The finger moves down from y 100 to 1100 in 30 px steps, far enough to trigger the
        // refresh.
        for (int y = 110; y <= 1100; y += 30) view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, 1100, 0));
        // Robolectric runs the spinner's animation but never calls View.onAnimationEnd, which the
        // device's drawing does at its end and which the layout waits for to report the refresh
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(view, "mCircleView"), "onAnimationEnd");
    }

    /** Time passes in small steps (ExoPlayer's clock is the device's) until the row shows playing; true if its spinner showed before. */
    private static boolean playing(View play, View spinner) throws InterruptedException {
        // While the looper is idle, both the shadow clock and real time move forward 2 ms;
        // otherwise one task runs, and the spinner is noted if it is visible while the row is not
        // yet selected. The method gives up after 10 s and then fails the assertion.
        boolean buffering = false;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (long end = System.currentTimeMillis() + 10000; !play.isSelected() && System.currentTimeMillis() < end; ) {
            if (main.isIdle()) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(2));
                Thread.sleep(2);
            } else {
                main.runOneTask();
                buffering |= spinner.getVisibility() == View.VISIBLE && !play.isSelected();
            }
        }
        assertTrue("playing", play.isSelected());
        return buffering;
    }

    /**
     * Polls the condition, settling 20 ms between checks, and fails with "timed out" after 15 s.
     */
    private static void until(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Device.settle(20);
        }
    }
}
