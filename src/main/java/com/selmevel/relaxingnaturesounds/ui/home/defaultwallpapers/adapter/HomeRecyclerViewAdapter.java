/*
 * Fills the home screen list with sound items, mixing native ad rows and sound rows chosen by each
 * item's type. Binding a sound row reads its favourite flag from the wallpaper table, its saved
 * volume and the current playing sound from preferences, loads its picture with Glide and attaches
 * click and seek listeners. Those listeners drive the media player service through the hosting
 * MainActivity, write favourites back to the database and open a details screen for a result
 * through the fragment. Shared adapter fields track the one row playing and the one row showing
 * its volume bar, so acting on another row closes the previous one. The context must be a
 * MainActivity, since listeners cast it.
 */
package com.selmevel.relaxingnaturesounds.ui.home.defaultwallpapers.adapter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.Gson;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.database.DatabaseContract;
import com.selmevel.relaxingnaturesounds.database.DatabaseProvider;
import com.selmevel.relaxingnaturesounds.database.UriHelper;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.models.MinimalSoundObject;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.models.enums.ListItemType;
import com.selmevel.relaxingnaturesounds.service.MediaPlayerService;
import com.selmevel.relaxingnaturesounds.ui.detailsmelodies.DetailsMelodiesActivity;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.ui.marketplace.adapter.SoundAdViewHolder;
import com.selmevel.relaxingnaturesounds.utils.CastingUtils;
import com.selmevel.relaxingnaturesounds.utils.PlayingPref;
import com.selmevel.relaxingnaturesounds.utils.VolumePref;

import java.util.ArrayList;

