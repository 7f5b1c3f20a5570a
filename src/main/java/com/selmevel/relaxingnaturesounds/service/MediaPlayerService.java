/*
 * Plays two independent looping sound streams, one for melodies and one for music, from a bound
 * Android service. The service also keeps a foreground notification, an optional sleep countdown
 * and audio focus in step with them. Bound activities drive playback through
 * performMediaFunctions, and notification buttons drive it through onStartCommand. Each state
 * change goes through the shared static players, is saved in PlayingPref and is pushed to
 * CategoryIdObservable and PlayingIdObservable. A client must call LocalBinder.getService(context)
 * to register for the direct UI callbacks. The play and stop pending intents exist only after
 * rebuildNotification has run at least once.
 */
package com.selmevel.relaxingnaturesounds.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selmevel.relaxingnaturesounds.base.BaseActivity;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.observers.CategoryIdObservable;
import com.selmevel.relaxingnaturesounds.observers.PlayingIdObservable;
import com.selmevel.relaxingnaturesounds.service.mediaplayer.RelaxingMediaPlayer;
import com.selmevel.relaxingnaturesounds.ui.detailsmelodies.DetailsMelodiesActivity;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.utils.Constants;
import com.selmevel.relaxingnaturesounds.utils.MyColorUtils;
import com.selmevel.relaxingnaturesounds.utils.MyUtils;
import com.selmevel.relaxingnaturesounds.utils.NotificationUtils;
import com.selmevel.relaxingnaturesounds.utils.PlayingPref;
import com.selmevel.relaxingnaturesounds.utils.ResUtils;
import com.selmevel.relaxingnaturesounds.utils.TimePrefs;

/**
 * The service registers itself as the audio focus listener in onCreate, so focus changes for
 * STREAM_MUSIC arrive in onAudioFocusChange.
 */
public class MediaPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {
    private static final String TAG = "SERVICE";
    /**
     * Action of the local broadcasts sent by the countdown. On each tick the intent carries
     * MY_EXTRA_TIME as seconds left (a long) and MY_EXTRA_IS_TIMER_RUNNING true. On finish it
     * carries only MY_EXTRA_IS_TIMER_RUNNING false.
     */
    public static final String ACTION_TIMMER_UPDATES = "actionTimerUpdates";
    public static final String MY_EXTRA_TIME = "time";
    public static final String MY_EXTRA_IS_TIMER_RUNNING = "isTimerRunning";
    /**
     * Both players are static and shared with other classes. RELEASE_ALL_PLAYERS and STOP_ACTION
     * replace them with new instances, so any reference kept from before still points at the
     * released player.
     */
    public static RelaxingMediaPlayer relaxingMediaPlayerMusic = new RelaxingMediaPlayer(PLAYER_TYPE.MUSIC);
    public static RelaxingMediaPlayer relaxingMediaPlayerMelodies = new RelaxingMediaPlayer(PLAYER_TYPE.MELODIES);
    /**
     * Set true by startTimer and false by stopTimer. startMediaPlayerInForeground reads it to
     * decide whether countdown text may appear in the notification.
     */
    public static boolean isTimerRunning = false;
    /**
     * One flag covers both players. PLAY, RESUME and CREATE_MEDIA_PLAYER set it true, while PAUSE
     * and release set it false, so pausing either player clears it even if the other is still
     * sounding.
     */
    static boolean isAnyMusicSoundPlaying = false;
    private final IBinder mBinder = new LocalBinder();
    /**
     * Volumes saved before ducking so AUDIOFOCUS_GAIN can restore them. A value of 0 means nothing
     * is saved.
     */
    int prevMelodyVolume;
    int prevMusicVolume;
    /**
     * Image source strings for the notification art, set by callers. rebuildNotification uses the
     * melodies image whenever it is non-null and falls back to the music image only otherwise.
     */
    String melodiesDrawable = null;
    String musicDrawable = null;
    /**
     * Set on every LocalBinder.getService call, so the most recent binder caller receives the
     * updateUI and timer callbacks. It is cast to BaseActivity at each use.
     */
    Context activeActivityContext = null;
    UpdateTimerCallback updateTimerCallback;
    CountDownTimer countDownTimer;
    /**
     * True between startMediaPlayerInForeground and stopMediaPlayerInForeground. The timer only
     * touches the notification while this is true, so a countdown alone never posts one.
     */
    boolean isForegroundRunning = false;
    /**
     * Assigned only in rebuildNotification. The Play and Pause notification actions both use
     * playPendingIntent, because onStartCommand treats PLAY_ACTION and PAUSE_ACTION as the same
     * toggle.
     */
    PendingIntent playPendingIntent;
    PendingIntent stopPendingIntent;
    boolean isOnAudioFocusChange = false;
    /**
     * Becomes true when a ducking event actually lowered at least one player. AUDIOFOCUS_GAIN
     * restores volumes only when it is set.
     */
    boolean isOnAudioFocusVolumeChange = false;
    /**
     * Target volume while ducking. A player above it drops to it and a player at or below it is
     * left alone. For example, a volume of 40 becomes 14 with 40 saved, while a volume of 10 stays
     * 10 and nothing is saved.
     */
    int lowVolumeForFocus = 14;
    /**
     * Set only when the binder caller is a DetailsMelodiesActivity. It receives updateMusicUI
     * calls for the music player.
     */
    private Context activeMusicActivityContext = null;

