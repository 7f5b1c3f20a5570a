/*
 * Streams one remote sound or music track through ExoPlayer and keeps a flag saying whether it is
 * playing. initMediaPlayer must run first: it stores the item, builds an HTTP-backed Ogg media
 * source from the item's URL, and creates a player set to start as soon as it is ready. play
 * prepares that source, stopping any current playback first. stop records the pause in PlayingPref
 * as either a sound or music pause, resets the item and halts the player. The isPlaying flag
 * guards both calls.
 */
package com.selmevel.relaxingnaturesounds.service.mediaplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.ogg.OggExtractor;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.selmevel.relaxingnaturesounds.models.MinimalSoundObject;
import com.selmevel.relaxingnaturesounds.utils.PlayingPref;

public class RelaxingExoPlayer {

    /**
     * Set by play and cleared by stop only. Player events never change it, so it follows the calls
     * made here.
     */
    public boolean isPlaying=false;
    Context context;
    MinimalSoundObject currentlyPlaying;
    ExoPlayer exoPlayer;
    MediaSource mediaSource;
    DataSource.Factory dataSourceFactory = null;

    public MinimalSoundObject getCurrentlyPlaying() {
        return currentlyPlaying;
    }

    public void initMediaPlayer(Context context, MinimalSoundObject currentlyPlaying , ExoPlayer.EventListener eventListener){
        Handler mainHandler = new Handler();
        this.currentlyPlaying = currentlyPlaying;
        this.context = context;
        String userAgent = System.getProperty("http.agent");
        // Connect and read timeouts are 8000 ms each. The final true allows redirects that switch
        // between HTTP and HTTPS.
        dataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, null, 8000, 8000, true);
        mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, OggExtractor.FACTORY).createMediaSource(Uri.parse(currentlyPlaying.getSoundUrl()));
        exoPlayer = new SimpleExoPlayer.Builder(context).setTrackSelector(new DefaultTrackSelector(context)).setLoadControl(new DefaultLoadControl()).build();
        if(eventListener!=null)
            exoPlayer.addListener(eventListener);
        // Because play-when-ready is set here, the prepare call in play starts audio with no
        // separate start call.
        exoPlayer.setPlayWhenReady(true);

    }

    public void play(){
        // Stopping first lets a second play call restart the source from the beginning instead of
        // preparing over a running stream.
        if(isPlaying)
            exoPlayer.stop();

        isPlaying = true;

        exoPlayer.prepare(mediaSource);
    }

    public  void stop(){
        if(isPlaying){
            if(currentlyPlaying.isSound())
                PlayingPref.getInstance(context).pauseCurrentPlayingSound();
            else
                PlayingPref.getInstance(context).pauseCurrentPlayingMusic();
            // The item becomes an empty object rather than null, so getCurrentlyPlaying still
            // returns an object after stop.
            currentlyPlaying=new MinimalSoundObject();

            isPlaying = false;
            exoPlayer.stop();
        }
    }
}
