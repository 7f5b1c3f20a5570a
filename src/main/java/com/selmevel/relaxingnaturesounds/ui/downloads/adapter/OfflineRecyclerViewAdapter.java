/*
 * Shows a cursor of downloaded sounds or music as rows and drives playback, volume, favorites and
 * deletion from them. onBindViewHolder reads the row at each position into a fresh SoundsItem and
 * marks it as offline music or sound by the category name. It restores the item's saved volume
 * and, when PlayingPref names the item as current, records it as the last playing item;
 * addListeners then wires the row's controls to that item. Starting playback goes through
 * offlinePlayBack, which pauses a different item that was playing, saves the new one in
 * PlayingPref and asks MainActivity's MediaPlayerService to create a player. The last-playing and
 * last-expanded fields are shared by binding and the click handlers, and the context must be a
 * MainActivity for the player calls.
 */
package com.selmevel.relaxingnaturesounds.ui.downloads.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.Gson;
import com.selmevel.relaxingnaturesounds.Config;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.base.BaseRecycleView;
import com.selmevel.relaxingnaturesounds.database.DatabaseContract;
import com.selmevel.relaxingnaturesounds.database.DatabaseProvider;
import com.selmevel.relaxingnaturesounds.database.UriHelper;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.models.MinimalSoundObject;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.models.SoundsItem.SoundItemCharacteristics;
import com.selmevel.relaxingnaturesounds.observers.CategoryIdObservable;
import com.selmevel.relaxingnaturesounds.observers.DownloadObservable;
import com.selmevel.relaxingnaturesounds.observers.PlayingIdObservable;
import com.selmevel.relaxingnaturesounds.service.MediaPlayerService;
import com.selmevel.relaxingnaturesounds.ui.detailsmelodies.DetailsMelodiesActivity;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.utils.CastingUtils;
import com.selmevel.relaxingnaturesounds.utils.Constants;
import com.selmevel.relaxingnaturesounds.utils.DownloadUtils;
import com.selmevel.relaxingnaturesounds.utils.PlayingPref;
import com.selmevel.relaxingnaturesounds.utils.VolumePref;

import static com.selmevel.relaxingnaturesounds.models.SoundsItem.SoundItemCharacteristics.OfflineMusic;
import static com.selmevel.relaxingnaturesounds.models.SoundsItem.SoundItemCharacteristics.OfflineSound;

@SuppressLint("NonConstantResourceId")
public class OfflineRecyclerViewAdapter extends BaseRecycleView {

    private static final String TAG = "OfflineSounds";

    /**
     * Source of the rows: position n is the cursor's nth row. swapSoundItemCursor replaces it, and
     * while it is null getItemCount reports zero rows.
     */
    Cursor cursor;
    Context context;
    /**
     * Its name switches behaviour. "Music" selects the music layout and player, and "Home" clears
     * the downloaded flag and skips the accent overlay.
     */
    Category category;
    VolumePref volumePref;

    /**
     * The sound last recorded as playing. A volume drag on a row with the same wallpaperId is
     * forwarded live to the MELODIES player.
     */
    SoundsItem lastSoundItem ;
    /**
     * The item whose volume bar was last toggled through the volume icon. It is collapsed when
     * another row's icon is tapped.
     */
    SoundsItem lastSoundItemAnimated ;

    /**
     * Positions are saved at play time, and -1 means none. offlinePlayBack uses them to redraw the
     * previously playing row.
     */
    int lastSoundItemPlayPosition = -1;
    int lastMusicPlayPosition = -1;
    int lastItemVolumeAnimated = -1;

    /**
     * Written both by saveLastPlayingSound and by the volume-icon handler, and cleared by
     * clearLastPlayingSound, so it holds whichever holder was stored last.
     */
    MyViewHolder lastSoundItemVolumeHolder = null;
    MyViewHolder lastMusicVolumeHolder = null;

