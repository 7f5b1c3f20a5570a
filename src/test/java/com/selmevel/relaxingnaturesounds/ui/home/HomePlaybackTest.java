/*
 * Tests playback started from the Home grid: play and pause, volume, stop all, the foreground
 * notification, and audio focus. The player is the service's static relaxingMediaPlayerMelodies,
 * and the running service is Device.service, so state is read from there rather than from the
 * activity. Before each test, playback is reset through MediaPlayerServiceTest. Each UI action
 * goes through click or deliver, which settle and lay out afterwards, so rows are looked up again
 * after each action to read their rebound state.
 */
package com.selmevel.relaxingnaturesounds.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.selmevel.relaxingnaturesounds.Device;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.service.MediaPlayerService;
import com.selmevel.relaxingnaturesounds.service.MediaPlayerServiceTest;
import com.selmevel.relaxingnaturesounds.utils.PlayingPref;
import com.selmevel.relaxingnaturesounds.utils.VolumePref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Playback jobs started from the Home grid: play/pause, volume, stop all, notification, audio focus. */
@RunWith(RobolectricTestRunner.class)
public class HomePlaybackTest {
    /**
     * Both are set by launch() and are null before it runs.
     */
    MainActivity activity;
    RecyclerView grid;

    @Before
    public void reset() {
        // The player and the playing flags live in static fields shared by all tests, so they are
        // cleared before each one.
        MediaPlayerServiceTest.resetPlayback();
    }

    @After
    public void settle() {
        Device.settle(0);
    }

    private void launch() {
        activity = Device.launch().get();
        Device.layout(activity);
        grid = activity.findViewById(R.id.recyclerView_home_sounds);
    }

    /**
     * Needs the row to be laid out; for an unbound position, findViewHolderForAdapterPosition
     * returns null and this call throws.
     */
    private View row(int position, int id) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private void click(View v) {
        v.performClick();
        Device.settle(0);
        Device.layout(activity);
    }

    /** A finger tap at the given fraction of the view's width. */
    public static void tap(View bar, float fraction) {
        long t = SystemClock.uptimeMillis();
        float x = bar.getWidth() * fraction, y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Device.settle(0);
    }

    private Notification posted() {
        // Reads what is posted under notification id 101, the id the service uses for its
        // foreground notification; null means it was removed.
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(101);
    }

    /** Delivers a notification action's intent to the service as the system does. */
    private void deliver(PendingIntent pendingIntent) {
        // Takes the intent saved in the PendingIntent and hands it to the running service's
        // onStartCommand (flags 0, start id 2), without going through the system, then settles and
        // lays out so the grid shows the new state.
        Intent intent = shadowOf(pendingIntent).getSavedIntent();
        Device.service.onStartCommand(intent, 0, 2);
        Device.settle(0);
        Device.layout(activity);
    }

    @Test
    public void playIconPlaysTheSoundInTheForegroundAndPausesOnSecondTap() {
        launch();
        click(row(0, R.id.imageView_homeSoundItem_play));

        assertTrue(MediaPlayerService.relaxingMediaPlayerMelodies.isPlaying());
        // Row 0 plays raw resource wallpaper1_sound at the default volume of 50; the player
        // reports the raw id as a string.
        assertEquals(String.valueOf(R.raw.wallpaper1_sound), MediaPlayerService.relaxingMediaPlayerMelodies.getRawId());
        assertEquals(50, MediaPlayerService.relaxingMediaPlayerMelodies.getVolume());
        assertTrue(row(0, R.id.imageView_homeSoundItem_play).isSelected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageView_home_stop).getVisibility());
        // Playing puts the service in the foreground with notification 101, titled with the sound
        // name, with a large icon and Pause and Stop actions.
        Notification n = shadowOf(Device.service).getLastForegroundNotification();
        assertEquals(101, shadowOf(Device.service).getLastForegroundNotificationId());
        assertEquals("Rain", n.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(n.extras.get(Notification.EXTRA_LARGE_ICON));
        assertEquals("Pause", n.actions[0].title);
        assertEquals("Stop", n.actions[1].title);

        click(row(0, R.id.imageView_homeSoundItem_play));

        assertFalse(MediaPlayerService.relaxingMediaPlayerMelodies.isPlaying());
        assertFalse(row(0, R.id.imageView_homeSoundItem_play).isSelected());
        // A pause keeps the foreground notification but changes its first action to Play.
        assertEquals("Play", shadowOf(Device.service).getLastForegroundNotification().actions[0].title);
    }