    public String getMusicDrawable() {
        return musicDrawable;
    }

    public void setMusicDrawable(String musicDrawable) {
        this.musicDrawable = musicDrawable;
    }

    public String getMelodiesDrawable() {
        return melodiesDrawable;
    }

    public void setMelodiesDrawable(String melodiesDrawable) {
        this.melodiesDrawable = melodiesDrawable;
    }

    /**
     * Permanent and transient loss are handled the same way: both pause through onPauseWhenNoisy,
     * and GAIN does not resume what they paused. Focus codes other than the four checked here are
     * ignored.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            onPauseWhenNoisy();
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            onPauseWhenNoisy();
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            // Lower the volume while another app briefly holds focus
            if (relaxingMediaPlayerMelodies != null && relaxingMediaPlayerMelodies.isPlaying() && relaxingMediaPlayerMelodies.getVolume() > lowVolumeForFocus) {
                // The volume is saved before it is lowered, because changeVolume overwrites the
                // level that GAIN needs to restore.
                prevMelodyVolume = relaxingMediaPlayerMelodies.getVolume();
                isOnAudioFocusVolumeChange = true;
                relaxingMediaPlayerMelodies.changeVolume(lowVolumeForFocus);
            }
            if (relaxingMediaPlayerMusic != null && relaxingMediaPlayerMusic.isPlaying() && relaxingMediaPlayerMusic.getVolume() > lowVolumeForFocus) {
                prevMusicVolume = relaxingMediaPlayerMusic.getVolume();
                isOnAudioFocusVolumeChange = true;
                relaxingMediaPlayerMusic.changeVolume(lowVolumeForFocus);
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            // After a plain loss the flag is false, so GAIN leaves volumes untouched. Only a
            // ducked session is undone.
            if (isOnAudioFocusVolumeChange) {
                isOnAudioFocusVolumeChange = false;
                // Only a player that was lowered has a saved value above lowVolumeForFocus; the
                // saved values are cleared once restored.
                if (relaxingMediaPlayerMelodies != null && relaxingMediaPlayerMelodies.isPlaying() && prevMelodyVolume > lowVolumeForFocus) {
                    // The restore also requires the player to still be playing. A player paused
                    // during the duck keeps the lowered level, and its saved value is then cleared
                    // on the next line.
                    relaxingMediaPlayerMelodies.changeVolume(prevMelodyVolume);
                }
                if (relaxingMediaPlayerMusic != null && relaxingMediaPlayerMusic.isPlaying() && prevMusicVolume > lowVolumeForFocus) {
                    relaxingMediaPlayerMusic.changeVolume(prevMusicVolume);
                }
                // Both saved values are zeroed, so a later GAIN can never reapply an old volume.
                prevMelodyVolume = prevMusicVolume = 0;

            }
        }
    }

    /**
     * On Android O and later the service goes foreground at once, before any sound is prepared.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        }
        final AudioManager audioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Multiplying by 1.0 forces floating-point division. For example, 4 of 15 gives 26.7
        // percent and shows the toast, while 5 of 15 gives 33.3 percent and does not.
        double volPercent = curVolume * 1.0 / maxVolume * 100.0;
        if (volPercent < 30.0) {
            Toast.makeText(this, "Please Volume Up of your phone to enjoy Relaxing Sounds", Toast.LENGTH_LONG).show();
        }
        // The focus result is only logged. Playback does not depend on it being granted.
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {

            Log.d("Audio Focus", "Audio focus granted");
        }

    }

    /**
     * startForeground first receives a bare Notification on CHANNEL_ONE_ID to meet the foreground
     * requirement. A fuller notification is then posted under the same id, replacing the bare one.
     * On O and later the channel must already be registered for either notification to show.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startMyOwnForeground() {
        startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, new Notification.Builder(this, NotificationUtils.CHANNEL_ONE_ID).build());
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setAction(Constants.ACTION.MAIN_ACTION);
        // NEW_TASK together with CLEAR_TASK makes a tap open MainActivity in a fresh task,
        // discarding the existing back stack.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        ResUtils resUtils = new ResUtils(getApplicationContext());
        int applogo = resUtils.getDrawableId(Constants.RESOURCE_CONSTANTS.DRAWABLE_LAUNCHER_FOREGROUND);
        String appname = resUtils.getString(Constants.RESOURCE_CONSTANTS.STRING_APP_NAME);
        Notification notification = new NotificationCompat.Builder(this, NotificationUtils.CHANNEL_ONE_ID).setOngoing(true).setSmallIcon(applogo).setContentTitle(appname).setContentText("Meditate to Boost yourself").setPriority(NotificationCompat.PRIORITY_HIGH).setSound(null).setCategory(NotificationCompat.CATEGORY_SERVICE).setContentIntent(pendingIntent).setAutoCancel(true).build();
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        notificationManagerCompat.notify(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, notification);
    }

    /**
     * Every client gets the same LocalBinder. It returns this service object directly, so it only
     * works for clients in the same process.
     */
    @Override
    public @Nullable IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Returns the shared flag instead of asking the players, so it reflects the last operation
     * that set the flag.
     */
    public boolean isMusicPlayingFromService() {
        return isAnyMusicSoundPlaying;
    }

