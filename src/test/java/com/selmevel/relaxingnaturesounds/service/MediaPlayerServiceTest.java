/*
 * Drives MediaPlayerService directly through performMediaFunctions, whose first argument is an
 * operation code, through onAudioFocusChange and through startTimer and stopTimer. The tests check
 * the two static players, the playing slots saved in PlayingPref, the CategoryIdObservable, the
 * foreground notification and the timer's local broadcasts. Before each test, resetPlayback clears
 * process-wide state and Device.install supplies the service, with the sound and the music taken
 * from Config's default lists. The main looper's idleFor advances time so the timer runs without
 * real waiting.
 */
package com.selmevel.relaxingnaturesounds.service;

import static com.selmevel.relaxingnaturesounds.service.MediaPlayerService.PLAYER_TYPE.MELODIES;
import static com.selmevel.relaxingnaturesounds.service.MediaPlayerService.PLAYER_TYPE.MUSIC;
import static com.selmevel.relaxingnaturesounds.service.MediaPlayerService.relaxingMediaPlayerMelodies;
import static com.selmevel.relaxingnaturesounds.service.MediaPlayerService.relaxingMediaPlayerMusic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selmevel.relaxingnaturesounds.Config;
import com.selmevel.relaxingnaturesounds.Device;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.observers.CategoryIdObservable;
import com.selmevel.relaxingnaturesounds.observers.PlayingIdObservable;
import com.selmevel.relaxingnaturesounds.service.mediaplayer.RelaxingMediaPlayer;
import com.selmevel.relaxingnaturesounds.utils.FavPref;
import com.selmevel.relaxingnaturesounds.utils.MyPrefs;
import com.selmevel.relaxingnaturesounds.utils.MyUtils;
import com.selmevel.relaxingnaturesounds.utils.NotificationUtils;
import com.selmevel.relaxingnaturesounds.utils.PlayingPref;
import com.selmevel.relaxingnaturesounds.utils.TimePrefs;
import com.selmevel.relaxingnaturesounds.utils.VolumePref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Rules of MediaPlayerService: its operation codes and the sleep timer. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerServiceTest {
    Application app;
    MediaPlayerService service;
    /**
     * The first default sound and the first music item, whose wallpaper ids are 0Rain and 0Music
     * 1.
     */
    SoundsItem sound, music;

    @Before
    public void start() {
        resetPlayback();
        Device.install();
        app = RuntimeEnvironment.getApplication();
        service = Device.service;
        sound = Config.getInstance(app).getDefaultWallpapers().get(0);
        music = Config.getInstance(app).getMusicList().get(0);
    }

    private void load(int player, SoundsItem item, int volume) {
        // Code 400 loads and plays the item's raw sound on the given player at the given volume.
        service.performMediaFunctions(400, item.getSoundRaw(), player, volume, 0, item);
    }

    private String action() {
        // While something plays, this first action reads Pause; once nothing plays, it reads Play.
        return shadowOf(service).getLastForegroundNotification().actions[0].title.toString();
    }

    private void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void operationCodesDriveEachPlayerTheSavedSlotsAndTheNotification() {
        List<Object> categories = new ArrayList<>();
        // Records each value the observable publishes; the last one is checked after the full
        // stop.
        CategoryIdObservable.getInstance().addObserver((o, arg) -> categories.add(arg));
        PlayingPref slots = PlayingPref.getInstance(app);

        load(MELODIES, sound, 50);
        load(MUSIC, music, 40);
        assertTrue(relaxingMediaPlayerMelodies.isPlaying() && relaxingMediaPlayerMusic.isPlaying());
        assertEquals("0Rain", slots.getCurrentPlayingSound().getWallpaperId());
        assertEquals("0Music 1", slots.getCurrentPlayingMusic().getWallpaperId());
        assertEquals("Rain", shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Pause", action());

        // Code 600 sets the volume of the named player only: music goes to 20 and melodies stay at
        // 50.
        service.performMediaFunctions(600, 0, MUSIC, 20, 0, null);
        assertEquals(20, relaxingMediaPlayerMusic.getVolume());
        assertEquals(50, relaxingMediaPlayerMelodies.getVolume());

        // Code 200 stops only the named player and blanks its slot; melodies keep playing until
        // they get their own 200.
        service.performMediaFunctions(200, 0, MUSIC, 0, 0, null);
        assertFalse(relaxingMediaPlayerMusic.isPlaying());
        assertTrue(relaxingMediaPlayerMelodies.isPlaying());
        assertEquals("", slots.getCurrentPlayingMusic().getWallpaperId());
        service.performMediaFunctions(200, 0, MELODIES, 0, 0, null);
        assertFalse(relaxingMediaPlayerMelodies.isPlaying());
        assertFalse(PlayingPref.anyPlaying());
        assertEquals("Play", action());

        // Codes 100, 700 and 800 together bring both players back, with the music slot filled
        // again with its earlier id.
        service.performMediaFunctions(100, 0, MELODIES, 0, 0, null);
        service.performMediaFunctions(700, 0, MUSIC, 0, 0, null);
        service.performMediaFunctions(800, 0, MELODIES, 0, 0, null);
        assertTrue(relaxingMediaPlayerMelodies.isPlaying() && relaxingMediaPlayerMusic.isPlaying());
        assertEquals("0Music 1", slots.getCurrentPlayingMusic().getWallpaperId());
        assertEquals("Pause", action());

        // Code 300 ignores the player argument; it stops both players, drops their raw ids,
        // publishes an empty category id and leaves the foreground.
        service.performMediaFunctions(300, 0, 0, 0, 0, null);
        assertFalse(relaxingMediaPlayerMelodies.isPlaying() || relaxingMediaPlayerMusic.isPlaying());
        assertNull(relaxingMediaPlayerMelodies.getRawId());
        assertNull(relaxingMediaPlayerMusic.getRawId());
        assertFalse(PlayingPref.anyPlaying());
        assertEquals("", categories.get(categories.size() - 1));
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void duckingLowersOnlyPlayersAboveFourteenAndGainRestoresTheDuckedOnes() {
        load(MELODIES, sound, 50);
        load(MUSIC, music, 40);
        // Ducking brings each player above 14 down to 14, so 50 and 40 both become 14; the next
        // gain puts back 50 and 40.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(14, relaxingMediaPlayerMelodies.getVolume());
        assertEquals(14, relaxingMediaPlayerMusic.getVolume());
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(50, relaxingMediaPlayerMelodies.getVolume());
        assertEquals(40, relaxingMediaPlayerMusic.getVolume());

        // Music at 10 is below the limit, so the duck leaves it at 10 and the gain restores only
        // the melodies, from 14 to 50.
        service.performMediaFunctions(600, 0, MUSIC, 10, 0, null);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(10, relaxingMediaPlayerMusic.getVolume());
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(50, relaxingMediaPlayerMelodies.getVolume());
        assertEquals(10, relaxingMediaPlayerMusic.getVolume());

        // A gain with no duck before it leaves the levels alone.
        service.performMediaFunctions(600, 0, MELODIES, 30, 0, null);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(30, relaxingMediaPlayerMelodies.getVolume());

        // A melody the duck left alone keeps its level when the ducked music is restored.
        service.performMediaFunctions(600, 0, MELODIES, 10, 0, null);
        service.performMediaFunctions(600, 0, MUSIC, 40, 0, null);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(10, relaxingMediaPlayerMelodies.getVolume());
        assertEquals(40, relaxingMediaPlayerMusic.getVolume());
    }

    @Test
    public void timerTicksSaveAndShowTheTimeLeftStopCancelsItAndTheEndLeavesTheForeground() {
        List<Intent> updates = new ArrayList<>();
        // Every timer update is sent through LocalBroadcastManager, and this receiver keeps them
        // all in order.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter(MediaPlayerService.ACTION_TIMMER_UPDATES));
        load(MELODIES, sound, 50);

        // After starting 60 seconds and idling one second, the latest tick must report at least 57
        // and less than 60.
        service.startTimer(60);
        idleFor(1000);
        Intent tick = updates.get(updates.size() - 1);
        long left = tick.getLongExtra(MediaPlayerService.MY_EXTRA_TIME, -1);
        assertTrue(String.valueOf(left), left >= 57 && left < 60);
        assertTrue(tick.getBooleanExtra(MediaPlayerService.MY_EXTRA_IS_TIMER_RUNNING, false));
        // The same remaining time is saved in TimePrefs and written into the notification text.
        assertEquals(left, TimePrefs.getInstance(app).getTime());
        assertEquals("Timer will stop in " + MyUtils.secToTimeForDetailsScreen(left),
                shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TEXT));
        // While the countdown runs, the timerRunning flag in the sharedPreferences file is true.
        assertTrue(app.getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE).getBoolean("timerRunning", false));

        // After stopTimer, five idle seconds bring no new broadcast, and both the static flag and
        // the saved flag are false.
        service.stopTimer();
        int count = updates.size();
        idleFor(5000);
        assertEquals(count, updates.size());
        assertFalse(MediaPlayerService.isTimerRunning);
        assertFalse(app.getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE).getBoolean("timerRunning", true));

        // A new start replaces a running countdown, so only the second one ends.
        service.startTimer(60);
        service.startTimer(2);
        // Sixty-five idle seconds pass both the 2-second and the replaced 60-second ends.
        idleFor(65_000);
        Intent end = updates.get(updates.size() - 1);
        // The end broadcast reports the timer as not running and carries no time extra.
        assertFalse(end.getBooleanExtra(MediaPlayerService.MY_EXTRA_IS_TIMER_RUNNING, true));
        assertFalse(end.hasExtra(MediaPlayerService.MY_EXTRA_TIME));
        int ends = 0;
        for (Intent i : updates) if (!i.hasExtra(MediaPlayerService.MY_EXTRA_TIME)) ends++;
        // Exactly one broadcast lacks the time extra, so the replaced countdown sent no end of its
        // own.
        assertEquals(1, ends);
        assertFalse(MediaPlayerService.isTimerRunning);
        assertTrue(shadowOf(service).isForegroundStopped());
    }


    /** Drops the process-wide playback state an earlier test left (players, timer, singletons, observers). */
    public static void resetPlayback() {
        // New player objects stop an earlier test's players, volumes and sources from carrying
        // over through the static fields.
        MediaPlayerService.relaxingMediaPlayerMelodies = new RelaxingMediaPlayer(MediaPlayerService.PLAYER_TYPE.MELODIES);
        MediaPlayerService.relaxingMediaPlayerMusic = new RelaxingMediaPlayer(MediaPlayerService.PLAYER_TYPE.MUSIC);
        MediaPlayerService.isTimerRunning = false;
        MediaPlayerService.isAnyMusicSoundPlaying = false;
        CategoryIdObservable.getInstance().deleteObservers();
        PlayingIdObservable.getInstance().deleteObservers();
        for (Class<?> c : new Class<?>[]{PlayingPref.class, VolumePref.class, TimePrefs.class, FavPref.class, MyPrefs.class, NotificationUtils.class, Config.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Only static fields whose type is the class itself are nulled, so each
                // getInstance builds a new instance on the current application; other static
                // fields keep their values.
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    try {
                        f.setAccessible(true);
                        f.set(null, null);
                    } catch (IllegalAccessException e) {
                        // A field reflection cannot write fails the test at once.
                        throw new AssertionError(e);
                    }
                }
            }
        }
        // As MyApplication does when the process starts.
        NotificationUtils.getInstance(RuntimeEnvironment.getApplication()).createChannel();
    }
}
