/*
 * Shows sound, music and ad rows and handles their playback, downloads, favourites and deletion.
 * On bind, a SoundsItem is looked up in the local wallpaper table. A match is swapped for the
 * stored offline item; otherwise the item is marked online music, promotion or online sound, and
 * that characteristic picks the row's UI branch and listeners. Streams run through two static
 * RelaxingExoPlayer instances and downloaded files through MainActivity's MediaPlayerService. A
 * last-played position and holder per kind let a new start pause the previous row. Download and
 * stream loading move a busy count that is broadcast locally with the category name as action.
 */
package com.selmevel.relaxingnaturesounds.ui.marketplace.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.facebook.ads.NativeAd;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.OnProgressListener;
import com.google.gson.Gson;
import com.selmevel.relaxingnaturesounds.BuildConfig;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.database.DatabaseContract;
import com.selmevel.relaxingnaturesounds.database.DatabaseProvider;
import com.selmevel.relaxingnaturesounds.database.UriHelper;
import com.selmevel.relaxingnaturesounds.dialogs.RewardClickListener;
import com.selmevel.relaxingnaturesounds.dialogs.RewardDialog;
import com.selmevel.relaxingnaturesounds.inapp.InAppActivity;
import com.selmevel.relaxingnaturesounds.interfaces.MyRewardedVideoAdListener;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.models.MinimalSoundObject;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.observers.CategoryIdObservable;
import com.selmevel.relaxingnaturesounds.observers.PlayingIdObservable;
import com.selmevel.relaxingnaturesounds.service.MediaPlayerService;
import com.selmevel.relaxingnaturesounds.service.mediaplayer.RelaxingExoPlayer;
import com.selmevel.relaxingnaturesounds.ui.detailsmelodies.DetailsMelodiesActivity;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.utils.CastingUtils;
import com.selmevel.relaxingnaturesounds.utils.Constants;
import com.selmevel.relaxingnaturesounds.utils.DownloadPrefs;
import com.selmevel.relaxingnaturesounds.utils.DownloadUtils;
import com.selmevel.relaxingnaturesounds.utils.MyPrefs;
import com.selmevel.relaxingnaturesounds.utils.PlayingPref;
import com.selmevel.relaxingnaturesounds.utils.VolleyRequestHelper;
import com.selmevel.relaxingnaturesounds.utils.VolumePref;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Each listener built here captures the position it was bound at and reads the item from
 * soundsItemArrayList by that index. onBindSoundViewHolder reaches changeUIAccordingToState for
 * every sound or music row, so those listeners are rebuilt on each bind of such a row.
 */