    /**
     * The music last recorded as playing. Volume drags on a row with the same wallpaperId reach
     * the MUSIC player.
     */
    SoundsItem lastMusicItem;

    FragmentActivity activity;
    DownloadUtils downloadUtils;
    PlayingPref playingPref;

    /**
     * The preference helpers come from getInstance. The cursor may be null, which yields an empty
     * list.
     */
    public OfflineRecyclerViewAdapter(Context context, Cursor cursor, FragmentActivity activity, Category category) {
        this.context = context;
        this.cursor = cursor;
        this.activity = activity;
        this.category = category;
        playingPref = PlayingPref.getInstance(context);
        volumePref = VolumePref.getInstance(context);
        downloadUtils = new DownloadUtils(context);

    }

    /**
     * Called after a sound is paused. It resets the item, the -1 position sentinel and the holder
     * together.
     */
    public void clearLastPlayingSound() {
        this.lastSoundItem = null;
        lastSoundItemPlayPosition = -1;
        lastSoundItemVolumeHolder = null;
    }


    /**
     * Called from binding when PlayingPref names this row's sound as current, and from
     * offlinePlayBack after a player is created.
     */
    public void saveLastPlayingSound(int position , SoundsItem soundsItem, MyViewHolder holder) {
        this.lastSoundItem = soundsItem;
        lastSoundItemPlayPosition = position;
        lastSoundItemVolumeHolder = holder;
    }

    /**
     * The music counterpart of saveLastPlayingSound, used by the same two callers on the music
     * path.
     */
    public void saveLastPlayingMusic(int position, SoundsItem soundsItem, MyViewHolder holder) {
        this.lastMusicItem = soundsItem;
        lastMusicPlayPosition = position;
        lastMusicVolumeHolder = holder;
    }

    /**
     * Called after music is paused. It resets the music item, the -1 sentinel and the music holder
     * together.
     */
    public void clearLastPlayingMusic() {
        this.lastMusicItem = null;
        lastMusicPlayPosition = -1;
        lastMusicVolumeHolder = null;
    }

    /**
     * The view type depends only on the category, never on the row. OFFLINE_MUSIC selects the
     * music layout for "Music" and OFFLINE_SOUND the sound layout for every other category, so all
     * rows in one list share a type.
     */
    @Override
    public int getItemViewType(int position) {
        if (this.category.getName().equals("Music")) {
            return Constants.OFFLINE_MUSIC;
        } else {
            return Constants.OFFLINE_SOUND;
        }
    }