    @Test
    public void volumeSeekBarChangesTheLiveGainAndIsKeptAcrossARestart() {
        launch();
        click(row(0, R.id.imageView_homeSoundItem_play));
        // The volume icon reveals the row's SeekBar.
        click(row(0, R.id.imageView_homeSoundItem_volume));
        SeekBar bar = (SeekBar) row(0, R.id.seekBar_homeSoundItem_volume);
        assertEquals(View.VISIBLE, bar.getVisibility());

        tap(bar, 0.8f);

        int level = bar.getProgress();
        assertTrue(String.valueOf(level), level > 60);
        // The tap sets the live gain of the playing sound, and VolumePref stores it under the
        // sound's wallpaper id with the "Home" key.
        assertEquals(level, MediaPlayerService.relaxingMediaPlayerMelodies.getVolume());
        String id = MediaPlayerService.relaxingMediaPlayerMelodies.getWallpaperId();
        assertEquals(level, VolumePref.getInstance(activity).getSoundVolume(id, "Home"));

        // A full reset and relaunch show the stored level on the bar, so the volume is read back
        // from VolumePref and not from the player.
        MediaPlayerServiceTest.resetPlayback();
        launch();
        assertEquals(level, ((SeekBar) row(0, R.id.seekBar_homeSoundItem_volume)).getProgress());
    }

    @Test
    public void stopButtonReleasesEverythingAndRemovesTheNotification() {
        launch();
        click(row(0, R.id.imageView_homeSoundItem_play));
        View stop = activity.findViewById(R.id.imageView_home_stop);

        click(stop);

        assertFalse(MediaPlayerService.relaxingMediaPlayerMelodies.isPlaying());
        // Stop clears the loaded raw id and every playing flag, leaves the foreground, removes
        // notification 101, and hides the stop button.
        assertNull(MediaPlayerService.relaxingMediaPlayerMelodies.getRawId());
        assertFalse(PlayingPref.anyPlaying());
        assertTrue(shadowOf(Device.service).isForegroundStopped());
        assertNull(posted());
        assertFalse(row(0, R.id.imageView_homeSoundItem_play).isSelected());
        assertEquals(View.GONE, stop.getVisibility());
    }

    @Test
    public void notificationActionsToggleAndStopPlaybackAndItsTapOpensHome() {
        launch();
        click(row(0, R.id.imageView_homeSoundItem_play));
        Notification n = shadowOf(Device.service).getLastForegroundNotification();

        // The first action toggles playback; its title changes between Play and Pause after each
        // delivery, and the grid row follows.
        deliver(n.actions[0].actionIntent);
        assertFalse(MediaPlayerService.relaxingMediaPlayerMelodies.isPlaying());
        assertEquals("Play", posted().actions[0].title);
        assertFalse(row(0, R.id.imageView_homeSoundItem_play).isSelected());

        deliver(posted().actions[0].actionIntent);
        assertTrue(MediaPlayerService.relaxingMediaPlayerMelodies.isPlaying());
        assertEquals("Pause", posted().actions[0].title);
        assertTrue(row(0, R.id.imageView_homeSoundItem_play).isSelected());

        // The second action stops everything, the same way the stop button does.
        deliver(posted().actions[1].actionIntent);
        assertFalse(MediaPlayerService.relaxingMediaPlayerMelodies.isPlaying());
        assertFalse(Device.service.isMusicPlayingFromService());
        assertFalse(PlayingPref.anyPlaying());
        assertNull(posted());
        assertFalse(row(0, R.id.imageView_homeSoundItem_play).isSelected());

        // Tapping the notification body starts MainActivity.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void audioFocusLossPausesDuckLowersAndGainRestoresAndLowVolumeWarns() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // At a music stream volume of 3, launching shows the "volume up" toast.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        launch();
        assertEquals("Please Volume Up of your phone to enjoy Relaxing Sounds", ShadowToast.getTextOfLatestToast());
        // The service is registered as the audio focus listener.
        assertEquals(Device.service, shadowOf(audio).getLastAudioFocusRequest().listener);
        click(row(0, R.id.imageView_homeSoundItem_play));

        Device.service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // A duck loss lowers the gain from 50 to 14, and gaining focus back restores 50.
        assertEquals(14, MediaPlayerService.relaxingMediaPlayerMelodies.getVolume());
        Device.service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(50, MediaPlayerService.relaxingMediaPlayerMelodies.getVolume());

        Device.service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // A permanent loss pauses playback; the settle lets that pause finish before it is
        // checked, after which the notification offers Play.
        Device.settle(0);
        assertFalse(MediaPlayerService.relaxingMediaPlayerMelodies.isPlaying());
        assertEquals("Play", posted().actions[0].title);
    }
}