    /**
     * playerType selects the player: MELODIES picks the melodies player and any other value the
     * music one. Every state change also saves PlayingPref and notifies both observables so
     * screens follow the service.
     */
    public void performMediaFunctions(int serviceOperation, Object rawId, int playerType, int volume, long position, SoundsItem soundsItem) {

        // SERVICE_STATUS.START_FOREGROUND_SERVICE and any unknown code match no case and do
        // nothing. rawId and soundsItem are read only by CREATE_MEDIA_PLAYER, and volume only by
        // CREATE_MEDIA_PLAYER and CHANGE_VOLUME.
        switch (serviceOperation) {
            case SERVICE_STATUS.PLAY:
            // PLAY and RESUME share one path. Both call play on the already prepared player and
            // save its current wallpaper and category ids.
            case SERVICE_STATUS.RESUME:

                if (playerType == PLAYER_TYPE.MELODIES) {
                    relaxingMediaPlayerMelodies.play();
                    PlayingPref.getInstance(this).saveCurrentPlayingSound(relaxingMediaPlayerMelodies.getWallpaperId(), relaxingMediaPlayerMelodies.getCategoryId());
                    CategoryIdObservable.getInstance().musicStateChanged(relaxingMediaPlayerMelodies.getCategoryId());
                    PlayingIdObservable.getInstance().playingIdStateChanged(relaxingMediaPlayerMelodies.getWallpaperId());

                } else {
                    relaxingMediaPlayerMusic.play();
                    PlayingPref.getInstance(this).saveCurrentPlayingMusic(relaxingMediaPlayerMusic.getWallpaperId(), relaxingMediaPlayerMusic.getCategoryId());
                    CategoryIdObservable.getInstance().musicStateChanged(relaxingMediaPlayerMusic.getCategoryId());
                    PlayingIdObservable.getInstance().playingIdStateChanged(relaxingMediaPlayerMusic.getWallpaperId());
                }
                isAnyMusicSoundPlaying = true;
                // An empty string is passed, so while a timer runs the countdown text disappears
                // until the next tick restores it, within about one second.
                startMediaPlayerInForeground("");

                break;

            case SERVICE_STATUS.PAUSE:

                if (playerType == PLAYER_TYPE.MELODIES) {
                    // The melodies pause is skipped when the player is not playing, but the
                    // preference and both observables are still updated.
                    if (relaxingMediaPlayerMelodies != null && relaxingMediaPlayerMelodies.isPlaying()) {
                        relaxingMediaPlayerMelodies.pause();
                    }
                    PlayingPref.getInstance(MediaPlayerService.this).pauseCurrentPlayingSound();
                    CategoryIdObservable.getInstance().musicStateChanged(relaxingMediaPlayerMelodies.getCategoryId());
                    PlayingIdObservable.getInstance().playingIdStateChanged(relaxingMediaPlayerMelodies.getWallpaperId());
                } else {
                    relaxingMediaPlayerMusic.pause();
                    PlayingPref.getInstance(MediaPlayerService.this).pauseCurrentPlayingMusic();
                    CategoryIdObservable.getInstance().musicStateChanged(relaxingMediaPlayerMusic.getCategoryId());
                    PlayingIdObservable.getInstance().playingIdStateChanged(relaxingMediaPlayerMusic.getWallpaperId());
                }

                isAnyMusicSoundPlaying = false;
                startMediaPlayerInForeground("");
                break;

            // The ids are read after prepare, so the preference and observers receive the new
            // sound's ids, not the previous ones.
            case SERVICE_STATUS.CREATE_MEDIA_PLAYER:

                if (playerType == PLAYER_TYPE.MELODIES) {
                    relaxingMediaPlayerMelodies.prepare(this, rawId, volume, soundsItem);
                    PlayingPref.getInstance(MediaPlayerService.this).saveCurrentPlayingSound(relaxingMediaPlayerMelodies.getWallpaperId(), relaxingMediaPlayerMelodies.getCategoryId());
                    CategoryIdObservable.getInstance().musicStateChanged(relaxingMediaPlayerMelodies.getCategoryId());
                    PlayingIdObservable.getInstance().playingIdStateChanged(relaxingMediaPlayerMelodies.getWallpaperId());

                } else {
                    relaxingMediaPlayerMusic.prepare(this, rawId, volume, soundsItem);
                    PlayingPref.getInstance(MediaPlayerService.this).saveCurrentPlayingMusic(relaxingMediaPlayerMusic.getWallpaperId(), relaxingMediaPlayerMusic.getCategoryId());
                    CategoryIdObservable.getInstance().musicStateChanged(relaxingMediaPlayerMusic.getCategoryId());
                    PlayingIdObservable.getInstance().playingIdStateChanged(relaxingMediaPlayerMusic.getWallpaperId());
                }

                isAnyMusicSoundPlaying = true;
                startMediaPlayerInForeground("");
                break;

            // Releasing and recreating both players leaves them empty. Sending an empty category
            // id tells observers nothing is loaded. stopMediaPlayerInForeground then removes the
            // notification.
            case SERVICE_STATUS.RELEASE_ALL_PLAYERS:
                relaxingMediaPlayerMelodies.release();
                relaxingMediaPlayerMusic.release();
                relaxingMediaPlayerMusic = new RelaxingMediaPlayer(PLAYER_TYPE.MUSIC);
                relaxingMediaPlayerMelodies = new RelaxingMediaPlayer(PLAYER_TYPE.MELODIES);
                PlayingPref.getInstance(MediaPlayerService.this).clearPlaying();
                CategoryIdObservable.getInstance().musicStateChanged("");

                isAnyMusicSoundPlaying = false;

                stopMediaPlayerInForeground();
                break;

            // Changing the volume updates only the player. It does not touch the preferences, the
            // observables or the notification.
            case SERVICE_STATUS.CHANGE_VOLUME:

                if (playerType == PLAYER_TYPE.MELODIES) {
                    relaxingMediaPlayerMelodies.changeVolume(volume);
                } else {
                    relaxingMediaPlayerMusic.changeVolume(volume);
                }
                break;
        }
    }

