/*
 * onBindViewHolder draws each SoundsItem and wires its play button and seek bar; togglePlayback
 * keeps at most one row marked as playing and drives the music player; every service call goes
 * through the hosting BaseActivity. Playing flags and volumes live on the items themselves, so
 * rebinding a row redraws it from that state. The context must be a BaseActivity, and the service
 * calls need its bind to have completed.
 */
package com.selmevel.relaxingnaturesounds.ui.detailsmelodies.fragment.addmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.base.BaseActivity;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.service.MediaPlayerService;
import com.selmevel.relaxingnaturesounds.utils.PlayingPref;
import com.selmevel.relaxingnaturesounds.utils.VolumePref;

import java.util.ArrayList;

/**
 * The music rows of the add-music sheet. A row plays or pauses its track on the service's music
 * player, beside the sound; its seek bar sets and saves the track's volume. The list is the one
 * the caller holds, so changes to its items show here.
 */
public class AddMusicRecyclerViewAdapter extends RecyclerView.Adapter<AddMusicRecyclerViewAdapter.MusicViewHolder> {

    /**
     * Used for Glide and, cast to BaseActivity, to reach the service.
     */
    Context context;
    /**
     * Held by reference; updateData swaps in a new list, after which the old one is no longer
     * read.
     */
    ArrayList<SoundsItem> musicItems;

    public AddMusicRecyclerViewAdapter(Context context, ArrayList<SoundsItem> musicItems) {
        this.context = context;
        this.musicItems = musicItems;
    }

    public void updateData(ArrayList<SoundsItem> musicItems) {
        this.musicItems = musicItems;
        notifyDataSetChanged();
    }

    /**
     * position must lie within the list, or ArrayList.set throws IndexOutOfBoundsException.
     */
    public void updateMusicItem(SoundsItem item, int position) {
        musicItems.set(position, item);
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public MusicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MusicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.template_home_music, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MusicViewHolder holder, int position) {
        SoundsItem item = musicItems.get(position);
        holder.name.setText(item.getName());
        // The button's selected state mirrors the item's playing flag.
        holder.play.setSelected(item.isPlaying());
        // A recycled holder still carries the previous row's listener here; setProgress calls it
        // with fromUser false, which it ignores, so the old item's volume is not overwritten.
        holder.seekBar.setProgress(item.getSoundVolume());
        Glide.with(context).load(item.getWallpaperUrl()).into(holder.image);

        // Captures the position given at bind time; togglePlayback looks the item up again by that
        // index.
        holder.play.setOnClickListener(v -> togglePlayback(position));
        holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic changes stop here, so only a drag saves a volume or reaches the
                // player.
                if (!fromUser) return;
                item.setSoundVolume(progress);
                // Stored under both ids, whether or not the track is playing.
                VolumePref.getInstance(context).saveMusicVolume(item.getWallpaperId(), item.getCategoryId(), progress);
                // A paused track gets no volume call; the new level reaches the player on the next
                // start, as togglePlayback passes item.getSoundVolume().
                if (item.isPlaying())
                    getService().performMediaFunctions(MediaPlayerService.SERVICE_STATUS.CHANGE_VOLUME, "", MediaPlayerService.PLAYER_TYPE.MUSIC, progress, 0L, item);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * There is one music player, so starting a track shows any other row as no longer playing.
     * Bundled tracks play from their raw id, downloaded ones from their file.
     */
    private void togglePlayback(int position) {
        SoundsItem item = musicItems.get(position);
        if (item.isPlaying()) {
            item.setPlaying(false);
            // This call uses the overload taking a number as its second argument, with a null
            // item, while a start passes the path, the volume and the item.
            getService().performMediaFunctions(MediaPlayerService.SERVICE_STATUS.PAUSE, 0, MediaPlayerService.PLAYER_TYPE.MUSIC, 0, 0L, null);
        } else {
            // Clears and redraws every other playing row, as there is one music player. Example:
            // with row 2 playing, tapping row 5 clears row 2, then marks row 5.
            for (int i = 0; i < musicItems.size(); i++) {
                if (musicItems.get(i).isPlaying()) {
                    musicItems.get(i).setPlaying(false);
                    notifyItemChanged(i);
                }
            }
            item.setPlaying(true);
            // Remembers the chosen track by its ids before playback starts.
            PlayingPref.getInstance(context).saveCurrentPlayingMusic(item.getWallpaperId(), item.getCategoryId());
            // The service gets the picture url first, then the create call with the path: the file
            // url for downloaded items, the raw id string for built-in ones, together with the
            // saved volume.
            getService().setMusicDrawable(item.getWallpaperUrl());
            getService().performMediaFunctions(MediaPlayerService.SERVICE_STATUS.CREATE_MEDIA_PLAYER,
                    item.isDownloadedContent() ? item.getSoundUrlOgg() : item.getSoundRaw(),
                    MediaPlayerService.PLAYER_TYPE.MUSIC, item.getSoundVolume(), 0L, item);
        }
        // Redraws the tapped row in both branches, so its button shows the new state.
        notifyItemChanged(position);
    }

    private MediaPlayerService getService() {
        // The context must be the hosting BaseActivity, or this cast throws ClassCastException.
        return ((BaseActivity) context).getMediaPlayerService();
    }

    @Override
    public int getItemCount() {
        return musicItems.size();
    }

    /**
     * The music row as the downloads list shows it (play button and seek bar), without the
     * favourite, delete and download controls.
     */
    static class MusicViewHolder extends RecyclerView.ViewHolder {
        ImageView image, play;
        TextView name;
        SeekBar seekBar;

        /**
         * Visibility is set once here, per holder, so binding never has to reset it.
         */
        MusicViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageView_homeSoundItem_roundedImageView);
            name = itemView.findViewById(R.id.textView_homeSoundItem_soundName);
            play = itemView.findViewById(R.id.imageView_homeSoundItem_playDownloaded);
            seekBar = itemView.findViewById(R.id.seekBar_homeSoundItem_volume);
            play.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.imageView_homeSoundItem_play).setVisibility(View.GONE);
            itemView.findViewById(R.id.imageView_homeSoundItem_volume).setVisibility(View.GONE);
            itemView.findViewById(R.id.container_fav_del).setVisibility(View.GONE);
            itemView.findViewById(R.id.imageView_homeSoundItem_download).setVisibility(View.GONE);
            itemView.findViewById(R.id.textView_homeSoundItem_soundPrice).setVisibility(View.GONE);
        }
    }
}