    /**
     * Moves the shared cursor and builds a new SoundsItem on every call. When the position is out
     * of range moveToPosition fails and null is returned. Flags set on an item (playing, animated)
     * therefore live only in the references that listeners and the last-item fields keep.
     */
    @Override
    public SoundsItem getSoundItem(int position) {
        if (cursor.moveToPosition(position)) return new SoundsItem(cursor);
        return null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        // Any view type other than OFFLINE_SOUND or OFFLINE_MUSIC falls back to the sound layout.
        switch (viewType) {
            case Constants.OFFLINE_SOUND: {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.template_home_sound_item, parent, false);
            }
            break;
            case Constants.OFFLINE_MUSIC: {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.template_home_music, parent, false);
            }
            break;
            default: {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.template_home_sound_item, parent, false);
            }
        }
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // A null item or a holder of another class leaves the recycled row showing whatever it
        // held before.
        SoundsItem soundItem = getSoundItem(position);
        if (soundItem != null && holder instanceof MyViewHolder) {

            MyViewHolder myHolder = (MyViewHolder) holder;
            myHolder.textView_homeSoundItem_soundName.setText(soundItem.getName());
            // Both play icons start from isPlaying. The PlayingPref check below can still force
            // them to selected.
            myHolder.imageView_homeSoundItem_play.setSelected(soundItem.isPlaying());
            myHolder.imageView_homeSoundItem_playDownloaded.setSelected(soundItem.isPlaying());

            myHolder.frame_item_fav.setSelected(soundItem.getFav());

            // The delete button is hidden for items whose own category id is "Home", whatever list
            // is shown.
            if (soundItem.getCategoryId().equals("Home")){
                myHolder.frame_item_del.setVisibility(View.GONE);
            } else {
                myHolder.frame_item_del.setVisibility(View.VISIBLE);
            }

            myHolder.imageView_homeSoundItem_roundedImageView.setClickable(true);
            myHolder.frame_item_del.setClickable(true);


            // In the Home list the item counts as not downloaded, so offlinePlayBack passes
            // getSoundRaw instead of getSoundUrlOgg.
            if (category.getName().equals("Home")){
                soundItem.setDownloadedContent(false);

            }

            // OfflineMusic is what addListeners later checks to pick the music volume key and the
            // MUSIC player. The volume is stored per wallpaperId and categoryId pair.
            if (category.getName().equals("Music")) {
                soundItem.setCharacteristics(OfflineMusic);
                int musicVolume = volumePref.getMusicVolume(soundItem.getWallpaperId(), soundItem.getCategoryId());
                soundItem.setSoundVolume(musicVolume);

                // Music rows always show the downloaded-play icon and the seek bar, and hide the
                // plain play icon and the volume icon.
                myHolder.imageView_homeSoundItem_play.setVisibility(View.GONE);
                myHolder.imageView_homeSoundItem_playDownloaded.setVisibility(View.VISIBLE);
                myHolder.imageView_homeSoundItem_volume.setVisibility(View.GONE);
                myHolder.seekBar_homeSoundItem_volume.setVisibility(View.VISIBLE);

                MinimalSoundObject currentPlayingMusic = playingPref.getCurrentPlayingMusic();
                // A match needs both the wallpaperId and the categoryId. Recording the matching
                // row lets a later start of different music pause and redraw it.
                if (currentPlayingMusic.getWallpaperId().equals(soundItem.getWallpaperId()) && currentPlayingMusic.getCategoryId().equals(soundItem.getCategoryId())) {
                    saveLastPlayingMusic(position, soundItem, myHolder);
                    soundItem.setPlaying(true);
                    myHolder.imageView_homeSoundItem_play.setSelected(true);
                    myHolder.imageView_homeSoundItem_playDownloaded.setSelected(true);
                }

            } else {
                soundItem.setCharacteristics(OfflineSound);
                int soundVolume = volumePref.getSoundVolume(soundItem.getWallpaperId(), soundItem.getCategoryId());
                soundItem.setSoundVolume(soundVolume);

                MinimalSoundObject currentPlayingSound = playingPref.getCurrentPlayingSound();
                if (currentPlayingSound.getWallpaperId().equals(soundItem.getWallpaperId()) && currentPlayingSound.getCategoryId().equals(soundItem.getCategoryId())) {
                    saveLastPlayingSound(position, soundItem, myHolder);
                    soundItem.setPlaying(true);
                    myHolder.imageView_homeSoundItem_play.setSelected(true);
                    myHolder.imageView_homeSoundItem_playDownloaded.setSelected(true);
                    // Only the currently playing sound row has its play and seek bar visibility
                    // set here, following its isAnimated flag.
                    if (soundItem.isAnimated()){
                        showVolume(myHolder ,position,soundItem );
                    }else {
                        hideVolume(myHolder ,position,soundItem );
                    }
                }
            }

            // fromUser is false for this call, and the row still carries the listener from its
            // previous bind. That listener ignores the change, so nothing is saved or sent to a
            // player.
            myHolder.seekBar_homeSoundItem_volume.setProgress(soundItem.getSoundVolume());
            setSoundItemWallpaperFromGlide(holder, soundItem, position);
            addListeners(holder, soundItem, position);
        }
    }

    /**
     * Each bind replaces the row's listeners with new ones that close over this bind's SoundsItem
     * and position. Changes made by the handlers land on that object, not on the cursor.
     */
    private void addListeners(RecyclerView.ViewHolder holder, SoundsItem soundsItem, int position) {

        MyViewHolder myHolder = (MyViewHolder) holder;

        myHolder.imageView_homeSoundItem_volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d(TAG, "onClick: volume");
                // Expands when the item is not animated and collapses otherwise. doAnimate flips
                // isAnimated at once, so the log below shows the new state.
                if (!soundsItem.isAnimated()) {
                    doAnimate((MyViewHolder) holder, position, true ,soundsItem);
                } else {
                    doAnimate((MyViewHolder) holder, position , false,soundsItem);
                }

                Log.d(TAG, "onClick: soundItem Animated "+ soundsItem.isAnimated());
                // collapse the previously expanded item if it is a different one
                if (lastSoundItemAnimated != null && lastSoundItemVolumeHolder != null && !lastSoundItemAnimated.getWallpaperId().equals(soundsItem.getWallpaperId())) {
                    doAnimate(lastSoundItemVolumeHolder, lastItemVolumeAnimated, false, lastSoundItemAnimated);
                }
                lastSoundItemAnimated = soundsItem;
                lastItemVolumeAnimated = position;
                lastSoundItemVolumeHolder = (MyViewHolder) holder;
            }
        });

        myHolder.seekBar_homeSoundItem_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change anything. The new level is saved under the music or the
                // sound key, chosen by the item's characteristics.
                if (fromUser) {
                    soundsItem.setSoundVolume(progress);
                    if (soundsItem.getCharacteristics() == OfflineMusic) {
                        volumePref.saveMusicVolume(soundsItem.getWallpaperId(), soundsItem.getCategoryId(), progress);
                    } else {
                        volumePref.saveSoundVolume(soundsItem.getWallpaperId(), soundsItem.getCategoryId(), progress);
                    }
                    // Example: dragging to 40 on the row of the last started sound saves 40 and
                    // sends CHANGE_VOLUME with 40 to the MELODIES player. Rows that are not
                    // playing only save the value.
                    if (lastSoundItem != null && lastSoundItem.getWallpaperId().equals(soundsItem.getWallpaperId())) {
                        ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.SERVICE_STATUS.CHANGE_VOLUME, "", MediaPlayerService.PLAYER_TYPE.MELODIES, soundsItem.getSoundVolume(), 0L, soundsItem);
                    }
                    // Checked independently of the sound test, so an id matching both last items
                    // updates both players.
                    if (lastMusicItem != null) {
                        if (lastMusicItem.getWallpaperId().equals(soundsItem.getWallpaperId())) {
                            ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.SERVICE_STATUS.CHANGE_VOLUME, "", MediaPlayerService.PLAYER_TYPE.MUSIC, soundsItem.getSoundVolume(), 0L, soundsItem);
                        }
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Sends a local "touchUpdate" broadcast with "type" false when a drag starts;
                // onStopTrackingTouch sends true when it ends.
                Intent intent = new Intent();
                intent.setAction("touchUpdate");
                intent.putExtra("type", false);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Intent intent = new Intent("touchUpdate");
                intent.putExtra("type", true);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });

        // Delegates to the play icon's listener so both icons share one toggle path. performClick
        // runs that listener even while the play icon is hidden in music rows.
        myHolder.imageView_homeSoundItem_playDownloaded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MyViewHolder) holder).imageView_homeSoundItem_play.performClick();
            }
        });

        myHolder.imageView_homeSoundItem_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon is set to the state the item is about to enter, before isPlaying is
                // flipped.
                view.setSelected(!soundsItem.isPlaying());

                if (!soundsItem.isPlaying()) {
                    soundsItem.setPlaying(true);
                    // OfflineSound takes the sound path, and any other characteristic takes the
                    // music path.
                    if (soundsItem.getCharacteristics() == OfflineSound) {
                        offlinePlayBack(position, soundsItem, (MyViewHolder) holder, true);
                    } else {
                        offlinePlayBack(position, soundsItem, (MyViewHolder) holder, false);
                    }
                } else {
                    soundsItem.setPlaying(false);
                    ((MyViewHolder) holder).imageView_homeSoundItem_play.setSelected(false);
                    ((MyViewHolder) holder).imageView_homeSoundItem_playDownloaded.setSelected(false);
                    // When pausing, the player is chosen by the category name rather than by the
                    // characteristics. Then PlayingPref and the last-playing fields are cleared,
                    // and observers get the category id and wallpaper id.
                    if (category.getName().equals("Music")) {
                        ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.SERVICE_STATUS.PAUSE, 0, MediaPlayerService.PLAYER_TYPE.MUSIC, 0, 0L, null);
                        playingPref.pauseCurrentPlayingMusic();
                        clearLastPlayingMusic();
                    } else {
                        ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.SERVICE_STATUS.PAUSE, 0, MediaPlayerService.PLAYER_TYPE.MELODIES, 0, 0L, null);
                        playingPref.pauseCurrentPlayingSound();
                        clearLastPlayingSound();
                    }
                    CategoryIdObservable.getInstance().musicStateChanged(soundsItem.getCategoryId());
                    PlayingIdObservable.getInstance().playingIdStateChanged(soundsItem.getWallpaperId());
                }
            }
        });

        // Music rows ignore image taps. Other rows open DetailsMelodiesActivity with the item as
        // JSON under "soundObject", using request code OFFLINE_REQUEST_CODE.
        myHolder.imageView_homeSoundItem_roundedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Music rows ignore image taps. Other rows open DetailsMelodiesActivity with the
                // item as JSON under "soundObject", request code OFFLINE_REQUEST_CODE.
                if (!category.getName().equals("Music")) {
                    Gson gson = new Gson();
                    activity.startActivityForResult(new Intent(context, DetailsMelodiesActivity.class).putExtra("soundObject", gson.toJson(soundsItem)), MainActivity.OFFLINE_REQUEST_CODE);
                }
            }
        });

        myHolder.frame_item_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                ((MyViewHolder) holder).frame_item_fav.setClickable(false);
                // The toast reflects the state before the toggle: a selected icon means the
                // favorite is being removed.
                if (((MyViewHolder) holder).img_item_fav.isSelected()){
                    Toast.makeText(context, context.getResources().getString(R.string.removed_from_favorites), Toast.LENGTH_SHORT).show();

                }else {
                    Toast.makeText(context, context.getResources().getString(R.string.added_to_favorites), Toast.LENGTH_SHORT).show();

                }

                ((MyViewHolder) holder).img_item_fav.setSelected(!((MyViewHolder) holder).img_item_fav.isSelected());
                soundsItem.setFav(((MyViewHolder) holder).img_item_fav.isSelected());

                // Updates the wallpaper row whose wallpaperId matches, using values built from the
                // item, which by now carries the new fav flag.
                DatabaseProvider databaseProvider = new DatabaseProvider();
                databaseProvider.update(UriHelper.WALLPAPER_URI , CastingUtils.getValuesFromSoundItem(context,soundsItem),
                        String.format("%s=?", DatabaseContract.WallpaperEntry.wallpaperId),
                        new String[]{soundsItem.getWallpaperId()

                        });

            }
        });

        myHolder.frame_item_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MyViewHolder) holder).frame_item_del.setClickable(false);
                ((MyViewHolder) holder).imageView_homeSoundItem_roundedImageView.setClickable(false);

                // A playing item is first paused through the play listener, since isPlaying is
                // true, and the foreground player is then stopped.
                if (soundsItem.isPlaying()) {
                    ((MyViewHolder) holder).imageView_homeSoundItem_play.performClick();
                    ((MainActivity)context).getMediaPlayerService().stopMediaPlayerInForeground();

                }
                if (soundsItem.isAnimated()){
                    doAnimate((MyViewHolder) holder, position, false,soundsItem);
                }

                // The database delete, file deletion and state reset run on a new thread. The
                // toast, the observer call and the row redraw below run on the UI thread at once,
                // without waiting for it.
                new Thread(){
                    @Override
                    public void run() {
                        super.run();

                        DatabaseProvider databaseProvider = new DatabaseProvider();
                        databaseProvider.delete(UriHelper.WALLPAPER_URI, String.format("%s=?", DatabaseContract.WallpaperEntry.wallpaperId), new String[]{soundsItem.getWallpaperId()});

                        ((MyViewHolder) holder).imageView_homeSoundItem_download.setClickable(true);

                        downloadUtils.deleteFile(soundsItem.getWallpaperUrl());
                        downloadUtils.deleteFile(soundsItem.getSoundUrlOgg());

                        // The URLs are restored from SharedPreferences named by the wallpaperId,
                        // keys "soundPath" and "wallpaperPath", falling back to an empty string.
                        soundsItem.setSoundUrlOgg(context.getSharedPreferences(soundsItem.getWallpaperId(), Context.MODE_PRIVATE).getString("soundPath",""));
                        soundsItem.setWallpaperUrl(context.getSharedPreferences(soundsItem.getWallpaperId(), Context.MODE_PRIVATE).getString("wallpaperPath",""));

                        // Offline items are turned back into their online characteristic, and
                        // music is also removed from Config.
                        if (soundsItem.getCharacteristics() == OfflineMusic) {
                            soundsItem.setCharacteristics(SoundItemCharacteristics.OnlineMusic);
                            Config.getInstance(context).removeMusic(soundsItem);
                        }
                        if (soundsItem.getCharacteristics() == OfflineSound) {
                            soundsItem.setCharacteristics(SoundItemCharacteristics.OnlineSound);
                        }

                    }
                }.start();
                Toast.makeText(context, context.getResources().getString(R.string.removed_from_downloads), Toast.LENGTH_SHORT).show();
                MinimalSoundObject minimalSoundObject = new MinimalSoundObject(soundsItem.getCategoryId(), soundsItem.getWallpaperId());
                DownloadObservable.getInstance().musicDeleted(minimalSoundObject);

                notifyItemChanged(position);
            }
        });


    }


    /**
     * Example: sound A plays at position 2 and B at 5 is tapped. A is paused in PlayingPref, its
     * flags are cleared and row 2 is redrawn. B is saved as current, a player is created with B's
     * ogg path if downloaded or its raw sound otherwise, and the last fields become (5, B).
     * Tapping the same wallpaperId again skips the pause step.
     */
    private void offlinePlayBack(int position, SoundsItem soundsItem, MyViewHolder currentHolder, boolean isSound) {

        if (isSound) {
            if (lastSoundItem != null) {
                if (!lastSoundItem.getWallpaperId().equals(soundsItem.getWallpaperId())) {
                    playingPref.pauseCurrentPlayingSound();
                    lastSoundItem.setPlaying(false);
                    lastSoundItem.setAnimated(false);

                    notifyItemChanged(lastSoundItemPlayPosition);
                }
            }
            // Saved before the player is created, since binding compares rows against this entry
            // to mark the playing one.
            playingPref.saveCurrentPlayingSound(soundsItem.getWallpaperId(), soundsItem.getCategoryId());
            ((MainActivity) context).getMediaPlayerService().setMelodiesDrawable(soundsItem.getWallpaperUrl());
            if (soundsItem.isDownloadedContent()) {
                ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.SERVICE_STATUS.CREATE_MEDIA_PLAYER, soundsItem.getSoundUrlOgg(), MediaPlayerService.PLAYER_TYPE.MELODIES, soundsItem.getSoundVolume(),0L, soundsItem);

            } else {
                ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.SERVICE_STATUS.CREATE_MEDIA_PLAYER, soundsItem.getSoundRaw(), MediaPlayerService.PLAYER_TYPE.MELODIES, soundsItem.getSoundVolume(), 0L,soundsItem);
            }
            saveLastPlayingSound(position, soundsItem, currentHolder);
        } else {

            if (lastMusicItem != null) {
                if (!lastMusicItem.getWallpaperId().equals(soundsItem.getWallpaperId())) {
                    playingPref.pauseCurrentPlayingMusic();
                    lastMusicItem.setPlaying(false);
                    lastMusicItem.setAnimated(false);
                    notifyItemChanged(lastMusicPlayPosition);
                }
            }
            playingPref.saveCurrentPlayingMusic(soundsItem.getWallpaperId(), soundsItem.getCategoryId());
            ((MainActivity) context).getMediaPlayerService().setMusicDrawable(soundsItem.getWallpaperUrl());

            if (soundsItem.isDownloadedContent()) {

                ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.SERVICE_STATUS.CREATE_MEDIA_PLAYER, soundsItem.getSoundUrlOgg(), MediaPlayerService.PLAYER_TYPE.MUSIC, soundsItem.getSoundVolume(),0L, soundsItem);
            } else {
                ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.SERVICE_STATUS.CREATE_MEDIA_PLAYER, soundsItem.getSoundRaw(), MediaPlayerService.PLAYER_TYPE.MUSIC, soundsItem.getSoundVolume(),0L, soundsItem);
            }

            saveLastPlayingMusic(position, soundsItem, currentHolder);
        }

    }


    /**
     * The item argument is not used; only the row at the position is redrawn.
     */
    public void updateSoundItem(SoundsItem soundsItem, int position) {
        notifyItemChanged(position);
    }

    /**
     * The Glide signature is the URL itself, so cached images are keyed to it. The Home list
     * leaves the accent background untouched.
     */
    private void setSoundItemWallpaperFromGlide(RecyclerView.ViewHolder holder, SoundsItem soundsItem, int position) {

        String imageURL = soundsItem.getWallpaperUrl();
        RequestOptions requestOptionsMain = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.placeholde_black)
                .signature(new ObjectKey(imageURL));

        RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(context)
                .load(imageURL)
                .apply(requestOptionsMain);
        MyViewHolder myHolder = (MyViewHolder) holder;
        drawableRequestBuilder
                .into(myHolder.imageView_homeSoundItem_roundedImageView)
                .waitForLayout();

        if (!category.getName().equals("Home")) {
            myHolder.frameLayout_homeSoundItem_accent.setBackgroundColor(ContextCompat.getColor(context, R.color.overlay_black));
        }
    }


    /**
     * Replaces the row source and redraws every row. The saved last-playing positions and items
     * stay as they were.
     */
    public void swapSoundItemCursor(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        // A null cursor yields zero rows.
        if (cursor != null) {
            return cursor.getCount();
        }
        return 0;
    }

    /**
     * Collapses at once, with no animation, and clears the item's animated flag.
     */
    private void hideVolume(MyViewHolder holder, int position, SoundsItem soundItem) {
        holder.imageView_homeSoundItem_volume.invalidate();
        holder.imageView_homeSoundItem_play.setVisibility(View.VISIBLE);
        holder.seekBar_homeSoundItem_volume.setVisibility(View.GONE);
        soundItem.setAnimated(false);
    }


    /**
     * Expands at once. The zero-length TranslateAnimation with fillAfter keeps the volume icon
     * shifted 30 pixels left.
     */
    private void showVolume(MyViewHolder holder, int position, SoundsItem soundItem) {
        holder.imageView_homeSoundItem_play.setVisibility(View.GONE);
        holder.seekBar_homeSoundItem_volume.setVisibility(View.VISIBLE);
        soundItem.setAnimated(true);
        AnimationSet animationSet = new AnimationSet(true);
        Animation translateAnimation = new TranslateAnimation(0, -30, 0, 0);
        translateAnimation.setDuration(0);
        animationSet.setFillAfter(true);
        animationSet.setFillEnabled(true);
        animationSet.addAnimation(translateAnimation);
        holder.imageView_homeSoundItem_volume.startAnimation(animationSet);
    }


    /**
     * No animation runs. The visibility swap is posted to the seek bar's message queue, while the
     * animated flag changes immediately, before the posted swap happens.
     */
    private void doAnimate(MyViewHolder holder, int position,boolean animateVolume, SoundsItem soundsItem) {
        if (animateVolume) {
            holder.seekBar_homeSoundItem_volume.post(new Runnable() {
                @Override
                public void run() {
                    holder.imageView_homeSoundItem_play.setVisibility(View.GONE);
                    holder.seekBar_homeSoundItem_volume.setVisibility(View.VISIBLE);
                }
            });
            soundsItem.setAnimated(true);
            Log.d(TAG, "doAnimate set: true");

        } else {
            holder.seekBar_homeSoundItem_volume.post(new Runnable() {
                @Override
                public void run() {
                    holder.seekBar_homeSoundItem_volume.setVisibility(View.GONE);
                    holder.imageView_homeSoundItem_play.setVisibility(View.VISIBLE);
                }
            });
            soundsItem.setAnimated(false);
            Log.d(TAG, "doAnimate set: false");

        }
    }

    /**
     * Walks the cursor from the start, counting positions from 0, and redraws the row whose
     * wallpaperId matches. A null or empty id, or one that no row holds, does nothing. The cursor
     * is left at the row where the walk stopped.
     */
    public void updateSoundItem(String wallpaperId) {
        if (wallpaperId != null && !wallpaperId.isEmpty()) {

            int position = -1;
            if (cursor != null && cursor.moveToFirst()) {

                do {
                    SoundsItem soundItem = new SoundsItem(cursor);
                    position++;
                    if (soundItem.getWallpaperId().equals(wallpaperId)) {
                        break;
                    }
                } while (cursor.moveToNext());
                // Example with 3 rows: a match at index 2 breaks before moveToNext, so isAfterLast
                // is false and position stays 2. With no match, moveToNext leaves the cursor after
                // the last row and position resets to -1.
                if (cursor.isAfterLast()) position = -1;
            }
            if (position != -1) {
                notifyItemChanged(position);
            }
        }
    }


    /**
     * One holder class serves both the sound and the music layouts. Its fields are filled by
     * ButterKnife when the holder is built.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.imageView_homeSoundItem_roundedImageView)
        ImageView imageView_homeSoundItem_roundedImageView;
        @BindView(R.id.textView_homeSoundItem_soundName)
        TextView textView_homeSoundItem_soundName;
        @BindView(R.id.imageView_homeSoundItem_volume)
        ImageView imageView_homeSoundItem_volume;
        @BindView(R.id.imageView_homeSoundItem_play)
        ImageView imageView_homeSoundItem_play;
        @BindView(R.id.seekBar_homeSoundItem_volume)
        SeekBar seekBar_homeSoundItem_volume;

        @BindView(R.id.container_fav_del)
        LinearLayout container_fav_del;

        @BindView(R.id.frame_item_fav)
        FrameLayout frame_item_fav;
        @BindView(R.id.frameLayout_homeSoundItem_container)
        FrameLayout frameLayout_homeSoundItem_container;
        @BindView(R.id.img_item_fav)
        ImageView img_item_fav;

        @BindView(R.id.frame_item_del)
        FrameLayout frame_item_del;
        @BindView(R.id.img_item_del)
        ImageView img_item_del;
        @BindView(R.id.frameLayout_homeSoundItem_accent)
        FrameLayout frameLayout_homeSoundItem_accent;
        @BindView(R.id.textView_homeSoundItem_soundPrice)
        TextView textView_homeSoundItem_soundPrice;
        @BindView(R.id.imageView_homeSoundItem_download)
        ImageView imageView_homeSoundItem_download;

        @BindView(R.id.imageView_homeSoundItem_playDownloaded)
        ImageView imageView_homeSoundItem_playDownloaded;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
