/*
 * Plays one local sound on a gapless loop using two Android MediaPlayer instances. prepare copies
 * the item's name, wallpaper id and category id, then replaces both players. It creates the
 * current player from either a raw resource id or a file path, starts it, and calls
 * createNextMediaPlayer. That method builds a second player for the same source and chains it with
 * setNextMediaPlayer. When the current player completes, the listener releases it, promotes the
 * chained player and builds a new successor, so the loop continues. Volume is kept on a 0–100
 * scale and applied to both players as a 0.0–1.0 gain.
 */
package com.selmevel.relaxingnaturesounds.service.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.selmevel.relaxingnaturesounds.models.SoundsItem;

import java.io.File;

public class RelaxingMediaPlayer {


    /**
     * Set only by the public constructor and read only by getMediaPlayerType.
     */
    int mediaPlayerType;
    SoundsItem soundsItem;
    MediaPlayer mNextPlayer, currentMediaPlayer;
    /**
     * Holds either a resource id written as a decimal string or a file path. isInt picks the
     * branch, and both branches cast it to String.
     */
    Object rawId;
    String soundName;
    String wallpaperId = "";
    String categoryId = "";
    Context context;
    /**
     * The gain is always volume / 100, so 50 becomes 0.5 on each channel. maxVolume is not read
     * here.
     */
    int volume = 50, maxVolume = 100;

    private RelaxingMediaPlayer() {
    }

    public RelaxingMediaPlayer(int mediaPlayerType) {
        currentMediaPlayer = new MediaPlayer();
        mNextPlayer = new MediaPlayer();
        this.mediaPlayerType = mediaPlayerType;
    }


    public SoundsItem getSoundsItem() {
        return soundsItem;
    }

    public void setSoundsItem(SoundsItem soundsItem) {
        this.soundsItem = soundsItem;
    }

    public String getWallpaperId() {
        return wallpaperId;
    }

    public void setWallpaperId(String wallpaperId) {
        this.wallpaperId = wallpaperId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public Object getRawId() {
        return rawId;
    }

    public int getVolume() {
        return volume;
    }

    public String getSoundName() {
        return soundName;
    }

    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }

    public int getMediaPlayerType() {
        return mediaPlayerType;
    }


    public void prepare(Context context, Object rawId, int volume, SoundsItem soundsItem) {

        this.soundName = soundsItem.getName();
        this.wallpaperId = soundsItem.getWallpaperId();
        this.categoryId = soundsItem.getCategoryId();

        this.context = context;
        this.rawId = rawId;
        this.volume = volume;
        this.soundsItem = soundsItem;

        // Both players are released before new ones are created below. If one cannot be released,
        // it is replaced with a new one rather than failing the whole prepare.
        try {
            currentMediaPlayer.release();
        } catch (IllegalStateException | NullPointerException e) {
            Log.e("onPrepare", e.toString());
            currentMediaPlayer = new MediaPlayer();
        }

        try {
            if (mNextPlayer != null)
                mNextPlayer.release();
        } catch (IllegalStateException | NullPointerException e) {
            Log.e("onPrepare", e.toString());
            mNextPlayer = new MediaPlayer();
        }
        // A value such as "2131755010" parses and opens as a raw resource. A path such as
        // "/sdcard/rain.ogg" fails to parse and opens as a file.
        if (isInt(rawId)) {

            currentMediaPlayer = MediaPlayer.create(context, Integer.parseInt((String) rawId));
        } else {
            currentMediaPlayer = MediaPlayer.create(context, Uri.fromFile(new File((String) rawId)));
        }

        // MediaPlayer.create returns null when the source cannot be prepared, so the volume is
        // only set on a real player.
        if (currentMediaPlayer != null)
            currentMediaPlayer.setVolume((float) (volume * 1.0 / 100), (float) (volume * 1.0 / 100));
        play();
        // The successor is built after start, so it is chained onto a player that already exists
        // and is running.
        createNextMediaPlayer();
    }


    /**
     * Treats null, the empty string and a numeric string equal to zero as no source. For example,
     * "0" gives true, while "12" and "rain.ogg" give false.
     */
    public boolean isObjectNull(Object rawId) {
        if (rawId != null) {
            if (isInt(rawId)) {
                if (Integer.parseInt(((String) rawId)) == 0)
                    return true;
                else
                    return false;
            } else if ("".equals(rawId)) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }


    /**
     * Any exception returns false, including a ClassCastException for a non-String or a
     * NumberFormatException for null. Signed values such as "-5" count as ints.
     */
    public boolean isInt(Object rawId) {
        try {
            Integer.parseInt(((String) rawId));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public String getSoundNameFromSource() {
        return soundName;
    }


    /**
     * Exceptions from a released or invalid player are swallowed and reported as not playing.
     */
    public boolean isPlaying() {
        try {
            if (currentMediaPlayer != null)
                return currentMediaPlayer.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void play() {
        if (currentMediaPlayer != null) {
            try {
                currentMediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The stored volume changes only when a current player exists. The new gain then goes to both
     * players, so the next loop pass keeps the same level.
     */
    public void changeVolume(int volume) {
        try {
            if (currentMediaPlayer == null)
                return;

            this.volume = volume;

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }


        try {
            currentMediaPlayer.setVolume((float) (volume * 1.0 / 100), (float) (volume * 1.0 / 100));
            mNextPlayer.setVolume((float) (volume * 1.0 / 100), (float) (volume * 1.0 / 100));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Prepares the following player and chains it so the sound loops without a gap
    private void createNextMediaPlayer() {
        // Each call creates a fresh player for the same source, so every loop pass runs on a new
        // instance.
        try {
            if (isInt(rawId)) {

                mNextPlayer = MediaPlayer.create(context, Integer.parseInt((String) rawId));
            } else {
                mNextPlayer = MediaPlayer.create(context, Uri.fromFile(new File((String) rawId)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }


        try {
            mNextPlayer.setVolume((float) (volume * 1.0 / 100), (float) (volume * 1.0 / 100));
            // setNextMediaPlayer makes the platform start mNextPlayer the moment the current
            // player finishes, which removes the gap between passes.
            currentMediaPlayer.setNextMediaPlayer(mNextPlayer);
            currentMediaPlayer.setOnCompletionListener(onCompletionListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On completion, the finished player is released and the chained player, already started by
     * the platform, becomes current. A new successor is then chained onto it.
     */
    private MediaPlayer.OnCompletionListener onCompletionListener
            = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            release();
            currentMediaPlayer = mNextPlayer;
            createNextMediaPlayer();
        }
    };

    /**
     * Only the current player is paused. The chained successor has not started yet, so it is left
     * untouched.
     */
    public void pause() {
        try {
            if (currentMediaPlayer != null)
                if (currentMediaPlayer.isPlaying())
                    currentMediaPlayer.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases only the current player and leaves mNextPlayer intact, which onCompletion relies on
     * before promoting it.
     */
    public void release() {
        if (currentMediaPlayer != null) {
            try {
                currentMediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