public class HomeRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity context;
    /**
     * View type ids returned by getItemViewType; any item whose type is not the ad type gets the
     * sound row layout.
     */
    private final int VIEW_TYPE_FB_ADS_ITEM = 1, VIEW_TYPE_WALLPAPER_ITEM = 2;
    private final String TYPE_ADS = "Ads";
    ArrayList<SoundsItem> soundsItemArrayList;
    Fragment defaultwallpapers;
    /**
     * Holder last passed to the volume click listener, kept with lastItemVolumeAnimated so the
     * previous row's bar can be closed directly while that holder still shows it.
     */
    HomeWallpaperViewHolder lastItemVolumeHolder = null;
    Category category;
    /**
     * Position of the row playing, or -1; set when bind finds the row matches the stored current
     * sound and when the play button starts a row.
     */
    int lastItemPlayPosition = -1;
    /**
     * Position whose volume bar was last toggled, -1 until the first volume tap.
     */
    int lastItemVolumeAnimated = -1;

    /**
     * A null list is replaced by an empty one so getItemCount returns 0 instead of throwing; a
     * non-null list is held by reference, so later edits by the caller show after a notify call.
     */
    public HomeRecyclerViewAdapter(Fragment defaultwallpapers, Activity context, ArrayList<SoundsItem> soundsItemArrayList, Category category) {
        if (soundsItemArrayList == null) {
            soundsItemArrayList = new ArrayList<>();
        }
        this.context = context;
        this.category = category;
        this.defaultwallpapers = defaultwallpapers;
        this.soundsItemArrayList = soundsItemArrayList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the ad view type gets the native ad layout and SoundAdViewHolder; every other view
        // type gets a sound row.
        if (viewType == VIEW_TYPE_FB_ADS_ITEM) {
            return new SoundAdViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.template_home_sound_item_native_ad_view, parent, false));
        }
        return new HomeWallpaperViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.template_home_sound_item, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // The type is compared case-insensitively with the enum constant's name, so an item typed
        // "ad" or "Ad" both become ad rows with view type 1.
        if (soundsItemArrayList.get(position).getType().equalsIgnoreCase(ListItemType.AD.name())) {
            return VIEW_TYPE_FB_ADS_ITEM;
        } else {
            return VIEW_TYPE_WALLPAPER_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Ad holders skip all of this and only load the ad for their item.
        if (viewHolder instanceof HomeWallpaperViewHolder) {
            HomeWallpaperViewHolder holder = (HomeWallpaperViewHolder) viewHolder;

            // Looks for a row marked favourite ("1") in category "Home" with this item's wallpaper
            // id. The item's favourite flag is recomputed on every bind, so the database value
            // replaces whatever the item held.
            Cursor cursor = new DatabaseProvider().query(UriHelper.WALLPAPER_URI, CastingUtils.wallpapersSelectionArray,
                    String.format("%s=? and %s=? and %s=?", DatabaseContract.WallpaperEntry.isFav,
                            DatabaseContract.WallpaperEntry.categoryId, DatabaseContract.WallpaperEntry.wallpaperId),
                    new String[]{"1", "Home", soundsItemArrayList.get(position).getWallpaperId()},
                    DatabaseContract.WallpaperEntry.position);
            // The cursor is closed on both branches once its count has been read.
            if (cursor != null && cursor.getCount() > 0) {
                soundsItemArrayList.get(position).setFav(true);
                holder.img_item_fav.setSelected(true);
                cursor.close();
            } else {
                soundsItemArrayList.get(position).setFav(false);
                holder.img_item_fav.setSelected(false);
                if (cursor != null) {
                    cursor.close();
                }
            }

            // The animated flag keeps a row's volume bar open across recycling, so a row scrolled
            // back into view reopens it.
            if (soundsItemArrayList.get(position).isAnimated()) {
                showVolume(holder, position);
            } else {
                hideVolume(holder, position);
            }
            // On API 24 and above the saved volume is read from VolumePref into the item and set
            // with animation; below that the item's current volume is shown without reading
            // preferences.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                soundsItemArrayList.get(position).setSoundVolume(VolumePref.getInstance(context)
                        .getSoundVolume(soundsItemArrayList.get(position).getWallpaperId(), soundsItemArrayList.get(position).getCategoryId()));
                holder.seekBar_homeSoundItem_volume.setProgress(soundsItemArrayList.get(position).getSoundVolume(), true);
            } else {
                holder.seekBar_homeSoundItem_volume.setProgress(soundsItemArrayList.get(position).getSoundVolume());
            }
            holder.textView_homeSoundItem_soundName.setText(soundsItemArrayList.get(position).getName());
            // A row counts as playing only when both wallpaper id and category id match the stored
            // current sound, and a match also records its position as lastItemPlayPosition.
            MinimalSoundObject currentPlayingSound = PlayingPref.getInstance(context).getCurrentPlayingSound();
            if (currentPlayingSound.getWallpaperId().equals(soundsItemArrayList.get(position).getWallpaperId()) && currentPlayingSound.getCategoryId().equals(soundsItemArrayList.get(position).getCategoryId())) {
                soundsItemArrayList.get(position).setPlaying(true);
                lastItemPlayPosition = position;
            } else {
                soundsItemArrayList.get(position).setPlaying(false);
            }
            holder.imageView_homeSoundItem_play.setSelected(soundsItemArrayList.get(position).isPlaying());
            holder.frame_item_fav.setTag(position);
            holder.frame_item_del.setTag(position);
            holder.imageView_homeSoundItem_play.setTag(position);
            // Sound rows here always hide the delete frame and show the favourite frame.
            holder.frame_item_del.setVisibility(View.GONE);
            holder.frame_item_fav.setVisibility(View.VISIBLE);

            // Listeners are attached on every bind and capture this position, replacing those left
            // from the holder's previous row.
            setSoundItemWallpaperFromGlide(holder, position);
            addListeners(holder, position);

        } else {
            ((SoundAdViewHolder) viewHolder).loadAd(soundsItemArrayList.get(position));
        }
    }

    /**
     * Loads the item's wallpaper URL centre-cropped with a black placeholder and a cross-fade;
     * using the URL as the signature changes the cache key whenever the URL changes.
     */
    private void setSoundItemWallpaperFromGlide(HomeWallpaperViewHolder holder, int position) {
        String url = soundsItemArrayList.get(position).getWallpaperUrl();
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.placeholde_black)
                .signature(new ObjectKey(url));
        // waitForLayout makes Glide wait for the image view to be laid out before sizing the
        // request.
        Glide.with(holder.itemView.getContext()).load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(options)
                .into(holder.imageView_homeSoundItem_roundedImageView).waitForLayout();
    }

    /**
     * Every listener reads the list through the captured position, so it stays correct only while
     * the holder is bound to that position; bind reattaches them each time.
     */
    private void addListeners(HomeWallpaperViewHolder holder, int position) {
        // Toggles this row's bar, then closes the row toggled last if it differs. Example: bar
        // open on row 2, tap volume on row 5: row 5 opens, then row 2 is closed on screen if its
        // holder still shows position 2, else only its flag is cleared for its next bind.
        holder.imageView_homeSoundItem_volume.setOnClickListener(v -> {
            if (!soundsItemArrayList.get(position).isAnimated()) {
                doAnimate(holder, position, true);
            } else {
                doAnimate(holder, position, false);
            }
            if (lastItemVolumeAnimated != -1 && lastItemVolumeAnimated != position) {
                // A holder recycled for another row is left alone; the row's flag alone closes it.
                if (lastItemVolumeHolder.getAdapterPosition() == lastItemVolumeAnimated)
                    doAnimate(lastItemVolumeHolder, lastItemVolumeAnimated, false);
                else
                    soundsItemArrayList.get(lastItemVolumeAnimated).setAnimated(false);
            }
            // Recorded even when the tap closed this row; closing it again later is harmless,
            // since doAnimate with false only hides the bar.
            lastItemVolumeAnimated = position;
            lastItemVolumeHolder = holder;
        });

        holder.seekBar_homeSoundItem_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are saved and forwarded. The setProgress calls in bind come
                // through with fromUser false and do not rewrite stored volumes.
                if (fromUser) {
                    soundsItemArrayList.get(position).setSoundVolume(progress);
                    VolumePref.getInstance(context).saveSoundVolume(soundsItemArrayList.get(position).getWallpaperId(), soundsItemArrayList.get(position).getCategoryId(), progress);
                    // Only the row playing forwards the new volume to the service as
                    // CHANGE_VOLUME; other rows just store it for their next play.
                    if (position == lastItemPlayPosition) {
                        ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.SERVICE_STATUS.CHANGE_VOLUME, 0,
                                MediaPlayerService.PLAYER_TYPE.MELODIES, soundsItemArrayList.get(position).getSoundVolume(), 0L, soundsItemArrayList.get(position));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Runs after the click returns, on the view's queue. Starting a row selects the icon, sets
        // the service image, creates a player with the item's raw sound and stored volume, then
        // stops the previous row.
        holder.imageView_homeSoundItem_play.setOnClickListener(v -> v.post(new Runnable() {
            @Override
            public void run() {
                if (!soundsItemArrayList.get(position).isPlaying()) {

                    v.setSelected(true);
                    ((MainActivity) context).getMediaPlayerService().setMelodiesDrawable(soundsItemArrayList.get(position).getWallpaperUrl());
                    soundsItemArrayList.get(position).setPlaying(true);
                    ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.SERVICE_STATUS.CREATE_MEDIA_PLAYER, soundsItemArrayList.get(position).getSoundRaw(), MediaPlayerService.PLAYER_TYPE.MELODIES, soundsItemArrayList.get(position).getSoundVolume(), 0L, soundsItemArrayList.get(position));
                    // The previous row is cleared only if it is still marked playing; rebinding it
                    // deselects its play icon and closes its volume bar.
                    if (lastItemPlayPosition != -1 && lastItemPlayPosition != position && soundsItemArrayList.get(lastItemPlayPosition).isPlaying()) {
                        soundsItemArrayList.get(lastItemPlayPosition).setPlaying(false);
                        soundsItemArrayList.get(lastItemPlayPosition).setAnimated(false);
                        notifyItemChanged(lastItemPlayPosition);
                    }
                    lastItemPlayPosition = position;
                } else {
                    // Tapping the playing row pauses the service and rebinds the row; if the
                    // service call throws, the error is printed, the rebind is skipped and the
                    // item stays marked not playing.
                    soundsItemArrayList.get(position).setPlaying(false);
                    v.setSelected(false);
                    try {
                        ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.SERVICE_STATUS.PAUSE, 0, MediaPlayerService.PLAYER_TYPE.MELODIES, 0, 0L, null);
                        notifyItemChanged(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }));
        holder.imageView_homeSoundItem_roundedImageView.setOnClickListener(v -> {
            Gson gson = new Gson();
            // Started from the fragment with HOME_REQUEST_CODE so the fragment gets the result. The
            // item travels as JSON under "soundObject".
            defaultwallpapers.startActivityForResult(new Intent(context, DetailsMelodiesActivity.class)
                    .putExtra("soundObject", gson.toJson(soundsItemArrayList.get(position))), MainActivity.HOME_REQUEST_CODE);
        });

        holder.frame_item_fav.setOnClickListener(view -> {
            // The toast is chosen from the state before the toggle; the new state then goes to the
            // item, and the whole item with the adapter's category is written as an update matched
            // by wallpaper id.
            if (holder.img_item_fav.isSelected())
                Toast.makeText(context, context.getResources().getString(R.string.removed_from_favorites), Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(context, context.getResources().getString(R.string.added_to_favorites), Toast.LENGTH_SHORT).show();
            holder.img_item_fav.setSelected(!holder.img_item_fav.isSelected());
            soundsItemArrayList.get(position).setFav(holder.img_item_fav.isSelected());
            DatabaseProvider databaseProvider = new DatabaseProvider();
            databaseProvider.update(UriHelper.WALLPAPER_URI, CastingUtils.getValuesFromSoundItemAndCategory(context, soundsItemArrayList.get(position), category),
                    String.format("%s=?", DatabaseContract.WallpaperEntry.wallpaperId),
                    new String[]{soundsItemArrayList.get(position).getWallpaperId()});
        });
        holder.frame_item_del.setOnClickListener(view -> {
        });
    }

    /**
     * Restores the closed state on bind: cancels the volume icon's held shift and shows play
     * instead of the bar.
     */
    private void hideVolume(@NonNull HomeWallpaperViewHolder holder, int position) {
        holder.imageView_homeSoundItem_volume.invalidate();
        holder.imageView_homeSoundItem_volume.clearAnimation();
        holder.imageView_homeSoundItem_play.setVisibility(View.VISIBLE);
        holder.seekBar_homeSoundItem_volume.setVisibility(View.GONE);
    }

    /**
     * Opens the bar without visible motion: a zero-duration translate of 30 pixels left, held by
     * fill-after, leaves the volume icon shifted beside the bar.
     */
    private void showVolume(@NonNull HomeWallpaperViewHolder holder, int position) {
        holder.imageView_homeSoundItem_play.setVisibility(View.GONE);
        holder.seekBar_homeSoundItem_volume.setVisibility(View.VISIBLE);
        holder.seekBar_homeSoundItem_volume.setProgress(soundsItemArrayList.get(position).getSoundVolume());
        AnimationSet animationSet = new AnimationSet(true);
        Animation anim = new TranslateAnimation(0, -30, 0, 0);
        anim.setDuration(0);
        animationSet.setFillAfter(true);
        animationSet.setFillEnabled(true);
        animationSet.addAnimation(anim);
        holder.imageView_homeSoundItem_volume.startAnimation(animationSet);
    }

    /**
     * Only swaps visibility, with no animation object; the swap is posted to the seek bar's queue
     * while the item's animated flag is set at once, so a bind in between already sees the new
     * state. The volume icon's shift is not touched here.
     */
    private void doAnimate(HomeWallpaperViewHolder holder, int position, boolean animateVolume) {
        if (animateVolume) {
            holder.seekBar_homeSoundItem_volume.post(new Runnable() {
                @Override
                public void run() {
                    holder.imageView_homeSoundItem_play.setVisibility(View.GONE);
                    holder.seekBar_homeSoundItem_volume.setVisibility(View.VISIBLE);
                }
            });
            soundsItemArrayList.get(position).setAnimated(true);
        } else {
            holder.seekBar_homeSoundItem_volume.post(new Runnable() {
                @Override
                public void run() {
                    holder.seekBar_homeSoundItem_volume.setVisibility(View.GONE);
                    holder.imageView_homeSoundItem_play.setVisibility(View.VISIBLE);
                }
            });
            soundsItemArrayList.get(position).setAnimated(false);
        }

    }

    @Override
    public int getItemCount() {
        return soundsItemArrayList.size();
    }


    /**
     * Fields are filled by ButterKnife.bind in the constructor through the matching ViewBinding
     * class.
     */
    class HomeWallpaperViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.imageView_homeSoundItem_roundedImageView) ImageView imageView_homeSoundItem_roundedImageView;
        @BindView(R.id.textView_homeSoundItem_soundName) TextView textView_homeSoundItem_soundName;
        @BindView(R.id.imageView_homeSoundItem_volume) ImageView imageView_homeSoundItem_volume;
        @BindView(R.id.imageView_homeSoundItem_play) ImageView imageView_homeSoundItem_play;
        @BindView(R.id.seekBar_homeSoundItem_volume) SeekBar seekBar_homeSoundItem_volume;
        @BindView(R.id.container_fav_del) LinearLayout container_fav_del;
        @BindView(R.id.frame_item_fav) FrameLayout frame_item_fav;
        @BindView(R.id.img_item_fav) ImageView img_item_fav;
        @BindView(R.id.frame_item_del) FrameLayout frame_item_del;
        @BindView(R.id.img_item_del) ImageView img_item_del;
        @BindView(R.id.frameLayout_homeSoundItem_accent) FrameLayout frameLayout_homeSoundItem_accent;
        @BindView(R.id.textView_homeSoundItem_soundPrice) TextView textView_homeSoundItem_soundPrice;
        @BindView(R.id.imageView_homeSoundItem_download) ImageView imageView_homeSoundItem_download;

        public HomeWallpaperViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
    /**
     * Replaces the item at the given position and rebinds that row; the position must lie inside
     * the list.
     */
    public void updateSoundItem(SoundsItem soundsItem, int position) {
        soundsItemArrayList.set(position, soundsItem);
        notifyItemChanged(position);
    }

    /**
     * Rebinds only the first row whose wallpaper id matches and does nothing when none matches;
     * the list itself is not changed.
     */
    public void updateSoundItem(String wallpaperId) {
        for (int i = 0; i < soundsItemArrayList.size(); i++) {
            if (soundsItemArrayList.get(i).getWallpaperId().equals(wallpaperId)) {
                notifyItemChanged(i);
                break;
            }
        }
    }
}
