/*
 * Drives the sound details screen under Robolectric after reaching it from Home as a user does.
 * open() launches Home, taps its first tile, stops Home and builds Details from the intent Home
 * started for a result, keeping both in fields for the tests. The tests then check playback and
 * volume with their saved values, the music sheet beside the sound, the sleep timer across
 * Details, Home and the foreground notification, and setting the wallpaper. The helpers click and
 * idleFor lay Details out again after running posted work, since views and holders are only
 * current after a layout pass.
 */
package com.selmevel.relaxingnaturesounds.ui.detailsmelodies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.selmevel.relaxingnaturesounds.ui.home.HomePlaybackTest.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selmevel.relaxingnaturesounds.Device;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.database.DatabaseContract.CategoriesEntry;
import com.selmevel.relaxingnaturesounds.database.DatabaseContract.WallpaperEntry;
import com.selmevel.relaxingnaturesounds.database.UriHelper;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.service.MediaPlayerService;
import com.selmevel.relaxingnaturesounds.service.MediaPlayerServiceTest;
import com.selmevel.relaxingnaturesounds.ui.detailsmelodies.fragment.addmusic.AddMusicFragment;
import com.selmevel.relaxingnaturesounds.ui.detailsmelodies.fragment.settimer.SetTimerFragment;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.utils.MyUtils;
import com.selmevel.relaxingnaturesounds.utils.TimePrefs;
import com.selmevel.relaxingnaturesounds.utils.VolumePref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Playback jobs on the details screen, reached from a Home tile: details, music, sleep timer, wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class DetailsMelodiesActivityTest {
    /**
     * Home's controller, kept so a test can restart Home after Details finishes and hand the
     * result back to it.
     */
    ActivityController<MainActivity> home;
    /**
     * The start-for-result request Home made. Its intent both builds Details and matches the
     * result sent back to Home.
     */
    ShadowActivity.IntentForResult request;
    DetailsMelodiesActivity details;

    @Before
    public void reset() {
        // The asserts read MediaPlayerService's static players and timer flag directly, and that
        // state outlives a test, so resetPlayback runs before each one.
        MediaPlayerServiceTest.resetPlayback();
    }

    @After
    public void settle() {
        Device.settle(0);
    }

    private void open() {
        home = Device.launch();
        Device.layout(home.get());
        RecyclerView grid = home.get().findViewById(R.id.recyclerView_home_sounds);
        // Holders exist only for rows that have been laid out, hence the layout before asking for
        // position 0.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView_homeSoundItem_roundedImageView).performClick();
        Device.settle(0);
        request = shadowOf(home.get()).getNextStartedActivityForResult();
        // Home goes to the background as it would when Details covers it, which lets
        // home.restart() bring it back later.
        home.pause().stop();
        details = Robolectric.buildActivity(DetailsMelodiesActivity.class, request.intent).setup().get();
        Device.settle(0);
        Device.layout(details);
    }

    private void click(int id) {
        details.findViewById(id).performClick();
        Device.settle(0);
        Device.layout(details);
    }

    private void idleFor(long millis) {
        // Moves the main looper's clock forward by millis and runs each task due within it. This
        // is how the fades and the timer's ticks are reached without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Device.layout(details);
    }

    private static void touch(View v, int action, float x, float y, long time) {
        // The down time and event time are the same value; callers space a gesture out by passing
        // later times, and the meta state is 0.
        v.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    private Fragment sheet() {
        // The bottom sheets are placed in this container, so null here means no sheet is open.
        return details.getSupportFragmentManager().findFragmentById(R.id.frameLayout_container);
    }

    @Test
    public void detailsShowTheSoundPlayAndVolumeWorkControlsFadeAndBackReturnsTheState() {
        open();
        assertEquals("Rain", ((TextView) details.findViewById(R.id.text_detailsMelodies_title)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.text_detailsMelodies_time).getVisibility());
        ImageView background = details.findViewById(R.id.imageView_detailsMelodies_background);
        // The background image only appears once posted work has run. This polls up to 50 times,
        // settling 100 ms each time, until a bitmap is set.
        for (int i = 0; i < 50 && !(background.getDrawable() instanceof BitmapDrawable); i++) Device.settle(100);
        assertTrue(background.getDrawable() instanceof BitmapDrawable);

        click(R.id.imageView_detailsMelodies_play);
        assertTrue(MediaPlayerService.relaxingMediaPlayerMelodies.isPlaying());
        // The player names its source as the raw resource id turned into a string.
        assertEquals(String.valueOf(R.raw.wallpaper1_sound), MediaPlayerService.relaxingMediaPlayerMelodies.getRawId());
        assertTrue(details.findViewById(R.id.imageView_detailsMelodies_play).isSelected());

        click(R.id.frameLayout_detailsMelodies_changeVolume);
        SeekBar volume = details.findViewById(R.id.seekbar_detailsMelodies_volume);
        assertEquals(View.VISIBLE, volume.getVisibility());
        // A tap 30% along the bar must land the progress between 15 and 45. That same level must
        // reach the player and be saved under key 0Rain in Home.
        tap(volume, 0.3f);
        int level = volume.getProgress();
        assertTrue(String.valueOf(level), level > 15 && level < 45);
        assertEquals(level, MediaPlayerService.relaxingMediaPlayerMelodies.getVolume());
        assertEquals(level, VolumePref.getInstance(details).getSoundVolume("0Rain", "Home"));

        View controls = details.findViewById(R.id.linearLayout_detailsMelodies_viewGroupContainer);
        // Eight idle seconds hide the controls; a quick down and up 50 ms apart on the background
        // shows them again.
        idleFor(8000);
        assertEquals(View.GONE, controls.getVisibility());
        long t = SystemClock.uptimeMillis();
        touch(background, MotionEvent.ACTION_DOWN, 10, 10, t);
        touch(background, MotionEvent.ACTION_UP, 10, 10, t + 50);
        assertEquals(View.VISIBLE, controls.getVisibility());

        click(R.id.imageView_detailsMelodies_back);
        assertTrue(details.isFinishing());
        // Back finishes Details with RESULT_OK and the sound as JSON in soundObject, whose playing
        // flag must still be set.
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        Intent result = shadowOf(details).getResultIntent();
        assertTrue(new Gson().fromJson(result.getStringExtra("soundObject"), SoundsItem.class).isPlaying());
        // Robolectric does not deliver the result itself, so it is handed to Home against the
        // original request before Home restarts. Home's first tile must then show as playing.
        shadowOf(home.get()).receiveResult(request.intent, Activity.RESULT_OK, result);
        home.restart().resume();
        Device.settle(0);
        Device.layout(home.get());
        RecyclerView grid = home.get().findViewById(R.id.recyclerView_home_sounds);
        assertTrue(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView_homeSoundItem_play).isSelected());
    }

    @Test
    public void musicSheetListsTracksPlaysOneBesideTheSoundSavesItsVolumeAndCloses() {
        // A Music category and one track, Piano, are inserted through the content provider before
        // Details opens. The track's ogg path points into the app's files folder.
        Device.install();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues category = new ContentValues();
        category.put(CategoriesEntry.categoryId, "m");
        category.put(CategoriesEntry.name, "Music");
        category.put(CategoriesEntry.position, 0);
        resolver.insert(UriHelper.CATEGORY_URI, category);
        ContentValues track = new ContentValues();
        track.put(WallpaperEntry.wallpaperId, "piano");
        track.put(WallpaperEntry.categoryId, "m");
        track.put(WallpaperEntry.name, "Piano");
        track.put(WallpaperEntry.soundUrlOgg, RuntimeEnvironment.getApplication().getFilesDir() + "/piano.ogg");
        resolver.insert(UriHelper.WALLPAPER_URI, track);
        open();

        click(R.id.frameLayout_detailsMelodies_selectMusic);
        assertTrue(sheet() instanceof AddMusicFragment);
        RecyclerView list = details.findViewById(R.id.recyclerView_addMusic_music);
        List<String> names = new ArrayList<>();
        // The list only keeps holders for rows on screen, so each row is scrolled into view and
        // laid out before its name is read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Device.layout(details);
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.textView_homeSoundItem_soundName)).getText().toString());
        }
        // Music 1 to Music 4 come before the inserted Piano.
        assertEquals("[Music 1, Music 2, Music 3, Music 4, Piano]", names.toString());
        list.scrollToPosition(0);
        Device.layout(details);

        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // The first row's play button starts music1 on the separate music player. The foreground
        // notification then names that track with a Pause action.
        first.findViewById(R.id.imageView_homeSoundItem_playDownloaded).performClick();
        Device.settle(0);
        assertTrue(MediaPlayerService.relaxingMediaPlayerMusic.isPlaying());
        assertEquals(String.valueOf(R.raw.music1), MediaPlayerService.relaxingMediaPlayerMusic.getRawId());
        Notification alone = shadowOf(Device.service).getLastForegroundNotification();
        assertEquals("Music 1", alone.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Pause", alone.actions[0].title);
        // The sound is then started on its own player beside the music.
        click(R.id.imageView_detailsMelodies_play);
        assertTrue(MediaPlayerService.relaxingMediaPlayerMelodies.isPlaying());
        Device.layout(details);
        SeekBar volume = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.seekBar_homeSoundItem_volume);
        // A tap 90% along the row's bar gives more than 75. That level must be set on the music
        // player and saved under key 0Music 1 in Home.
        tap(volume, 0.9f);
        int level = volume.getProgress();
        assertTrue(String.valueOf(level), level > 75);
        assertEquals(level, MediaPlayerService.relaxingMediaPlayerMusic.getVolume());
        assertEquals(level, VolumePref.getInstance(details).getMusicVolume("0Music 1", "Home"));

        // The sheet's move-down button removes it from the container.
        click(R.id.imageView_addMusic_moveDown);
        assertNull(sheet());

        click(R.id.frameLayout_detailsMelodies_selectMusic);
        list = details.findViewById(R.id.recyclerView_addMusic_music);
        View name = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.textView_homeSoundItem_soundName);
        // x lies 5 px into row 1's name, in the list's coordinates, so the drag starts on that
        // row's text.
        float x = name.getX() + list.findViewHolderForAdapterPosition(1).itemView.getX() + 5;
        long t = SystemClock.uptimeMillis();
        // A 200 px downward drag within 20 ms must close the sheet without stopping the music.
        touch(list, MotionEvent.ACTION_DOWN, x, 20, t);
        touch(list, MotionEvent.ACTION_MOVE, x, 120, t + 10);
        touch(list, MotionEvent.ACTION_UP, x, 220, t + 20);
        Device.settle(0);
        assertNull(sheet());
        assertTrue(MediaPlayerService.relaxingMediaPlayerMusic.isPlaying());
    }

    @Test
    public void sleepTimerCountsDownOnDetailsHomeAndNotificationStopsAndAtTheEndReleasesAndCloses() {
        open();
        click(R.id.imageView_detailsMelodies_play);
        click(R.id.frameLayout_detailsMelodies_setTimer);
        assertTrue(sheet() instanceof SetTimerFragment);
        // The tap picks a value the asserts below check: after the sheet's set button and one
        // second, under 300 and at least 297 seconds must be left.
        tap(details.findViewById(R.id.hour_horizontal), 0.9f);
        click(R.id.button_setTimmer_set);

        assertNull(sheet());
        assertTrue(MediaPlayerService.isTimerRunning);
        idleFor(1000);
        // TimePrefs holds the remaining seconds. The Details label and the notification text must
        // both show them through secToTimeForDetailsScreen.
        long seconds = TimePrefs.getInstance(details).getTime();
        assertTrue(String.valueOf(seconds), seconds >= 297 && seconds < 300);
        String text = "Timer will stop in " + MyUtils.secToTimeForDetailsScreen(seconds);
        TextView left = details.findViewById(R.id.text_detailsMelodies_timeLeft);
        assertEquals(text, left.getText().toString());
        assertEquals(text, shadowOf(Device.service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TEXT));

        // Stop clears the running flag and empties the notification text; one second later the
        // label offers to start the timer again.
        click(R.id.text_detailsMelodies_stop);
        assertFalse(MediaPlayerService.isTimerRunning);
        assertEquals("", shadowOf(Device.service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TEXT));
        idleFor(1000);
        assertEquals("Click to Start Timer", left.getText().toString());

        // The play text restarts the timer before going back. Home's time label must then show the
        // same remaining seconds in Home's format.
        click(R.id.text_detailsMelodies_play);
        assertTrue(MediaPlayerService.isTimerRunning);
        click(R.id.imageView_detailsMelodies_back);
        home.restart().resume();
        Device.settle(0);
        idleFor(1000);
        TextView homeTime = home.get().findViewById(R.id.text_home_time);
        assertEquals(View.VISIBLE, homeTime.getVisibility());
        assertEquals(MyUtils.secToTimeForHomeScreen(TimePrefs.getInstance(details).getTime()), homeTime.getText().toString());

        // Another 300 s outlasts what is left of the timer. Its end must clear the sound's raw id,
        // stop the foreground service and finish Home.
        idleFor(300_000);
        assertFalse(MediaPlayerService.isTimerRunning);
        assertNull(MediaPlayerService.relaxingMediaPlayerMelodies.getRawId());
        assertTrue(shadowOf(Device.service).isForegroundStopped());
        assertTrue(home.get().isFinishing());
    }

    @Test
    public void setWallpaperAppearsWhenControlsFadeAndAppliesTheImage() {
        open();
        idleFor(8000);
        View set = details.findViewById(R.id.layout_detailsMelodies_setWallpaper);
        assertEquals(View.VISIBLE, set.getVisibility());

        // Set wallpaper only shows once the controls have faded, which is why the test idles for
        // eight seconds first.
        click(R.id.layout_detailsMelodies_setWallpaper);

        WallpaperManager wallpapers = WallpaperManager.getInstance(details);
        assertTrue(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        assertEquals("Rain applied to your home screen", ShadowToast.getTextOfLatestToast());
    }
}