    /**
     * On O and later every start command reposts the base foreground notification before the
     * action is handled. A null intent, as when the system restarts a sticky service, returns with
     * no action.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        }
        if (intent == null) {
            return START_STICKY;
        } else if (intent.getAction() != null && intent.getAction().equals(Constants.ACTION.STOP_ACTION)) {
            // Foreground status is dropped first, then both players are released and replaced. The
            // "localbroadcast" intent notifies local receivers, and the preference and category
            // observable are reset to empty.
            stopMediaPlayerInForeground();
            relaxingMediaPlayerMusic.release();
            relaxingMediaPlayerMelodies.release();
            relaxingMediaPlayerMusic = new RelaxingMediaPlayer(PLAYER_TYPE.MUSIC);
            relaxingMediaPlayerMelodies = new RelaxingMediaPlayer(PLAYER_TYPE.MELODIES);
            Intent setVisibleBtnIntent = new Intent("localbroadcast");
            LocalBroadcastManager.getInstance(this).sendBroadcast(setVisibleBtnIntent);

            PlayingPref.getInstance(this).clearPlaying();
            CategoryIdObservable.getInstance().musicStateChanged("");
            isAnyMusicSoundPlaying = false;
        } else if (intent.getAction() != null && (intent.getAction().equals(Constants.ACTION.PLAY_ACTION) || intent.getAction().equals(Constants.ACTION.PAUSE_ACTION))) {
            // Play and pause notification buttons land here alike. onPlayPauseAction flips each
            // loaded player's state.
            onPlayPauseAction();
        } else if (intent.getAction() != null && intent.getAction().equals(Constants.ACTION.PAUSE_ACTION_NOISY)) {
            onPauseWhenNoisy();
        }
        return START_STICKY;

    }

    /**
     * A player counts as loaded only when getSoundNameFromSource is non-null, and each loaded
     * player is toggled on its own. A playing player is paused. A stopped one is rebuilt through
     * CREATE_MEDIA_PLAYER from its own raw id, volume and SoundsItem, not through RESUME.
     */
    private void onPlayPauseAction() {
        RelaxingMediaPlayer relaxingMediaPlayerMelodiesTmp, relaxingMediaPlayerMusicTmp;
        relaxingMediaPlayerMelodiesTmp = relaxingMediaPlayerMelodies.getSoundNameFromSource() != null ? relaxingMediaPlayerMelodies : null;
        relaxingMediaPlayerMusicTmp = relaxingMediaPlayerMusic.getSoundNameFromSource() != null ? relaxingMediaPlayerMusic : null;

        ResUtils resUtils = new ResUtils(this);
        int playButtonResId = resUtils.getDrawableId(Constants.RESOURCE_CONSTANTS.DRAWABLE_PLAY);
        int pauseButtonResId = resUtils.getDrawableId(Constants.RESOURCE_CONSTANTS.DRAWABLE_PAUSE);
        if (relaxingMediaPlayerMelodiesTmp != null) {
            if (relaxingMediaPlayerMelodiesTmp.isPlaying()) {
                // PAUSE already saves the preference and notifies both observables. The three
                // lines after it repeat that with the same values.
                performMediaFunctions(SERVICE_STATUS.PAUSE, 0, relaxingMediaPlayerMelodiesTmp.getMediaPlayerType(), 0, 0, null);

                PlayingPref.getInstance(this).pauseCurrentPlayingSound();
                CategoryIdObservable.getInstance().musicStateChanged(relaxingMediaPlayerMelodies.getCategoryId());
                PlayingIdObservable.getInstance().playingIdStateChanged(relaxingMediaPlayerMelodies.getWallpaperId());
                //notification
                NotificationUtils.getInstance(this).prepareNotification(0, new NotificationCompat.Action(playButtonResId, "Play", playPendingIntent));
                // The UI is updated after the pause, so isPlaying() sends the new state to the
                // activity.
                if (activeActivityContext != null)
                    ((BaseActivity) activeActivityContext).updateUI(relaxingMediaPlayerMelodiesTmp.getSoundName(), relaxingMediaPlayerMelodiesTmp.isPlaying(), relaxingMediaPlayerMelodiesTmp.getVolume());
            } else {
                // Nothing is restarted when isObjectNull reports the player's raw id as null.
                if (!relaxingMediaPlayerMelodiesTmp.isObjectNull(relaxingMediaPlayerMelodiesTmp.getRawId())) {

                    PlayingPref.getInstance(this).saveCurrentPlayingSound(relaxingMediaPlayerMelodiesTmp.getWallpaperId(), relaxingMediaPlayerMelodiesTmp.getCategoryId());
                    CategoryIdObservable.getInstance().musicStateChanged(relaxingMediaPlayerMelodies.getCategoryId());
                    PlayingIdObservable.getInstance().playingIdStateChanged(relaxingMediaPlayerMelodies.getWallpaperId());

                    // The raw id, volume and SoundsItem are read from the same player that prepare
                    // reuses, so the sound is rebuilt from its own previous settings.
                    performMediaFunctions(SERVICE_STATUS.CREATE_MEDIA_PLAYER, relaxingMediaPlayerMelodiesTmp.getRawId(), PLAYER_TYPE.MELODIES, relaxingMediaPlayerMelodiesTmp.getVolume(), 0, relaxingMediaPlayerMelodiesTmp.getSoundsItem()
                    );
                    // The Pause action carries playPendingIntent, which is correct here because
                    // the service toggles on either action.
                    NotificationUtils.getInstance(this).prepareNotification(0, new NotificationCompat.Action(pauseButtonResId, "Pause", playPendingIntent));
                    if (activeActivityContext != null) {

                        ((BaseActivity) activeActivityContext).updateUI(relaxingMediaPlayerMelodiesTmp.getSoundName(), relaxingMediaPlayerMelodiesTmp.isPlaying(), relaxingMediaPlayerMelodiesTmp.getVolume());
                    }

                }

            }

        }
        if (relaxingMediaPlayerMusicTmp != null) {
            if (relaxingMediaPlayerMusicTmp.isPlaying()) {

                PlayingPref.getInstance(this).pauseCurrentPlayingMusic();
                CategoryIdObservable.getInstance().musicStateChanged(relaxingMediaPlayerMusic.getCategoryId());
                PlayingIdObservable.getInstance().playingIdStateChanged(relaxingMediaPlayerMusic.getWallpaperId());

                performMediaFunctions(SERVICE_STATUS.PAUSE, 0, relaxingMediaPlayerMusicTmp.getMediaPlayerType(), 0, 0, null);
                //notification
                NotificationUtils.getInstance(this).prepareNotification(0, new NotificationCompat.Action(playButtonResId, "Play", playPendingIntent));
                if (activeMusicActivityContext != null)
                    ((DetailsMelodiesActivity) activeMusicActivityContext).updateMusicUI(relaxingMediaPlayerMusicTmp.getSoundName(), relaxingMediaPlayerMusicTmp.isPlaying(), relaxingMediaPlayerMusicTmp.getVolume());
            } else {
                if (!relaxingMediaPlayerMusicTmp.isObjectNull(relaxingMediaPlayerMusicTmp.getRawId())) {
                    PlayingPref.getInstance(this).saveCurrentPlayingMusic(relaxingMediaPlayerMusicTmp.getWallpaperId(), relaxingMediaPlayerMusicTmp.getCategoryId());
                    CategoryIdObservable.getInstance().musicStateChanged(relaxingMediaPlayerMusic.getCategoryId());
                    PlayingIdObservable.getInstance().playingIdStateChanged(relaxingMediaPlayerMusic.getWallpaperId());
                    performMediaFunctions(SERVICE_STATUS.CREATE_MEDIA_PLAYER, relaxingMediaPlayerMusicTmp.getRawId(), PLAYER_TYPE.MUSIC, relaxingMediaPlayerMusicTmp.getVolume(), 0, relaxingMediaPlayerMusicTmp.getSoundsItem()
                    );
                    NotificationUtils.getInstance(this).prepareNotification(0, new NotificationCompat.Action(pauseButtonResId, "Pause", playPendingIntent));
                    if (activeMusicActivityContext != null)
                        ((DetailsMelodiesActivity) activeMusicActivityContext).updateMusicUI(relaxingMediaPlayerMusicTmp.getSoundName(), relaxingMediaPlayerMusicTmp.isPlaying(), relaxingMediaPlayerMusicTmp.getVolume());
                }

            }
        }

        // This only ever sets the flag to true. The false case was already handled by PAUSE inside
        // the branches above.
        if ((relaxingMediaPlayerMelodiesTmp != null && relaxingMediaPlayerMelodiesTmp.isPlaying()) || (relaxingMediaPlayerMusicTmp != null && relaxingMediaPlayerMusicTmp.isPlaying())) {
            isAnyMusicSoundPlaying = true;
        }
    }