public class OnlineRecyclerViewAdapter
        extends RecyclerView.Adapter<BaseOnlineViewHolder> {

    /**
     * Static, so one sound stream player is shared by every instance of this adapter. Its
     * isPlaying flag is what stopSoundExoPlayer, stopAllExoPlayer and the download-success handler
     * test before stopping it.
     */
    public static RelaxingExoPlayer SoundExoPlayer = new RelaxingExoPlayer();
    /**
     * The music counterpart of SoundExoPlayer, kept as a separate player so a sound stream and a
     * music stream are controlled independently.
     */
    public static RelaxingExoPlayer MusicExoPlayer = new RelaxingExoPlayer();
    /**
     * Holders of the last sound and music rows started, used to hide their buffering spinner when
     * another row of the same kind starts. lastSoundItemHolder is also overwritten by the
     * volume-icon handler, so it may point at the row whose slider was opened last.
     */
    OnlineSoundViewHolder lastSoundItemHolder = null, lastMusicHolder = null;
    /**
     * Positions use -1 for none. lastSoundItemPlayPosition is the sound row whose audio was
     * started last, and lastSoundItemVolumeAnimated is the sound row whose volume slider was last
     * opened through the volume icon.
     */
    int lastSoundItemPlayPosition = -1, lastSoundItemVolumeAnimated = -1;
    /**
     * lastMusicPlayPosition is set when a music row is started, or when a bind finds that the row
     * matches the music saved in PlayingPref. It is reset to -1 on stop or end.
     */
    int lastMusicPlayPosition = -1, lastMusicVolumeAnimated = -1;

    /**
     * Set by setSwipeEnabled and cleared by swipeEnd. While it is true, both play handlers refuse
     * to start playback and show a toast instead.
     */
    private boolean isSwiping = false;
    /**
     * Counts downloads plus streams that are currently loading. It goes up when downloadMedia
     * starts or ExoPlayer reports loading. It goes down on audio download success or failure and
     * when loading stops, and each new value is broadcast with the category name as the intent
     * action.
     */
    int downloadingItemCount = 0;

    Activity context;
    /**
     * Typed as Object because rows may also be NativeAd instances. getItemViewType maps those to
     * their own view type, and onBindViewHolder leaves them unbound.
     */
    ArrayList<Object> soundsItemArrayList;
    Fragment fragment;
    Category category;
    DownloadUtils downloadUtils;

    PlayingPref playingPref;
    VolumePref volumePref;
    DownloadPrefs downloadPrefs;
    RewardedVideoAd rewardedVideoAd;

    /**
     * The list is copied, so later changes to the caller's list do not reach the adapter, and a
     * null list gives an empty adapter. The preference singletons are fetched once and reused by
     * the bind and click code.
     */
    public OnlineRecyclerViewAdapter(Fragment fragment, Activity context, ArrayList<SoundsItem> soundsItemArrayList, Category category) {
        ArrayList<SoundsItem> items = soundsItemArrayList != null ? soundsItemArrayList : new ArrayList<>();
        this.category = category;
        this.context = context;
        downloadUtils = new DownloadUtils(context);
        this.fragment = fragment;

        this.soundsItemArrayList = new ArrayList<>();
        this.soundsItemArrayList.addAll(items);

        playingPref = PlayingPref.getInstance(context);
        volumePref = VolumePref.getInstance(context);
        downloadPrefs = DownloadPrefs.getInstance();

        // The rewarded ad instance is taken from the fragment's context, so the fragment must
        // already be attached; Fragment.getContext() returns null otherwise.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(fragment.getContext());

        // Loading starts here so an ad may be ready when a paid download is first tapped. After
        // that, the listener set in the download handler requests a new ad each time one closes.
        rewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
    }

    /**
     * Forgets the last sound row after it stops, so the next start has no previous row to pause.
     */
    public void clearLastPlayingSound() {
        lastSoundItemHolder = null;
        lastSoundItemPlayPosition = -1;
    }

    public void saveLastPlayingSound(int lastSoundItemPlayPosition, OnlineSoundViewHolder lastSoundItemHolder) {
        this.lastSoundItemHolder = lastSoundItemHolder;
        this.lastSoundItemPlayPosition = lastSoundItemPlayPosition;
    }

    public void saveLastPlayingMusic(int lastMusicPlayPosition, OnlineSoundViewHolder lastMusicHolder) {
        this.lastMusicHolder = lastMusicHolder;
        this.lastMusicPlayPosition = lastMusicPlayPosition;
    }

    public void clearLastPlayingMusic() {
        lastMusicHolder = null;
        lastMusicPlayPosition = -1;
    }

    /**
     * True while either a sound or a music row is recorded as playing by position.
     */
    public boolean getAnySoundPlayed() {
        return lastMusicPlayPosition != -1 || lastSoundItemPlayPosition != -1;
    }

    /**
     * Checks sound first and returns right after stopping it. When both players are playing, one
     * call stops only the sound stream and a second call is needed to stop the music.
     */
    public boolean stopAllExoPlayer() {
        if (SoundExoPlayer != null && SoundExoPlayer.isPlaying) {
            SoundExoPlayer.stop();
            return true;
        }
        if (MusicExoPlayer != null && MusicExoPlayer.isPlaying) {
            MusicExoPlayer.stop();
            return true;
        }
        return false;
    }

    /**
     * Returns whether a stream was actually stopped. The playback methods use a false result to
     * decide whether to pause the service's player instead.
     */
    public boolean stopSoundExoPlayer() {
        if (SoundExoPlayer != null && SoundExoPlayer.isPlaying) {
            SoundExoPlayer.stop();
            return true;
        }
        return false;
    }

    public boolean stopMusicExoPlayer() {
        if (MusicExoPlayer != null && MusicExoPlayer.isPlaying) {
            MusicExoPlayer.stop();
            return true;
        }
        return false;
    }

    /**
     * Online and offline rows of one kind get distinct view types from their characteristic, and
     * ad rows get their own types.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = soundsItemArrayList.get(position);
        if (item instanceof SoundsItem) {
            switch (((SoundsItem) item).getCharacteristics()) {
                case OfflineSound:
                    return Constants.OFFLINE_SOUND;
                case OnlineSound:
                    return Constants.ONLINE_SOUND;
                case OfflineMusic:
                    return Constants.OFFLINE_MUSIC;
                case OnlineMusic:
                    return Constants.ONLINE_MUSIC;
                case MusicAd:
                    return Constants.MUSIC_AD;
                case SoundAd:
                    return Constants.SOUND_AD;
            }
        } else if (item instanceof NativeAd) {
            // NativeAd objects in the list get the native-ad view type, which onCreateViewHolder
            // gives a SoundAdViewHolder.
            return Constants.FACEBOOK_NATIVE;
        }

        // Fallback type for any other object, or for a SoundsItem whose characteristic has no case
        // above.
        return 99;
    }

    /**
     * Online and offline variants of a kind inflate the same layout and holder, because
     * changeUIAccordingToState restyles the row later from its characteristic.
     */
    @NonNull
    @Override
    public BaseOnlineViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;
        switch (viewType) {
            case Constants.ONLINE_SOUND:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.template_home_sound_item, viewGroup, false);
                return new OnlineSoundViewHolder(view);
            case Constants.OFFLINE_SOUND:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.template_home_sound_item, viewGroup, false);
                return new OnlineSoundViewHolder(view);
            case Constants.ONLINE_MUSIC:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.template_home_music, viewGroup, false);
                return new OnlineSoundViewHolder(view);
            case Constants.OFFLINE_MUSIC:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.template_home_music, viewGroup, false);
                return new OnlineSoundViewHolder(view);
            case Constants.MUSIC_AD:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.template_home_music_ad, viewGroup, false);
                // The music ad is requested as soon as its holder is created, not on bind;
                // onBindMusicAdViewHolder only hands the holder its item.
                MusicAdViewHolder musicAdViewHolder = new MusicAdViewHolder(view);
                musicAdViewHolder.loadAd();
                return musicAdViewHolder;
            case Constants.SOUND_AD:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.template_home_sound_item_native_ad_view, viewGroup, false);
                return new SoundAdViewHolder(view);
            // Native ads reuse the sound-ad layout and holder class.
            case Constants.FACEBOOK_NATIVE:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.template_home_sound_item_native_ad_view, viewGroup, false);
                return new SoundAdViewHolder(view);
            // Any other view type, including the fallback type, builds a plain sound row.
            default:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.template_home_sound_item, viewGroup, false);
                return new OnlineSoundViewHolder(view);
        }
    }

    /**
     * The casts below rely on the holder class that onCreateViewHolder picked for the item's view
     * type. Rows that are not SoundsItem, such as NativeAd, get no binding here.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseOnlineViewHolder baseOnlineViewHolder, int position) {

        // A position at or past the end of the list is ignored, and the holder keeps whatever it
        // showed before.
        if (soundsItemArrayList.size() <= position)
            return;

        if (soundsItemArrayList.get(position) instanceof SoundsItem) {
            SoundsItem soundsItem = (SoundsItem) soundsItemArrayList.get(position);
            if (soundsItem.getCharacteristics() == SoundsItem.SoundItemCharacteristics.MusicAd) {
                onBindMusicAdViewHolder((MusicAdViewHolder) baseOnlineViewHolder, position, soundsItem);
            } else if (soundsItem.getCharacteristics() == SoundsItem.SoundItemCharacteristics.SoundAd) {
                onBindSoundAdViewHolder((SoundAdViewHolder) baseOnlineViewHolder, position, soundsItem);
            } else {
                onBindSoundViewHolder((OnlineSoundViewHolder) baseOnlineViewHolder, position, soundsItem);
            }
        }
    }

    private void onBindMusicAdViewHolder(MusicAdViewHolder holder, int position, SoundsItem musicAd) {
        holder.setItem(musicAd);
    }

    private void onBindSoundAdViewHolder(SoundAdViewHolder holder, int position, SoundsItem soundAd) {
        holder.loadAd(soundAd);
    }

    /**
     * First resolves whether the row is offline or online. Then, in order, it sets volume and
     * playing state from preferences, the slider value, the download count, the wallpaper, and
     * finally the UI and listeners. The characteristic must be final before
     * changeUIAccordingToState runs, because it picks the branch.
     */
    private void onBindSoundViewHolder(OnlineSoundViewHolder holder, int position, SoundsItem soundsItem) {

        // The download success handler inserts this row and the delete handler removes it, so a
        // hit by wallpaperId means the item was downloaded.
        Cursor cursorWallpaperUrl = new DatabaseProvider().query(
                UriHelper.WALLPAPER_URI,
                CastingUtils.wallpapersSelectionArray,
                String.format("%s=?", DatabaseContract.WallpaperEntry.wallpaperId),
                new String[]{((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId()},
                DatabaseContract.WallpaperEntry.position);

        if (cursorWallpaperUrl != null && cursorWallpaperUrl.getCount() > 0) {
            // The list entry is replaced by an item built from the stored row, so from here on the
            // fields come from the database rather than from the online data.
            SoundsItem item = new SoundsItem(cursorWallpaperUrl);
            soundsItemArrayList.set(position, item);
            // The category name "Music" alone decides between the music and sound variants, and
            // any characteristic the new item carried is overwritten.
            if (category.getName().equals("Music")) {
                ((SoundsItem) soundsItemArrayList.get(position)).setCharacteristics(SoundsItem.SoundItemCharacteristics.OfflineMusic);
            } else {
                ((SoundsItem) soundsItemArrayList.get(position)).setCharacteristics(SoundsItem.SoundItemCharacteristics.OfflineSound);
            }

            // The favourite icon is refreshed only for items found in the table, which matches the
            // fav/del container being shown only by the offline UI branches.
            holder.img_item_fav.setSelected(((SoundsItem) soundsItemArrayList.get(position)).getFav());

            // Closed after the last read from the cursor.
            cursorWallpaperUrl.close();
        } else {
            // The item is not in the table. In a music category a PROMOTION type still becomes
            // OnlineMusic, because the category test runs first.
            if (cursorWallpaperUrl != null) cursorWallpaperUrl.close();
            SoundsItem item = (SoundsItem) soundsItemArrayList.get(position);
            if (category.getName().equals("Music")) {
                item.setCharacteristics(SoundsItem.SoundItemCharacteristics.OnlineMusic);
            } else if ("PROMOTION".equals(((SoundsItem) soundsItemArrayList.get(position)).getType())) {
                item.setCharacteristics(SoundsItem.SoundItemCharacteristics.SoundAd);
            } else {
                item.setCharacteristics(SoundsItem.SoundItemCharacteristics.OnlineSound);
            }

            // When DownloadPrefs still reports the id as downloaded, the item's URLs are replaced
            // by the paths it keeps, while the characteristic stays online.
            if (downloadPrefs.isDownloaded(context, ((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId())) {
                item.setWallpaperUrl(downloadPrefs.getWallpaperPath(context, item.getWallpaperId()));
                item.setSoundUrlOgg(downloadPrefs.getSoundPath(context, item.getWallpaperId()));
            }
        }

        // isAnimated marks that the volume slider was opened, and it decides whether the slider or
        // the play icon shows after a rebind.
        if (((SoundsItem) soundsItemArrayList.get(position)).isAnimated()) {
            showVolume(holder, position);
        } else {
            hideVolume(holder, position);
        }

        holder.textView_homeSoundItem_soundName.setText(((SoundsItem) soundsItemArrayList.get(position)).getName());

        // Volume is loaded per wallpaperId and categoryId, from separate music and sound entries
        // in VolumePref.
        if (category.getName().equals("Music")) {
            ((SoundsItem) soundsItemArrayList.get(position)).setSoundVolume(volumePref.getMusicVolume(((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId(), ((SoundsItem) soundsItemArrayList.get(position)).getCategoryId()));
            MinimalSoundObject minimalMusicObject = playingPref.getCurrentPlayingMusic();
            // A row counts as playing only when both ids match the ones PlayingPref saved, so the
            // same wallpaperId in another category is not lit.
            if (minimalMusicObject.getWallpaperId().equals(((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId())
                    && minimalMusicObject.getCategoryId().equals(((SoundsItem) soundsItemArrayList.get(position)).getCategoryId())) {
                ((SoundsItem) soundsItemArrayList.get(position)).setPlaying(true);
                holder.imageView_homeSoundItem_play.setSelected(true);
                holder.imageView_homeSoundItem_playDownloaded.setSelected(true);
                // Binding also records the music position, so a row scrolled back into view is
                // treated as the current music by the next play. A mismatch does not clear the
                // stored position.
                lastMusicPlayPosition = position;
            } else {
                ((SoundsItem) soundsItemArrayList.get(position)).setPlaying(false);
                holder.imageView_homeSoundItem_play.setSelected(false);
                holder.imageView_homeSoundItem_playDownloaded.setSelected(false);
            }
        } else {
            ((SoundsItem) soundsItemArrayList.get(position)).setSoundVolume(volumePref.getSoundVolume(((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId(), ((SoundsItem) soundsItemArrayList.get(position)).getCategoryId()));
            // Sound rows light only the main play icon; the downloaded-play icon is used only by
            // music rows.
            MinimalSoundObject minimalSoundObject = playingPref.getCurrentPlayingSound();
            if (minimalSoundObject.getWallpaperId().equals(((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId())
                    && minimalSoundObject.getCategoryId().equals(((SoundsItem) soundsItemArrayList.get(position)).getCategoryId())) {
                ((SoundsItem) soundsItemArrayList.get(position)).setPlaying(true);
                holder.imageView_homeSoundItem_play.setSelected(true);
                lastSoundItemPlayPosition = position;
            } else {
                ((SoundsItem) soundsItemArrayList.get(position)).setPlaying(false);
                holder.imageView_homeSoundItem_play.setSelected(false);
            }
        }

        // The two-argument setProgress with animation exists from API 24 on. Older versions set
        // the value without animation.
        if (Build.VERSION.SDK_INT >= 24)
            holder.seekBar_homeSoundItem_volume.setProgress(((SoundsItem) soundsItemArrayList.get(position)).getSoundVolume(), true);
        else
            holder.seekBar_homeSoundItem_volume.setProgress(((SoundsItem) soundsItemArrayList.get(position)).getSoundVolume());

        // Called with show set to true, so the count container is made visible on every sound-row
        // bind. changeUIForSoundAd hides it again afterwards for promotion rows.
        toggleDownloadCount(true, ((SoundsItem) soundsItemArrayList.get(position)).getNumberOfDownloads(), holder);

        holder.frame_item_fav.setTag(position);
        holder.frame_item_del.setTag(position);
        // The wallpaper is loaded before the UI branch runs. That branch then decides whether the
        // dark accent overlay above the image is visible.
        setSoundItemWallpaperFromGlide(holder, position);
        changeUIAccordingToState(holder, position);
    }

    /**
     * Loads the row image. This is the remote URL for online rows, and after a download it is the
     * local file path that the success handler writes into the item.
     */
    private void setSoundItemWallpaperFromGlide(OnlineSoundViewHolder holder, int position) {

        String wallpaperUrl = ((SoundsItem) soundsItemArrayList.get(position)).getWallpaperUrl();

        // The URL itself is the cache signature, so when an item switches from its remote URL to
        // its downloaded file it gets a new cache key instead of reusing the old entry.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.placeholde_black)
                .signature(new ObjectKey(wallpaperUrl));

        // The thumbnail is a second request for the same URL that asks for a 0.1 size-multiplier
        // thumbnail of its own, so a small image can show before the full one. waitForLayout holds
        // the load until the image view has been measured.
        Glide.with(holder.itemView.getContext())
                .load(wallpaperUrl)
                .apply(options)
                .thumbnail(Glide.with(holder.itemView.getContext())
                        .load(wallpaperUrl)
                        .apply(options)
                        .thumbnail(0.1f))
                .into(holder.imageView_homeSoundItem_roundedImageView)
                .waitForLayout();

        // Only the overlay colour is set here; each changeUI branch sets its visibility.
        holder.frameLayout_homeSoundItem_accent.setBackgroundColor(ContextCompat.getColor(context, R.color.overlay_black));
    }

    /**
     * Each case both restyles the row and reattaches its listeners. SoundAd rows get only the
     * store click, with no favourite, delete or download handling. MusicAd has no case because
     * those rows go through onBindMusicAdViewHolder instead.
     */
    private void changeUIAccordingToState(OnlineSoundViewHolder holder, int position) {
        switch (((SoundsItem) soundsItemArrayList.get(position)).getCharacteristics()) {
            case OfflineSound:
                changeUIForOfflineSound(holder, position);
                addListenersForFavDelDownload(holder, position);
                addListenersForSoundItem(holder, position);
                break;
            case OnlineSound:
                changeUIForOnlineSound(holder, position);
                addListenersForFavDelDownload(holder, position);
                addListenersForSoundItem(holder, position);
                break;
            case OfflineMusic:
                changeUIForOfflineMusic(holder, position);
                addListenersForFavDelDownload(holder, position);
                addListenersForMusic(holder, position);
                break;
            case OnlineMusic:
                changeUIForOnlineMusic(holder, position);
                addListenersForFavDelDownload(holder, position);
                addListenersForMusic(holder, position);
                break;
            case SoundAd:
                changeUIForSoundAd(holder, position);
                addListenersForAdItem(holder, position);
                break;
        }
    }

    /**
     * Attaches the favourite, delete and download handlers that are shared by sound and music
     * rows.
     */
    private void addListenersForFavDelDownload(OnlineSoundViewHolder holder, int position) {

        holder.frame_item_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast text is chosen from the state before the toggle.
                if (holder.img_item_fav.isSelected()) {
                    Toast.makeText(context, context.getResources().getString(R.string.removed_from_favorites), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.added_to_favorites), Toast.LENGTH_SHORT).show();
                }
                // Flips the icon, copies the new flag into the item, then writes the item back to
                // the wallpaper table by wallpaperId. An item with no table row updates nothing
                // there.
                holder.img_item_fav.setSelected(!holder.img_item_fav.isSelected());
                ((SoundsItem) soundsItemArrayList.get(position)).setFav(holder.img_item_fav.isSelected());

                new DatabaseProvider().update(
                        UriHelper.WALLPAPER_URI,
                        CastingUtils.getValuesFromSoundItem(context, ((SoundsItem) soundsItemArrayList.get(position))),
                        String.format("%s=?", DatabaseContract.WallpaperEntry.wallpaperId),
                        new String[]{((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId()}
                );
            }
        });

        // Removes a downloaded item. It stops the item if playing, closes its slider, deletes its
        // table row and files, restores its URLs from DownloadPrefs, marks it online again and
        // rebinds it.
        holder.frame_item_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // performClick runs the row's play handler, which toggles the item off through the
                // same path as a user tap. The service is then taken out of the foreground.
                if (((SoundsItem) soundsItemArrayList.get(position)).isPlaying()) {
                    holder.imageView_homeSoundItem_play.performClick();
                    ((MainActivity) context).getMediaPlayerService().stopMediaPlayerInForeground();
                }
                // Clears the slider flag so the rebind shows the play icon again.
                if (((SoundsItem) soundsItemArrayList.get(position)).isAnimated()) {
                    doAnimate(holder, position, false);
                }

                // The database delete and the file removal run on a new thread. The characteristic
                // change and the rebind below do not wait for that thread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        holder.frame_item_del.setClickable(false);
                        holder.imageView_homeSoundItem_roundedImageView.setClickable(false);
                        new DatabaseProvider().delete(
                                UriHelper.WALLPAPER_URI,
                                String.format("%s=?", DatabaseContract.WallpaperEntry.wallpaperId),
                                new String[]{((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId()}
                        );
                        // Both files are removed using the paths the item holds at this point.
                        downloadUtils.deleteFile(((SoundsItem) soundsItemArrayList.get(position)).getWallpaperUrl());
                        downloadUtils.deleteFile(((SoundsItem) soundsItemArrayList.get(position)).getSoundUrlOgg());
                        ((SoundsItem) soundsItemArrayList.get(position)).setSoundUrlOgg(downloadPrefs.getSoundPath(context, ((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId()));
                        ((SoundsItem) soundsItemArrayList.get(position)).setWallpaperUrl(downloadPrefs.getWallpaperPath(context, ((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId()));
                    }
                }.start();

                // Re-enables the download button that downloadMedia disabled.
                holder.imageView_homeSoundItem_download.setClickable(true);

                // Offline variants go back to their online counterparts so the rebind shows the
                // download button again. Other characteristics are left unchanged.
                if (((SoundsItem) soundsItemArrayList.get(position)).getCharacteristics() == SoundsItem.SoundItemCharacteristics.OfflineMusic) {
                    ((SoundsItem) soundsItemArrayList.get(position)).setCharacteristics(SoundsItem.SoundItemCharacteristics.OnlineMusic);
                }
                if (((SoundsItem) soundsItemArrayList.get(position)).getCharacteristics() == SoundsItem.SoundItemCharacteristics.OfflineSound) {
                    ((SoundsItem) soundsItemArrayList.get(position)).setCharacteristics(SoundsItem.SoundItemCharacteristics.OnlineSound);
                }

                Toast.makeText(context, context.getResources().getString(R.string.removed_from_downloads), Toast.LENGTH_SHORT).show();
                notifyItemChanged(position);

            }
        });

        // Free items, and users for whom checkInappStatus() returns true, download at once. Others
        // must watch a rewarded ad or open the purchase screen.
        holder.imageView_homeSoundItem_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checked first, so without a connection neither the download nor the reward
                // dialog starts.
                if (new DownloadUtils(context).isInternetAvailable()) {

                    // A price of 0, or checkInappStatus() returning true, skips the reward step. A
                    // null sound URL then stops the download with a toast.
                    if (((SoundsItem) soundsItemArrayList.get(position)).getPrice() == 0 || MyPrefs.getInstance(context).checkInappStatus()) {
                        if (((SoundsItem) soundsItemArrayList.get(position)).getSoundUrlOgg() != null) {
                            downloadMedia();
                        } else {
                            Toast.makeText(context, "Unable to download, Please check back later...", Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        // A new listener replaces the previous one on every tap, so a reward
                        // triggers downloadMedia for the row tapped last.
                        rewardedVideoAd.setRewardedVideoAdListener(new MyRewardedVideoAdListener() {
                            @Override
                            public void onRewardedVideoAdClosed() {
                                // The next ad is requested as soon as one closes, so one can be
                                // shown on a later paid download.
                                rewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
                            }

                            @Override
                            public void onRewarded(RewardItem rewardItem) {
                                downloadMedia();
                            }

                            @Override
                            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                                Log.e("RewardedAd", "Failed to load " + errorCode);
                            }
                        });

                        // The dialog does not start the download itself. That happens only in
                        // onRewarded, after an ad has been watched.
                        new RewardDialog(context, new RewardClickListener() {
                            @Override
                            public void onRewardAdClick() {
                                // isLoaded stays false while the latest request is pending or has
                                // failed, and in that case only a toast is shown.
                                if (rewardedVideoAd.isLoaded()) {
                                    rewardedVideoAd.show();
                                } else {
                                    Toast.makeText(context, "No ad currently available, Please try again later", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onSubscribeClick() {
                                context.startActivity(new Intent(context, InAppActivity.class));
                            }
                        }).show();
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }

            // Starts the wallpaper and audio downloads for this row. The downloading percentage is
            // set to 1 first, because -1 means idle; this way a rebind during the download
            // restores the progress ring.
            private void downloadMedia() {
                ((SoundsItem) soundsItemArrayList.get(position)).setDownloadingPercentage(1);
                // The download button is blocked against a second start, and the delete frame and
                // artwork are made clickable.
                holder.imageView_homeSoundItem_download.setClickable(false);
                holder.frame_item_del.setClickable(true);
                holder.imageView_homeSoundItem_roundedImageView.setClickable(true);
                // Broadcasts the raised busy count with the category name as action.
                Intent intent = new Intent(category.getName());
                intent.putExtra("downloadingItemCount", ++downloadingItemCount);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                holder.circularProgressIndicator_homeSoundItem_downloadProgress.setDotColor(context.getResources().getColor(R.color.downloadProgressColor));
                // The wallpaper callbacks are empty, so the row's final state follows the audio
                // request alone.
                downloadUtils.downloadFile(
                        ((SoundsItem) soundsItemArrayList.get(position)).getWallpaperUrl(),
                        "wallpaper",
                        ((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId(),
                        "jpg",
                        new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {

                            }
                        },
                        new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {

                            }
                        },
                        new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
                            @Override
                            public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
                            }
                        });

                // These audio callbacks finish the download: success switches the row offline, and
                // failure resets it to idle.
                downloadUtils.downloadFile(
                        ((SoundsItem) soundsItemArrayList.get(position)).getSoundUrlOgg(),
                        "audio",
                        ((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId(),
                        "ogg",
                        new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {

                                Toast.makeText(context, context.getResources().getString(R.string.added_to_downloads), Toast.LENGTH_SHORT).show();
                                // Moves the item to its offline counterpart. An item whose
                                // characteristic is neither online variant is left as is.
                                SoundsItem soundItem = (SoundsItem) soundsItemArrayList.get(position);
                                if (soundItem.getCharacteristics() == SoundsItem.SoundItemCharacteristics.OnlineMusic) {
                                    soundItem.setCharacteristics(SoundsItem.SoundItemCharacteristics.OfflineMusic);
                                }
                                if (soundItem.getCharacteristics() == SoundsItem.SoundItemCharacteristics.OnlineSound) {
                                    soundItem.setCharacteristics(SoundsItem.SoundItemCharacteristics.OfflineSound);
                                }

                                // The local files are resolved with the same folder, id and
                                // extension strings that were passed to downloadFile.
                                File soundPath = downloadUtils.getFile(context, "audio", soundItem.getWallpaperId(), "ogg");
                                File wallpaperPath = downloadUtils.getFile(context, "wallpaper", soundItem.getWallpaperId(), "jpg");
                                // savePath is called before the URLs below are replaced, so the
                                // object it receives holds the item's URLs as they were during the
                                // download.
                                MinimalSoundObject minimalSoundObject = new MinimalSoundObject(soundItem.getCategoryId(), soundItem.getWallpaperId(), soundItem.getSoundUrlOgg(), soundItem.getWallpaperUrl());
                                downloadPrefs.savePath(context, minimalSoundObject);
                                soundItem.setWallpaperUrl(wallpaperPath.toString());
                                soundItem.setSoundUrlOgg(soundPath.toString());
                                // the wallpaper id is stored as a flag once its download has been counted
                                boolean incremented = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(soundItem.getWallpaperId(), false);
                                // The flag checked above is set inside both increment methods, so
                                // the counter moves once per wallpaperId on this device. An item
                                // that did not become offline just above is not counted.
                                if (!incremented && soundItem.getCharacteristics() == SoundsItem.SoundItemCharacteristics.OfflineSound) {
                                    incrementDownloadCounterForWallpaper(position);
                                }
                                if (!incremented && soundItem.getCharacteristics() == SoundsItem.SoundItemCharacteristics.OfflineMusic) {
                                    incrementDownloadCounterForMusic(position);
                                }

                                // The table row is built from the item after its URLs were
                                // switched, together with the category. The next bind finds that
                                // row and treats the item as offline.
                                new DatabaseProvider().insert(
                                        UriHelper.WALLPAPER_URI,
                                        CastingUtils.getValuesFromSoundItemAndCategory(context, soundItem, category)
                                );

                                // Resets the ring to an empty 1000-step scale and sets the
                                // percentage back to -1, so the rebind shows a finished row.
                                holder.frameLayout_homeSoundItem_accent.setVisibility(View.GONE);
                                holder.circularProgressIndicator_homeSoundItem_downloadProgress.setMaxProgress(1000);
                                holder.circularProgressIndicator_homeSoundItem_downloadProgress.setCurrentProgress(0);
                                ((SoundsItem) soundsItemArrayList.get(position)).setDownloadingPercentage(-1);

                                // If this item was streaming when its download finished, the
                                // stream is stopped and the same position restarts from the local
                                // file through the service. This is the same call offlinePlayBack
                                // makes.
                                if (MusicExoPlayer.isPlaying && lastMusicPlayPosition == position) {
                                    // The stream is stopped here, while lastMusicPlayPosition
                                    // keeps pointing at this row, which now plays from the
                                    // service.
                                    stopMusicExoPlayer();
                                    ((MainActivity) context).getMediaPlayerService().setMusicDrawable(soundItem.getWallpaperUrl());
                                    ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.SERVICE_STATUS.CREATE_MEDIA_PLAYER, soundItem.getSoundUrlOgg(), MediaPlayerService.PLAYER_TYPE.MUSIC, soundItem.getSoundVolume(), 0L, soundItem);
                                } else if (SoundExoPlayer.isPlaying && lastSoundItemPlayPosition == position) {
                                    stopSoundExoPlayer();
                                    ((MainActivity) context).getMediaPlayerService().setMelodiesDrawable(soundItem.getWallpaperUrl());
                                    ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.SERVICE_STATUS.CREATE_MEDIA_PLAYER, soundItem.getSoundUrlOgg(), MediaPlayerService.PLAYER_TYPE.MELODIES, soundItem.getSoundVolume(), 0L, (SoundsItem) soundsItemArrayList.get(position));
                                }
                                // Lowers the busy count raised in downloadMedia and rebinds the
                                // row so it shows the offline UI.
                                Intent intent = new Intent(category.getName());
                                intent.putExtra("downloadingItemCount", --downloadingItemCount);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                notifyItemChanged(position);

                            }
                        },
                        new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // On failure the row returns to idle with percentage -1 and the
                                // busy count is lowered. The characteristic stays online, so the
                                // download button is offered again on rebind.
                                Toast.makeText(context, "Unable to download, Please check internet connection...", Toast.LENGTH_SHORT).show();
                                ((SoundsItem) soundsItemArrayList.get(position)).setDownloadingPercentage(-1);
                                Intent intent = new Intent(category.getName());
                                intent.putExtra("downloadingItemCount", --downloadingItemCount);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                notifyItemChanged(position);
                            }
                        },
                        new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
                            @Override
                            public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {

                                // Progress uses a 0 to 1000 scale: 250,000 of 1,000,000 bytes
                                // gives 0.25 × 1000 = 250. With a total of 0, the float division
                                // gives NaN or infinity, and the int cast turns those into 0 or
                                // Integer.MAX_VALUE.
                                float progress = (((1.0f * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount()) * 1000f);
                                ((SoundsItem) soundsItemArrayList.get(position)).setDownloadingPercentage((int) progress);
                                // The ring is drawn from a 270 start angle with the same 1000
                                // maximum as the computed progress.
                                holder.circularProgressIndicator_homeSoundItem_downloadProgress.setStartAngle(270);
                                holder.circularProgressIndicator_homeSoundItem_downloadProgress.setMaxProgress(1000);
                                holder.circularProgressIndicator_homeSoundItem_downloadProgress.setCurrentProgress((int) progress);
                            }
                        });
            }
        });
    }

    private void incrementDownloadCounterForWallpaper(int position) {
        // The flag written under the wallpaperId is the one the audio success handler reads before
        // counting again.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId(), true).apply();
        ((SoundsItem) soundsItemArrayList.get(position)).incrementDownload();
        // The POST carries the wallpaperId and the device's ANDROID_ID to the wallpaper increment
        // route. No response listener is given, so the reply is not used.
        Map<String, String> map = new HashMap<>();
        map.put("wallpaperId", ((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId());
        map.put("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        new VolleyRequestHelper(context).sendPostRequestWithParam(Constants.BASE_URL + Constants.ROUTE_ADMIN + Constants.ROUTE_WALLPAPER + Constants.POST_INCREMENT_WALLPAPER, map, null);
    }

    /**
     * Same as the wallpaper counter, but the id is sent as "musicId" to the music increment route.
     */
    private void incrementDownloadCounterForMusic(int position) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId(), true).apply();
        ((SoundsItem) soundsItemArrayList.get(position)).incrementDownload();
        Map<String, String> map = new HashMap<>();
        map.put("musicId", ((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId());
        map.put("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        new VolleyRequestHelper(context).sendPostRequestWithParam(Constants.BASE_URL + Constants.ROUTE_ADMIN + Constants.ROUTE_MUSIC + Constants.POST_INCREMENT_MUSIC, map, null);
    }

    /**
     * Downloaded sounds show the favourite, delete and volume controls. They hide the download
     * button, dark overlay, progress ring and price.
     */
    private void changeUIForOfflineSound(OnlineSoundViewHolder holder, int position) {
        holder.container_fav_del.setVisibility(View.VISIBLE);
        holder.imageView_homeSoundItem_volume.setVisibility(View.VISIBLE);
        holder.imageView_homeSoundItem_download.setVisibility(View.GONE);
        holder.frameLayout_homeSoundItem_accent.setVisibility(View.GONE);
        holder.circularProgressIndicator_homeSoundItem_downloadProgress.setVisibility(View.GONE);
        holder.textView_homeSoundItem_soundPrice.setVisibility(View.GONE);
    }

    /**
     * Streamable sounds get no favourite, delete or volume controls. The dark overlay, progress
     * ring and download button are shown.
     */
    private void changeUIForOnlineSound(OnlineSoundViewHolder holder, int position) {
        holder.container_fav_del.setVisibility(View.GONE);
        holder.imageView_homeSoundItem_volume.setVisibility(View.GONE);

        // Any value other than -1 means a download is running, so the ring is restored to that
        // value when the row is rebound mid-download.
        int percentage = ((SoundsItem) soundsItemArrayList.get(position)).getDownloadingPercentage();
        if (percentage != -1) {
            holder.circularProgressIndicator_homeSoundItem_downloadProgress.setMaxProgress(1000);
            holder.circularProgressIndicator_homeSoundItem_downloadProgress.setCurrentProgress(percentage);
        }

        // While buffering, the spinner takes the place of the play icon. This matches the GONE
        // state that the ExoPlayer loading callback sets for online sounds.
        if (((SoundsItem) soundsItemArrayList.get(position)).isBuffering()) {
            holder.spinKitView_homeSoundItem_buffering.setVisibility(View.VISIBLE);
            holder.imageView_homeSoundItem_play.setVisibility(View.GONE);
        } else {
            holder.spinKitView_homeSoundItem_buffering.setVisibility(View.GONE);
            holder.imageView_homeSoundItem_play.setVisibility(View.VISIBLE);
        }
        // The slider is hidden for online sounds; the volume handlers act only on downloaded
        // items.
        holder.seekBar_homeSoundItem_volume.setVisibility(View.GONE);

        holder.circularProgressIndicator_homeSoundItem_downloadProgress.setVisibility(View.VISIBLE);
        holder.frameLayout_homeSoundItem_accent.setVisibility(View.VISIBLE);
        holder.circularProgressIndicator_homeSoundItem_downloadProgress.setDotColor(context.getResources().getColor(R.color.downloadProgressTransparentColor));
        holder.imageView_homeSoundItem_download.setVisibility(View.VISIBLE);
        // The price label is hidden when BuildConfig.IS_PAID is set. Otherwise it reads "Free" for
        // a price at or below 0, "Purchased" when checkInappStatus() is true, and "Paid" for the
        // rest.
        holder.textView_homeSoundItem_soundPrice.setVisibility(BuildConfig.IS_PAID ? View.GONE : View.VISIBLE);
        if (((SoundsItem) soundsItemArrayList.get(position)).getPrice() <= 0f) {
            holder.textView_homeSoundItem_soundPrice.setText("Free");
        } else if (MyPrefs.getInstance(context).checkInappStatus()) {
            holder.textView_homeSoundItem_soundPrice.setText("Purchased");
        } else {
            holder.textView_homeSoundItem_soundPrice.setText("Paid");
        }
    }

    /**
     * For downloaded music, playDownloaded takes the place of the main play icon, and the volume
     * slider stays visible with no volume-icon toggle.
     */
    private void changeUIForOfflineMusic(OnlineSoundViewHolder holder, int position) {
        holder.container_fav_del.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the icon's space in the layout, and the icon is still
        // made clickable.
        holder.imageView_homeSoundItem_play.setVisibility(View.INVISIBLE);
        holder.imageView_homeSoundItem_play.setClickable(true);
        holder.imageView_homeSoundItem_playDownloaded.setVisibility(View.VISIBLE);
        holder.imageView_homeSoundItem_playDownloaded.setClickable(true);
        holder.imageView_homeSoundItem_volume.setVisibility(View.GONE);
        holder.seekBar_homeSoundItem_volume.setVisibility(View.VISIBLE);
        holder.imageView_homeSoundItem_download.setVisibility(View.GONE);
        holder.frameLayout_homeSoundItem_accent.setVisibility(View.GONE);
        holder.circularProgressIndicator_homeSoundItem_downloadProgress.setVisibility(View.GONE);
        holder.textView_homeSoundItem_soundPrice.setVisibility(View.GONE);
    }

    /**
     * Streamable music hides and disables playDownloaded, so the stream starts from the main play
     * icon.
     */
    private void changeUIForOnlineMusic(OnlineSoundViewHolder holder, int position) {
        holder.container_fav_del.setVisibility(View.GONE);
        holder.imageView_homeSoundItem_playDownloaded.setVisibility(View.INVISIBLE);
        holder.imageView_homeSoundItem_playDownloaded.setClickable(false);
        holder.imageView_homeSoundItem_volume.setVisibility(View.GONE);

        int percentage = ((SoundsItem) soundsItemArrayList.get(position)).getDownloadingPercentage();
        if (percentage != -1) {
            holder.circularProgressIndicator_homeSoundItem_downloadProgress.setMaxProgress(1000);
            holder.circularProgressIndicator_homeSoundItem_downloadProgress.setCurrentProgress(percentage);
        }

        // Buffering hides the play icon as INVISIBLE and disables it, so a tap cannot toggle the
        // stream while it loads.
        if (((SoundsItem) soundsItemArrayList.get(position)).isBuffering()) {
            holder.spinKitView_homeSoundItem_buffering.setVisibility(View.VISIBLE);
            holder.imageView_homeSoundItem_play.setVisibility(View.INVISIBLE);
            holder.imageView_homeSoundItem_play.setClickable(false);
        } else {
            holder.spinKitView_homeSoundItem_buffering.setVisibility(View.GONE);
            holder.imageView_homeSoundItem_play.setVisibility(View.VISIBLE);
            holder.imageView_homeSoundItem_play.setClickable(true);
        }
        holder.seekBar_homeSoundItem_volume.setVisibility(View.GONE);

        // The overlay, progress ring and download button appear as they do for online sounds.
        holder.frameLayout_homeSoundItem_accent.setVisibility(View.VISIBLE);
        holder.circularProgressIndicator_homeSoundItem_downloadProgress.setVisibility(View.VISIBLE);
        holder.circularProgressIndicator_homeSoundItem_downloadProgress.setDotColor(context.getResources().getColor(R.color.downloadProgressTransparentColor));
        holder.imageView_homeSoundItem_download.setVisibility(View.VISIBLE);
        holder.textView_homeSoundItem_soundPrice.setVisibility(BuildConfig.IS_PAID ? View.GONE : View.VISIBLE);
        if (((SoundsItem) soundsItemArrayList.get(position)).getPrice() <= 0f) {
            holder.textView_homeSoundItem_soundPrice.setText("Free");
        } else if (MyPrefs.getInstance(context).checkInappStatus()) {
            holder.textView_homeSoundItem_soundPrice.setText("Purchased");
        } else {
            holder.textView_homeSoundItem_soundPrice.setText("Paid");
        }
    }

    /**
     * Promotion rows reuse the sound layout. The play icon shows a store drawable, and the
     * download views are hidden, including the download count container.
     */
    private void changeUIForSoundAd(OnlineSoundViewHolder holder, int position) {

        holder.imageView_homeSoundItem_volume.setVisibility(View.GONE);
        holder.container_fav_del.setVisibility(View.GONE);
        holder.imageView_homeSoundItem_play.setVisibility(View.VISIBLE);
        holder.imageView_homeSoundItem_play.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_store));
        holder.frameLayout_homeSoundItem_accent.setVisibility(View.GONE);
        holder.circularProgressIndicator_homeSoundItem_downloadProgress.setVisibility(View.GONE);
        holder.imageView_homeSoundItem_download.setVisibility(View.GONE);
        holder.constraintLayout_home_downloadContainer.setVisibility(View.GONE);
        holder.textView_homeSoundItem_soundPrice.setVisibility(View.GONE);
    }

    /**
     * The artwork tap sends an ACTION_VIEW intent for the store details URL, and the system picks
     * the app that handles it.
     */
    private void addListenersForAdItem(OnlineSoundViewHolder holder, int position) {
        holder.imageView_homeSoundItem_roundedImageView.setOnClickListener(view -> {
            // promotion items keep the promoted package name in the sound url field
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + ((SoundsItem) soundsItemArrayList.get(position)).getSoundUrlOgg());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

            context.startActivity(goToMarket);
        });
    }

    /**
     * For music rows, playDownloaded plays the local file, the main play icon streams or plays
     * depending on the characteristic, and the slider changes the volume of the current music.
     */
    private void addListenersForMusic(OnlineSoundViewHolder holder, int position) {

        holder.imageView_homeSoundItem_playDownloaded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting with a delay of 0 defers playback to a later pass of the main looper,
                // after the click dispatch has returned.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        offlinePlayBack(v, position, holder, false);
                    }
                }, 0);
            }
        });
        // The empty listener keeps the artwork clickable but does nothing for music rows.
        holder.imageView_homeSoundItem_roundedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        holder.imageView_homeSoundItem_volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((SoundsItem) soundsItemArrayList.get(position)).getCharacteristics() == SoundsItem.SoundItemCharacteristics.OfflineMusic) {
                    // music volume is changed through the seek bar only
                }
            }
        });
        // A volume change applies only when the user drags, the row is downloaded music, and the
        // row is the current music. Otherwise the slider moves without effect.
        holder.seekBar_homeSoundItem_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (((SoundsItem) soundsItemArrayList.get(position)).getCharacteristics() == SoundsItem.SoundItemCharacteristics.OfflineMusic && fromUser
                        && position == lastMusicPlayPosition) {
                    ((SoundsItem) soundsItemArrayList.get(position)).setSoundVolume(progress);
                    // The value is saved first so a later bind reads it, then sent to the
                    // service's music player with CHANGE_VOLUME.
                    volumePref.saveMusicVolume(((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId(), ((SoundsItem) soundsItemArrayList.get(position)).getCategoryId(), progress);
                    ((MainActivity) context).getMediaPlayerService().performMediaFunctions(
                            MediaPlayerService.SERVICE_STATUS.CHANGE_VOLUME, "", MediaPlayerService.PLAYER_TYPE.MUSIC, ((SoundsItem) soundsItemArrayList.get(position)).getSoundVolume(), 0L, ((SoundsItem) soundsItemArrayList.get(position)));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // touchUpdate broadcasts report slider touch: type is false when a drag starts and
                // true when it ends.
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
        // Checks run in this order: refresh in progress, streamable music with a URL, a missing
        // URL, then downloaded music. A downloaded item with a null URL therefore gets the
        // missing-URL toast.
        holder.imageView_homeSoundItem_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSwiping) {
                    Toast.makeText(context, "Refreshing, Wait before you play.", Toast.LENGTH_LONG).show();
                    return;
                }
                if (((SoundsItem) soundsItemArrayList.get(position)).getCharacteristics() == SoundsItem.SoundItemCharacteristics.OnlineMusic
                        && ((SoundsItem) soundsItemArrayList.get(position)).getSoundUrlOgg() != null) {

                    // Connectivity is tested once on tap, before streaming starts.
                    if (new DownloadUtils(context).isInternetAvailable()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onlinePlayBack(v, position, holder, false);
                            }
                        }, 0);
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                } else if (((SoundsItem) soundsItemArrayList.get(position)).getSoundUrlOgg() == null) {
                    Toast.makeText(context, "Unable to play music, Please try again later...", Toast.LENGTH_SHORT).show();
                } else if (((SoundsItem) soundsItemArrayList.get(position)).getCharacteristics() == SoundsItem.SoundItemCharacteristics.OfflineMusic) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            offlinePlayBack(v, position, holder, false);
                        }
                    }, 0);
                }
            }
        });
    }

    /**
     * Toggles streaming for a row. If it is not playing, the previously started row of the same
     * kind is paused, the service player of that kind is released and the ExoPlayer starts. If it
     * is playing, the stream stops and the saved state is cleared. The category observable is
     * notified first in both cases.
     */
    private void onlinePlayBack(View v, int position, OnlineSoundViewHolder holder, boolean isSound) {

        CategoryIdObservable.getInstance().musicStateChanged(((SoundsItem) soundsItemArrayList.get(position)).getCategoryId());

        // The playing flag is set at once, before the player is ready. PlayingPref is written
        // later, from the ready callback.
        if (!((SoundsItem) soundsItemArrayList.get(position)).isPlaying()) {
            ((SoundsItem) soundsItemArrayList.get(position)).setPlaying(true);
            if (isSound) {
                // When switching from another row, that row's saved state is paused, its flags are
                // cleared, its spinner is hidden, its audio is stopped and the row is rebound.
                if (lastSoundItemPlayPosition != -1 && lastSoundItemPlayPosition != position) {
                    playingPref.pauseCurrentPlayingSound();
                    ((SoundsItem) soundsItemArrayList.get(lastSoundItemPlayPosition)).setPlaying(false);
                    ((SoundsItem) soundsItemArrayList.get(lastSoundItemPlayPosition)).setAnimated(false);
                    if (lastSoundItemHolder != null) {
                        ((SoundsItem) soundsItemArrayList.get(lastSoundItemPlayPosition)).setBuffering(false);
                        lastSoundItemHolder.spinKitView_homeSoundItem_buffering.setVisibility(View.GONE);
                    }
                    // If no stream was stopped, the previous row may be playing from the service,
                    // and it is paused there when the melodies player reports playing.
                    if (!stopSoundExoPlayer() && MediaPlayerService.relaxingMediaPlayerMelodies.isPlaying())
                        ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.SERVICE_STATUS.PAUSE, 0, MediaPlayerService.PLAYER_TYPE.MELODIES, 0, 0L, null);
                    notifyItemChanged(lastSoundItemPlayPosition);
                }
                // Independently of any previous item, a file playing in the service's player of
                // the same kind is sent RELEASE_ALL_PLAYERS before the stream starts.
                if (MediaPlayerService.relaxingMediaPlayerMelodies.isPlaying())
                    ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.SERVICE_STATUS.RELEASE_ALL_PLAYERS, 0, MediaPlayerService.PLAYER_TYPE.MELODIES, 0, 0L, null);

                // The player is initialised with a listener bound to this row before play(), so
                // buffering and ready events update this holder.
                initRelaxingExoPlayer(v, holder, position, true);
                SoundExoPlayer.play();
                // The holder and position are kept so that the next start on another row can undo
                // this one.
                saveLastPlayingSound(position, holder);
            } else {
                // Music mirror of the sound branch, using the music player, preferences and
                // service type.
                if (lastMusicPlayPosition != -1 && lastMusicPlayPosition != position) {
                    playingPref.pauseCurrentPlayingMusic();
                    ((SoundsItem) soundsItemArrayList.get(lastMusicPlayPosition)).setPlaying(false);
                    ((SoundsItem) soundsItemArrayList.get(lastMusicPlayPosition)).setAnimated(false);
                    if (lastMusicHolder != null) {
                        ((SoundsItem) soundsItemArrayList.get(lastMusicPlayPosition)).setBuffering(false);
                        lastMusicHolder.spinKitView_homeSoundItem_buffering.setVisibility(View.GONE);
                    }
                    if (!stopMusicExoPlayer() && MediaPlayerService.relaxingMediaPlayerMusic.isPlaying())
                        ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.SERVICE_STATUS.PAUSE, 0, MediaPlayerService.PLAYER_TYPE.MUSIC, 0, 0L, null);
                    notifyItemChanged(lastMusicPlayPosition);
                }
                if (MediaPlayerService.relaxingMediaPlayerMusic.isPlaying())
                    ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.SERVICE_STATUS.RELEASE_ALL_PLAYERS, 0, MediaPlayerService.PLAYER_TYPE.MUSIC, 0, 0L, null);

                initRelaxingExoPlayer(v, holder, position, false);
                MusicExoPlayer.play();
                saveLastPlayingMusic(position, holder);
            }
        } else {
            ((SoundsItem) soundsItemArrayList.get(position)).setPlaying(false);
            // When stopping, the icon is unselected at once, the stream is stopped, the saved
            // playing entry is paused and the last position is cleared.
            holder.imageView_homeSoundItem_play.setSelected(false);
            if (isSound) {
                stopSoundExoPlayer();
                playingPref.pauseCurrentPlayingSound();
                clearLastPlayingSound();
            } else {
                stopMusicExoPlayer();
                playingPref.pauseCurrentPlayingMusic();
                clearLastPlayingMusic();
            }
        }
    }

    /**
     * Builds a MinimalSoundObject from the ids, the stream URL and the isSound flag, and
     * initialises the matching static player with it.
     */
    private void initRelaxingExoPlayer(View v, OnlineSoundViewHolder holder, int position, boolean isSound) {
        MinimalSoundObject minimalSoundObject = new MinimalSoundObject(
                ((SoundsItem) soundsItemArrayList.get(position)).getCategoryId(),
                ((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId(),
                ((SoundsItem) soundsItemArrayList.get(position)).getSoundUrlOgg(), isSound);
        if (isSound)
            SoundExoPlayer.initMediaPlayer(context, minimalSoundObject, initExoListener(v, holder, position, true));
        else
            MusicExoPlayer.initMediaPlayer(context, minimalSoundObject, initExoListener(v, holder, position, false));
    }

    /**
     * Builds the ExoPlayer listener for one row. Only the loading and state callbacks act; the
     * others are empty.
     */
    private ExoPlayer.EventListener initExoListener(View v, OnlineSoundViewHolder holder,
                                                    int position, boolean isSound) {

        return new ExoPlayer.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                // A loading start raises the busy count and shows the spinner. A loading stop
                // lowers the count but leaves the spinner, which the ready state hides.
                if (isLoading) {
                    Intent intent = new Intent(category.getName());
                    intent.putExtra("downloadingItemCount", ++downloadingItemCount);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    ((SoundsItem) soundsItemArrayList.get(position)).setBuffering(true);
                    holder.spinKitView_homeSoundItem_buffering.setVisibility(View.VISIBLE);
                    // Online sounds hide the play icon as GONE, and online music hides it as
                    // INVISIBLE and not clickable, matching their changeUI branches.
                    if (((SoundsItem) soundsItemArrayList.get(position)).getCharacteristics() == SoundsItem.SoundItemCharacteristics.OnlineSound) {
                        holder.imageView_homeSoundItem_play.setVisibility(View.GONE);
                    } else {
                        holder.imageView_homeSoundItem_play.setVisibility(View.INVISIBLE);
                        holder.imageView_homeSoundItem_play.setClickable(false);
                    }
                } else {
                    Intent intent = new Intent(category.getName());
                    intent.putExtra("downloadingItemCount", --downloadingItemCount);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // On ready, the ids are saved to PlayingPref so later binds light this row, and
                // the spinner gives way to a selected, clickable play icon.
                if (playbackState == Player.STATE_READY) {
                    if (isSound) {

                        playingPref.saveCurrentPlayingSound(
                                ((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId(),
                                ((SoundsItem) soundsItemArrayList.get(position)).getCategoryId());
                    } else {
                        playingPref.saveCurrentPlayingMusic(
                                ((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId(),
                                ((SoundsItem) soundsItemArrayList.get(position)).getCategoryId());
                    }
                    ((SoundsItem) soundsItemArrayList.get(position)).setBuffering(false);
                    holder.spinKitView_homeSoundItem_buffering.setVisibility(View.GONE);
                    holder.imageView_homeSoundItem_play.setVisibility(View.VISIBLE);
                    holder.imageView_homeSoundItem_play.setClickable(true);
                    holder.imageView_homeSoundItem_play.setSelected(true);
                    ((SoundsItem) soundsItemArrayList.get(position)).setPlaying(true);
                    startTimer(((SoundsItem) soundsItemArrayList.get(position)), v);
                }
                // On end, the row is unselected, its saved state is paused, the last row of that
                // kind is rebound and its position is reset to -1.
                if (playbackState == Player.STATE_ENDED) {
                    holder.imageView_homeSoundItem_play.setSelected(false);
                    ((SoundsItem) soundsItemArrayList.get(position)).setPlaying(false);
                    if (isSound) {
                        playingPref.pauseCurrentPlayingSound();
                        notifyItemChanged(lastSoundItemPlayPosition);
                        lastSoundItemPlayPosition = -1;
                    } else {
                        playingPref.pauseCurrentPlayingMusic();
                        notifyItemChanged(lastMusicPlayPosition);
                        lastMusicPlayPosition = -1;
                    }
                }

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        };
    }

    /**
     * For sound rows, the volume icon toggles the slider on downloaded sounds and the slider
     * changes their volume. The artwork opens details, and the play icon streams or plays the
     * file.
     */
    private void addListenersForSoundItem(OnlineSoundViewHolder holder, int position) {

        holder.imageView_homeSoundItem_volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The volume icon toggles the slider only for downloaded sounds.
                if (((SoundsItem) soundsItemArrayList.get(position)).getCharacteristics() == SoundsItem.SoundItemCharacteristics.OfflineSound) {
                    if (!((SoundsItem) soundsItemArrayList.get(position)).isAnimated()) {
                        doAnimate(holder, position, true);
                    } else {
                        doAnimate(holder, position, false);
                    }
                    // Opening a slider on one row closes the slider last opened on another row,
                    // using the stored holder and position.
                    if (lastSoundItemVolumeAnimated != -1 && lastSoundItemVolumeAnimated != position) {
                        doAnimate(lastSoundItemHolder, lastSoundItemVolumeAnimated, false);
                    }
                    // This also replaces the lastSoundItemHolder used by playback, so the
                    // previous-row cleanup on the next start acts on this holder.
                    lastSoundItemHolder = holder;
                    lastSoundItemVolumeAnimated = position;

                }
            }
        });
        holder.seekBar_homeSoundItem_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Acts only on user drags of downloaded sounds. The new value is stored in the
                // item and saved to VolumePref.
                if (((SoundsItem) soundsItemArrayList.get(position)).getCharacteristics() == SoundsItem.SoundItemCharacteristics.OfflineSound && fromUser) {
                    ((SoundsItem) soundsItemArrayList.get(position)).setSoundVolume(progress);
                    if (((SoundsItem) soundsItemArrayList.get(position)).getCharacteristics() == SoundsItem.SoundItemCharacteristics.OfflineMusic)
                        volumePref.saveMusicVolume(((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId(), ((SoundsItem) soundsItemArrayList.get(position)).getCategoryId(), ((SoundsItem) soundsItemArrayList.get(position)).getSoundVolume());
                    else
                        volumePref.saveSoundVolume(((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId(), ((SoundsItem) soundsItemArrayList.get(position)).getCategoryId(), ((SoundsItem) soundsItemArrayList.get(position)).getSoundVolume());

                    // The service volume changes only when this row is the last started sound.
                    // Other rows just keep the value for their next play.
                    if (position == lastSoundItemPlayPosition) {
                        ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.SERVICE_STATUS.CHANGE_VOLUME, "", MediaPlayerService.PLAYER_TYPE.MELODIES, ((SoundsItem) soundsItemArrayList.get(position)).getSoundVolume(), 0L, (SoundsItem) soundsItemArrayList.get(position));
                    }

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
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
        // Only downloaded sounds open the details screen. The whole item is passed as JSON and the
        // result comes back to the fragment with ONLINE_REQUEST_CODE.
        holder.imageView_homeSoundItem_roundedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (((SoundsItem) soundsItemArrayList.get(position)).getCharacteristics()
                        == SoundsItem.SoundItemCharacteristics.OfflineSound) {

                    // startActivityForResult is called on the fragment, so the result is delivered
                    // to that fragment.
                    fragment.startActivityForResult(new Intent(context, DetailsMelodiesActivity.class)
                                    .putExtra("soundObject", new Gson().toJson(soundsItemArrayList.get(position))),
                            MainActivity.ONLINE_REQUEST_CODE);

                }
            }
        });
        // Uses the same order of checks as the music play icon, but calls playback directly
        // instead of posting it.
        holder.imageView_homeSoundItem_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isSwiping) {
                    Toast.makeText(context, "Refreshing, Wait before you play.", Toast.LENGTH_LONG).show();
                    return;
                }

                if (((SoundsItem) soundsItemArrayList.get(position)).getCharacteristics() == SoundsItem.SoundItemCharacteristics.OnlineSound
                        && ((SoundsItem) soundsItemArrayList.get(position)).getSoundUrlOgg() != null) {

                    if (new DownloadUtils(context).isInternetAvailable()) {
                        onlinePlayBack(v, position, holder, true);
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }

                } else if (((SoundsItem) soundsItemArrayList.get(position)).getSoundUrlOgg() == null) {
                    Toast.makeText(context, "Unable to play sound, Please try again later...", Toast.LENGTH_SHORT).show();
                } else if (((SoundsItem) soundsItemArrayList.get(position)).getCharacteristics() == SoundsItem.SoundItemCharacteristics.OfflineSound) {

                    offlinePlayBack(v, position, holder, true);
                }
            }
        });
    }

    /**
     * Replaces the item at a position and rebinds it. There is no bounds check here, so an invalid
     * index makes ArrayList.set throw.
     */
    public void updateSoundItem(SoundsItem soundsItem, int position) {
        soundsItemArrayList.set(position, soundsItem);
        notifyItemChanged(position);
    }

    /**
     * Rebinds the first SoundsItem whose wallpaperId equals the given id. A null or empty id, or
     * an id with no match, changes nothing.
     */
    public void updateSoundItem(String wallpaperId) {
        if (wallpaperId != null && !wallpaperId.isEmpty()) {
            for (int i = 0; i < soundsItemArrayList.size(); i++) {
                Object temp = soundsItemArrayList.get(i);
                if (temp instanceof SoundsItem) {
                    SoundsItem item = (SoundsItem) temp;
                    if (item.getWallpaperId().equals(wallpaperId)) {
                        notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Shows the formatted download count or hides its container. A count of 0 or less is shown as
     * "0".
     */
    private void toggleDownloadCount(boolean show, int downloadCount, OnlineSoundViewHolder holder) {

        if (show) {
            holder.textView_home_downloadCount.setText((String.valueOf(downloadCount > 0 ? countConverter(downloadCount) : 0)));
            holder.constraintLayout_home_downloadContainer.setVisibility(View.VISIBLE);
        } else {
            holder.constraintLayout_home_downloadContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Below 1,000 and from 100,000,000 up, the count is printed as is. From 1,000 to 99,999 it is
     * divided by 1,000 and printed with one decimal and "K", so 1,500 becomes "1.5K" and 99,999
     * rounds to "100.0K". From 100,000 it is divided by 1,000,000 with "M", so 1,200,000 becomes
     * "1.2M". String.format uses the default locale, so the separator may be a comma.
     */
    private String countConverter(int downloadCount) {
        float num;
        String sufix = "";

        if (downloadCount >= 1000 && downloadCount < 100000) {
            num = 1000f;
            sufix = "K";
        } else if (downloadCount >= 100000 && downloadCount < 100000000) {
            num = 1000000f;
            sufix = "M";
        } else {
            num = 1f;
        }

        String count = num == 1f ? String.valueOf(downloadCount) : String.format("%.1f", downloadCount / num);
        count += sufix;
        return count;
    }

    /**
     * Toggles playback of a downloaded file through MainActivity's MediaPlayerService. Unlike
     * streaming, PlayingPref is written at once, and only the position is recorded, not the
     * holder.
     */
    private void offlinePlayBack(View v, int position, OnlineSoundViewHolder holder, boolean isSound) {

        // isPlaying holds the new state, the inverse of the item's flag, and both play icons show
        // it before the branch runs.
        boolean isPlaying = !((SoundsItem) soundsItemArrayList.get(position)).isPlaying();

        holder.imageView_homeSoundItem_play.setSelected(isPlaying);
        holder.imageView_homeSoundItem_playDownloaded.setSelected(isPlaying);

        if (!((SoundsItem) soundsItemArrayList.get(position)).isPlaying()) {
            ((SoundsItem) soundsItemArrayList.get(position)).setPlaying(true);
            if (isSound) {
                if (lastSoundItemPlayPosition != -1 && lastSoundItemPlayPosition != position) {
                    playingPref.pauseCurrentPlayingSound();
                    ((SoundsItem) soundsItemArrayList.get(lastSoundItemPlayPosition)).setPlaying(false);
                    ((SoundsItem) soundsItemArrayList.get(lastSoundItemPlayPosition)).setAnimated(false);
                    // Only an online previous row can be buffering, so the spinner is reset only
                    // for those rows.
                    if (lastSoundItemHolder != null && ((SoundsItem) soundsItemArrayList.get(lastSoundItemPlayPosition)).getCharacteristics() == SoundsItem.SoundItemCharacteristics.OnlineSound) {
                        ((SoundsItem) soundsItemArrayList.get(lastSoundItemPlayPosition)).setBuffering(false);
                        lastSoundItemHolder.spinKitView_homeSoundItem_buffering.setVisibility(View.GONE);
                    }
                    // The previous row is paused in the service when no stream was stopped and
                    // isMusicPlayingFromService reports playing. The melodies and music branches
                    // use this same check.
                    if (!stopSoundExoPlayer() && ((MainActivity) context).getMediaPlayerService().isMusicPlayingFromService())
                        ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.SERVICE_STATUS.PAUSE, 0, MediaPlayerService.PLAYER_TYPE.MELODIES, 0, 0L, null);
                    notifyItemChanged(lastSoundItemPlayPosition);
                }

                // The ids are saved before the service starts, so a bind right after already
                // lights this row. The service gets the wallpaper path, then the file path, the
                // item's volume and the item.
                playingPref.saveCurrentPlayingSound(((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId(), ((SoundsItem) soundsItemArrayList.get(position)).getCategoryId());
                ((MainActivity) context).getMediaPlayerService().setMelodiesDrawable(((SoundsItem) soundsItemArrayList.get(position)).getWallpaperUrl());
                ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.SERVICE_STATUS.CREATE_MEDIA_PLAYER, ((SoundsItem) soundsItemArrayList.get(position)).getSoundUrlOgg(), MediaPlayerService.PLAYER_TYPE.MELODIES, ((SoundsItem) soundsItemArrayList.get(position)).getSoundVolume(), 0L, ((SoundsItem) soundsItemArrayList.get(position)));
                lastSoundItemPlayPosition = position;
            } else {
                if (lastMusicPlayPosition != -1 && lastMusicPlayPosition != position) {
                    playingPref.pauseCurrentPlayingMusic();
                    ((SoundsItem) soundsItemArrayList.get(lastMusicPlayPosition)).setPlaying(false);
                    ((SoundsItem) soundsItemArrayList.get(lastMusicPlayPosition)).setAnimated(false);
                    if (lastMusicHolder != null && ((SoundsItem) soundsItemArrayList.get(lastMusicPlayPosition)).getCharacteristics() == SoundsItem.SoundItemCharacteristics.OnlineMusic) {
                        ((SoundsItem) soundsItemArrayList.get(lastMusicPlayPosition)).setBuffering(false);
                        lastMusicHolder.spinKitView_homeSoundItem_buffering.setVisibility(View.GONE);
                    }
                    if (!stopMusicExoPlayer() && ((MainActivity) context).getMediaPlayerService().isMusicPlayingFromService())
                        ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.SERVICE_STATUS.PAUSE, 0, MediaPlayerService.PLAYER_TYPE.MUSIC, 0, 0L, null);
                    notifyItemChanged(lastMusicPlayPosition);
                }

                // Music mirror of the sound start, using the music preference, drawable setter and
                // player type.
                playingPref.saveCurrentPlayingMusic(((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId(), ((SoundsItem) soundsItemArrayList.get(position)).getCategoryId());
                ((MainActivity) context).getMediaPlayerService().setMusicDrawable(((SoundsItem) soundsItemArrayList.get(position)).getWallpaperUrl());
                ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.SERVICE_STATUS.CREATE_MEDIA_PLAYER, ((SoundsItem) soundsItemArrayList.get(position)).getSoundUrlOgg(), MediaPlayerService.PLAYER_TYPE.MUSIC, ((SoundsItem) soundsItemArrayList.get(position)).getSoundVolume(), 0L, ((SoundsItem) soundsItemArrayList.get(position)));
                lastMusicPlayPosition = position;
            }
        } else {
            ((SoundsItem) soundsItemArrayList.get(position)).setPlaying(false);
            holder.imageView_homeSoundItem_play.setSelected(false);
            holder.imageView_homeSoundItem_playDownloaded.setSelected(false);
            // Pausing leaves the service player in place. The category and playing-id observables
            // are told after the saved state is cleared.
            if (isSound) {
                ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.SERVICE_STATUS.PAUSE, 0, MediaPlayerService.PLAYER_TYPE.MELODIES, 0, 0L, null);
                playingPref.pauseCurrentPlayingSound();
                lastSoundItemPlayPosition = -1;
            } else {
                ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.SERVICE_STATUS.PAUSE, 0, MediaPlayerService.PLAYER_TYPE.MUSIC, 0, 0L, null);
                playingPref.pauseCurrentPlayingMusic();
                lastMusicPlayPosition = -1;
            }
            CategoryIdObservable.getInstance().musicStateChanged(((SoundsItem) soundsItemArrayList.get(position)).getCategoryId());
            PlayingIdObservable.getInstance().playingIdStateChanged(((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId());
        }
    }


    private void startTimer(SoundsItem soundsItem, View v) {
    }

    /**
     * Restores the play icon and hides the slider; invalidate asks the volume icon to redraw.
     */
    private void hideVolume(OnlineSoundViewHolder holder, int position) {
        holder.imageView_homeSoundItem_volume.invalidate();
        holder.imageView_homeSoundItem_play.setVisibility(View.VISIBLE);
        holder.seekBar_homeSoundItem_volume.setVisibility(View.GONE);
    }

    /**
     * Shows the slider, set to the item's volume, in place of the play icon, and shifts the volume
     * icon 30 pixels left.
     */
    private void showVolume(OnlineSoundViewHolder holder, int position) {
        holder.imageView_homeSoundItem_play.setVisibility(View.GONE);
        holder.seekBar_homeSoundItem_volume.setVisibility(View.VISIBLE);
        holder.seekBar_homeSoundItem_volume.setProgress(((SoundsItem) soundsItemArrayList.get(position)).getSoundVolume());
        AnimationSet animSet = new AnimationSet(true);

        // ABSOLUTE values are in pixels. With a duration of 0 and fill-after, the icon jumps to
        // the offset and stays there.
        Animation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -30, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        animation.setDuration(0l);
        animSet.setFillAfter(true);
        animSet.setFillEnabled(true);
        animSet.addAnimation(animation);

        holder.imageView_homeSoundItem_volume.startAnimation(animSet);
    }

    /**
     * Switches between the slider and the play icon. The view change is posted to the slider's
     * queue, while the animated flag is set at once so an immediate rebind reads the new state.
     */
    private void doAnimate(OnlineSoundViewHolder holder, int position, boolean show) {

        if (show) {
            holder.seekBar_homeSoundItem_volume.post(new Runnable() {
                @Override
                public void run() {
                    holder.imageView_homeSoundItem_play.setVisibility(View.GONE);
                    holder.seekBar_homeSoundItem_volume.setVisibility(View.VISIBLE);
                }
            });
            ((SoundsItem) soundsItemArrayList.get(position)).setAnimated(true);
        } else {
            holder.seekBar_homeSoundItem_volume.post(new Runnable() {
                @Override
                public void run() {
                    holder.seekBar_homeSoundItem_volume.setVisibility(View.GONE);
                    holder.imageView_homeSoundItem_play.setVisibility(View.VISIBLE);
                }
            });
            ((SoundsItem) soundsItemArrayList.get(position)).setAnimated(false);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return soundsItemArrayList == null ? 0 : soundsItemArrayList.size();
    }

    /**
     * Called while a refresh swipe is active, to block play taps.
     */
    public void setSwipeEnabled() {
        isSwiping = true;
    }

    public void swipeEnd() {
        isSwiping = false;
    }

    /**
     * Swaps in a copy of the new list and rebinds every row, so rows that went away leave the list.
     */
    public void updateExistingAdapter(ArrayList<SoundsItem> soundsItemArrayList) {
        // Unlike the constructor, there is no null check here, so a null list makes addAll throw.
        // The stored last-played and slider positions are kept and now refer to indexes in the new
        // list.
        this.soundsItemArrayList = new ArrayList<>();

        this.soundsItemArrayList.addAll(soundsItemArrayList);

        notifyDataSetChanged();
    }
}
