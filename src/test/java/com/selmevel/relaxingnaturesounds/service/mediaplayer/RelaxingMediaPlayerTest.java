/*
 * Tests RelaxingMediaPlayer on its own under Robolectric's ShadowMediaPlayer. The player keeps a
 * current MediaPlayer and a queued mNextPlayer on the same source and gain. The tests check that a
 * path string becomes a file data source, that a new source releases the old pair, and that a
 * source that can't be opened leaves nothing playing. They also check that volume v becomes gain
 * v/100 on both players, and that each completion passes playback to the queued player and queues
 * a fresh one. resetPlayback and Device.install run before each test, and the sound is Config's
 * first default.
 */
package com.selmevel.relaxingnaturesounds.service.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.selmevel.relaxingnaturesounds.Config;
import com.selmevel.relaxingnaturesounds.Device;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.service.MediaPlayerService;
import com.selmevel.relaxingnaturesounds.service.MediaPlayerServiceTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

/** Rules of the gapless looping player: its sources, its gain and the hand-over at each loop's end. */
@RunWith(RobolectricTestRunner.class)
public class RelaxingMediaPlayerTest {
    Application app;
    SoundsItem sound;
    /**
     * JUnit makes a new test object for each test, so each test gets its own player.
     */
    RelaxingMediaPlayer player = new RelaxingMediaPlayer(MediaPlayerService.PLAYER_TYPE.MELODIES);

    @Before
    public void start() {
        MediaPlayerServiceTest.resetPlayback();
        Device.install();
        app = RuntimeEnvironment.getApplication();
        sound = Config.getInstance(app).getDefaultWallpapers().get(0);
    }

    private static void assertGain(float gain, MediaPlayer mp) {
        // Gain is checked on both channels, within 1e-6 to allow for float rounding.
        assertEquals(gain, shadowOf(mp).getLeftVolume(), 1e-6);
        assertEquals(gain, shadowOf(mp).getRightVolume(), 1e-6);
    }

    @Test
    public void aSourceThatIsNoNumberIsPlayedFromItsFile() {
        String path = app.getFilesDir() + "/rain.ogg";
        // Here the source is a file path rather than a number, so both players must load it as a
        // file URI.
        player.prepare(app, path, 50, sound);
        assertTrue(player.isPlaying());
        DataSource file = DataSource.toDataSource(app, Uri.fromFile(new File(path)));
        assertEquals(file, shadowOf(player.currentMediaPlayer).getDataSource());
        assertEquals(file, shadowOf(player.mNextPlayer).getDataSource());
    }

    @Test
    public void aNewSourceReleasesTheEarlierPlayersAndOneThatCannotBeOpenedPlaysNothing() {
        player.prepare(app, sound.getSoundRaw(), 30, sound);
        MediaPlayer first = player.currentMediaPlayer, second = player.mNextPlayer;
        DataSource gone = DataSource.toDataSource(app, Uri.fromFile(new File(app.getFilesDir() + "/gone.ogg")));
        // For the gone.ogg file source the provider returns null, and every other source gets 2000
        // ms of info, so only that source has no media behind it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> gone.equals(source) ? null : new ShadowMediaPlayer.MediaInfo(2000, 0));

        player.prepare(app, app.getFilesDir() + "/gone.ogg", 30, sound);

        // Both players from the first prepare are released, even though the new source then fails
        // to open.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        assertFalse(player.isPlaying());
    }

    @Test
    public void volumeMapsToTheGainOfBothChainedPlayers() {
        player.prepare(app, sound.getSoundRaw(), 30, sound);
        // A volume of 30 becomes a gain of 0.3 on both players.
        assertGain(0.3f, player.currentMediaPlayer);
        assertGain(0.3f, player.mNextPlayer);

        // Changing the volume to 80 updates both the stored volume and the gain of both chained
        // players, to 0.8.
        player.changeVolume(80);

        assertEquals(80, player.getVolume());
        assertGain(0.8f, player.currentMediaPlayer);
        assertGain(0.8f, player.mNextPlayer);
    }

    @Test
    public void eachLoopEndHandsOverToTheQueuedPlayerAndQueuesAFreshOneAtTheSameGain() {
        player.prepare(app, sound.getSoundRaw(), 30, sound);
        MediaPlayer first = player.currentMediaPlayer, second = player.mNextPlayer;
        // The current player must carry a completion listener, since the hand-over below starts
        // from it.
        assertNotNull(shadowOf(first).getOnCompletionListener());

        // The sound's 2 s play out on the decoder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));

        // After the 2000 ms play, the first player is released, the queued one becomes current,
        // and a new player is queued.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertSame(second, player.currentMediaPlayer);
        assertNotSame(second, player.mNextPlayer);
        // The listener moves to the new current player, and the new queued one shares its source
        // and its 0.3 gain.
        assertNotNull(shadowOf(second).getOnCompletionListener());
        assertGain(0.3f, player.mNextPlayer);
        assertEquals(shadowOf(second).getDataSource(), shadowOf(player.mNextPlayer).getDataSource());
    }
}