    /**
     * Only pauses, never resumes. It serves focus loss and PAUSE_ACTION_NOISY, and players that
     * are not playing are left alone. The notification is refreshed through PAUSE's
     * startMediaPlayerInForeground call.
     */
    private void onPauseWhenNoisy() {

        ResUtils resUtils = new ResUtils(this);
        int playButtonResId = resUtils.getDrawableId(Constants.RESOURCE_CONSTANTS.DRAWABLE_PLAY);
        RelaxingMediaPlayer relaxingMediaPlayerMelodiesTmp, relaxingMediaPlayerMusicTmp;
        relaxingMediaPlayerMelodiesTmp = relaxingMediaPlayerMelodies.getSoundNameFromSource() != null ? relaxingMediaPlayerMelodies : null;
        relaxingMediaPlayerMusicTmp = relaxingMediaPlayerMusic.getSoundNameFromSource() != null ? relaxingMediaPlayerMusic : null;
        if (relaxingMediaPlayerMelodiesTmp != null && relaxingMediaPlayerMelodiesTmp.isPlaying()) {
            performMediaFunctions(SERVICE_STATUS.PAUSE, 0, relaxingMediaPlayerMelodiesTmp.getMediaPlayerType(), 0, 0, null);
            //notification
            NotificationUtils.getInstance(this).prepareNotification(0, new NotificationCompat.Action(playButtonResId, "Play", playPendingIntent));
            if (activeActivityContext != null)
                ((BaseActivity) activeActivityContext).updateUI(relaxingMediaPlayerMelodiesTmp.getSoundName(), relaxingMediaPlayerMelodiesTmp.isPlaying(), relaxingMediaPlayerMelodiesTmp.getVolume());
        }
        if (relaxingMediaPlayerMusicTmp != null && relaxingMediaPlayerMusicTmp.isPlaying()) {
            performMediaFunctions(SERVICE_STATUS.PAUSE, 0, relaxingMediaPlayerMusicTmp.getMediaPlayerType(), 0, 0, null);
            if (activeMusicActivityContext != null)
                ((DetailsMelodiesActivity) activeMusicActivityContext).updateMusicUI(relaxingMediaPlayerMusicTmp.getSoundName(), relaxingMediaPlayerMusicTmp.isPlaying(), relaxingMediaPlayerMusicTmp.getVolume());
        }
    }

    /**
     * Called directly and from the countdown's onFinish. The notification is rebuilt with empty
     * text only while foreground is active. The flag is stored under "timerRunning" with apply(),
     * which writes asynchronously.
     */
    public void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (isForegroundRunning) {
            rebuildNotification("");
        }
        isTimerRunning = false;

        SharedPreferences pref = getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("timerRunning", false);
        editor.apply();


    }

    /**
     * The argument is in seconds: 900 becomes a 900,000 ms countdown ticking every 1,000 ms. Any
     * running timer is cancelled first so only one countdown ever drives the broadcasts and
     * notification.
     */
    public void startTimer(long seconds) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        isTimerRunning = true;

        // The multiplication is done in long arithmetic, so large second counts do not overflow
        // int.
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the milliseconds left, so 899,999 ms is sent and
                // saved as 899 seconds.
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(ACTION_TIMMER_UPDATES).putExtra(MY_EXTRA_TIME, millisUntilFinished / 1000).putExtra(MY_EXTRA_IS_TIMER_RUNNING, true));
                TimePrefs.getInstance(getApplication()).saveTime(millisUntilFinished / 1000);


                // Each tick rewrites the notification with the remaining time, formatted by
                // MyUtils.secToTimeForDetailsScreen. This happens only while foreground is already
                // active.
                if (isForegroundRunning) {
                    startMediaPlayerInForeground("Timer will stop in " + MyUtils.secToTimeForDetailsScreen(millisUntilFinished / 1000));
                }

                // The latest bound activity gets a direct callback in addition to the broadcast.
                if (activeActivityContext != null) {
                    ((BaseActivity) activeActivityContext).updateTimerIfRunning(millisUntilFinished / 1000, true);
                }


            }

            @Override
            public void onFinish() {
                // stopTimer runs first, so isTimerRunning is already false and stored before the
                // final broadcast. Foreground status is then dropped, which also removes the
                // notification.
                stopTimer();
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(ACTION_TIMMER_UPDATES).putExtra(MY_EXTRA_IS_TIMER_RUNNING, false));
                if (isForegroundRunning) {
                    stopMediaPlayerInForeground();
                }
                if (activeActivityContext != null) {
                    ((BaseActivity) activeActivityContext).updateTimerIfRunning(0, false);
                }

            }
        };
        countDownTimer.start();
        // The running state is saved only after start(), under the same key and file that
        // stopTimer clears.
        SharedPreferences pref = getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("timerRunning", true);
        editor.apply();

    }

    /**
     * Countdown text is dropped unless a timer runs, so a finished timer's text does not linger.
     */
    private void startMediaPlayerInForeground(String txt) {

        if (!isTimerRunning) {
            txt = "";
        }
        // The notification is rebuilt before the flag is set, so rebuildNotification still sees
        // the previous foreground state.
        rebuildNotification(txt);
        isForegroundRunning = true;
    }

    /**
     * Pending intents and artwork are rebuilt on every call. The result is then posted as either a
     * playing or a paused notification through startForeground, so each refresh also keeps the
     * service in the foreground.
     */
    private void rebuildNotification(String txt) {
        Bitmap imgIcon = null;
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setAction(Constants.ACTION.MAIN_ACTION);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Intent playIntent = new Intent(this, MediaPlayerService.class);
        playIntent.setAction(Constants.ACTION.PLAY_ACTION);
        // Both service intents use request code 0 but carry different actions. Intents that differ
        // by action do not match, so the play and stop pending intents stay separate.
        playPendingIntent = PendingIntent.getService(this, 0, playIntent, 0);
        Intent stopIntent = new Intent(this, MediaPlayerService.class);
        stopIntent.setAction(Constants.ACTION.STOP_ACTION);
        stopPendingIntent = PendingIntent.getService(this, 0, stopIntent, 0);

        // Decodes the image from a resource id, or from a file path if it is not one
        if (melodiesDrawable != null) {
            try {
                // The text after "<package name>/" is parsed as a resource id, for example
                // "<package name>/123" gives 123. A missing separator throws
                // ArrayIndexOutOfBoundsException and a non-numeric tail throws
                // NumberFormatException. Either exception sends the whole string to decodeFile as
                // a path.
                imgIcon = BitmapFactory.decodeResource(getResources(), (Integer.parseInt(getMelodiesDrawable().split(this.getPackageName() + "/")[1])));
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException ne) {
                imgIcon = BitmapFactory.decodeFile(getMelodiesDrawable());
            }
        } else if (musicDrawable != null) {
            try {
                imgIcon = BitmapFactory.decodeResource(getResources(), (Integer.parseInt(getMusicDrawable().split(this.getPackageName() + "/")[1])));
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException ne) {
                imgIcon = BitmapFactory.decodeFile(getMusicDrawable());
            }
        }
        // Either decode can return null. Cropping is skipped in that case, and the notification is
        // built without an image.
        if (imgIcon != null) {
            imgIcon = MyColorUtils.cropAlbumArt(imgIcon);
        }


        // Music posts only while the melodies player holds no sound; otherwise the melodies block
        // below posts under the same id 101.
        if (relaxingMediaPlayerMusic != null && relaxingMediaPlayerMelodies.getSoundName() == null) {
            // A playing player gets a built playing notification. A paused one fills the builder
            // held by NotificationUtils, which is then built and posted. When the player has no
            // sound name, nothing is posted.
            if (relaxingMediaPlayerMusic.getSoundName() != null && relaxingMediaPlayerMusic.isPlaying()) {
                Notification notification = NotificationUtils.getInstance(this).createPlayingNotification(relaxingMediaPlayerMusic.getSoundNameFromSource(), pendingIntent, imgIcon, playPendingIntent, stopPendingIntent, txt).build();
                startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, notification);
            } else if (relaxingMediaPlayerMusic.getSoundName() != null && !relaxingMediaPlayerMusic.isPlaying()) {

                NotificationUtils.getInstance(this).createPausedNotification(relaxingMediaPlayerMusic.getSoundName(), pendingIntent, imgIcon, playPendingIntent, stopPendingIntent, txt);
                startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, NotificationUtils.getInstance(this).getNotificationBuilder().build());
            }
        }

        // This block runs after the music block. Whenever the melodies player holds a sound, its
        // notification is the one that stays visible.
        if (relaxingMediaPlayerMelodies != null) {
            if (relaxingMediaPlayerMelodies.getSoundName() != null && relaxingMediaPlayerMelodies.isPlaying()) {
                Notification notification = NotificationUtils.getInstance(this).createPlayingNotification(relaxingMediaPlayerMelodies.getSoundNameFromSource(), pendingIntent, imgIcon, playPendingIntent, stopPendingIntent, txt).build();
                startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, notification);
            } else if (relaxingMediaPlayerMelodies.getSoundName() != null && !relaxingMediaPlayerMelodies.isPlaying()) {

                NotificationUtils.getInstance(this).createPausedNotification(relaxingMediaPlayerMelodies.getSoundName(), pendingIntent, imgIcon, playPendingIntent, stopPendingIntent, txt);
                startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, NotificationUtils.getInstance(this).getNotificationBuilder().build());
            }
        }
    }

    /**
     * Passing true also removes the notification, not only the foreground status.
     */
    public void stopMediaPlayerInForeground() {
        stopForeground(true);
        isForegroundRunning = false;
    }

    /**
     * The saved playing state is cleared and the countdown cancelled before the players are
     * released. Each release and the focus abandon are wrapped in try, so a failure there does not
     * stop the rest of onDestroy.
     */
    @Override
    public void onDestroy() {
        PlayingPref.getInstance(this).clearPlaying();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        try {
            relaxingMediaPlayerMelodies.release();
            relaxingMediaPlayerMusic.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            AudioManager audioManager = ((AudioManager) getApplication().getSystemService(AUDIO_SERVICE));
            audioManager.abandonAudioFocus(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "Service stop");
        super.onDestroy();
    }

    /**
     * Foreground is dropped only when neither player is playing. A null player counts as not
     * playing.
     */
    public void removeNotification() {
        if (relaxingMediaPlayerMelodies == null || (relaxingMediaPlayerMelodies != null && !relaxingMediaPlayerMelodies.isPlaying())) {
            if (relaxingMediaPlayerMusic == null || (relaxingMediaPlayerMusic != null && !relaxingMediaPlayerMusic.isPlaying())) {
                stopMediaPlayerInForeground();
            }
        }
    }


    /**
     * These are the operation codes for performMediaFunctions. START_FOREGROUND_SERVICE has no
     * case there.
     */
    public interface SERVICE_STATUS {
        int PLAY = 100;
        int PAUSE = 200;
        int RELEASE_ALL_PLAYERS = 300;
        int CREATE_MEDIA_PLAYER = 400;
        int CHANGE_VOLUME = 600;
        int RESUME = 700;
        int START_FOREGROUND_SERVICE = 800;
    }

    /**
     * These values select the player in performMediaFunctions. Only MELODIES is tested, so any
     * other value selects the music player.
     */
    public interface PLAYER_TYPE {
        int MUSIC = 200;
        int MELODIES = 100;
    }

    public interface UpdateTimerCallback {
        void timeUpdate();
    }

    /**
     * getService records the caller so the service can call back into it. Every call replaces the
     * main UI target, and a DetailsMelodiesActivity caller also becomes the music UI target. Later
     * casts require the caller to be a BaseActivity.
     */
    public class LocalBinder extends Binder {

        public MediaPlayerService getService(Context context) {

            activeActivityContext = context;//address of Particular Activities
            if (context instanceof DetailsMelodiesActivity) {
                activeMusicActivityContext = context;
            }
            return MediaPlayerService.this;
        }
    }
}
