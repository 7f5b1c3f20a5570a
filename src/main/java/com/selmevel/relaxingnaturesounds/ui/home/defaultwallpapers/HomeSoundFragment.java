/*
 * Shows a two-column grid of sound items for one category and keeps each item's playing flag and
 * volume in step with MediaPlayerService. onCreateView binds views, subscribes to both observables
 * and reads the category. onActivityCreated loads the list from Config, builds the adapter and
 * registers a receiver, so the list and adapter stay null until it has run. An activity result,
 * onResume, the category observable and the "localbroadcast" action each change entries of
 * defaultWallpaperList and refresh the adapter by position, while the playing-id observable only
 * hands an id to the adapter. onDestroyView unsubscribes and unregisters.
 */
package com.selmevel.relaxingnaturesounds.ui.home.defaultwallpapers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.Gson;
import com.selmevel.relaxingnaturesounds.Config;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.base.BaseFragment;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.observers.CategoryIdObservable;
import com.selmevel.relaxingnaturesounds.observers.PlayingIdObservable;
import com.selmevel.relaxingnaturesounds.service.MediaPlayerService;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.ui.home.defaultwallpapers.adapter.HomeRecyclerViewAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;

public class HomeSoundFragment extends BaseFragment {
    View rootView;
    private ArrayList<SoundsItem> defaultWallpaperList;
    HomeRecyclerViewAdapter homeRecyclerViewAdapter;
    @BindView(R.id.recyclerView_home_sounds)
    RecyclerView recyclerView_home_sounds;
    Category category;
    Config config;
    LocalBroadcast localBroadcast;
    LocalBroadcastManager localBroadcastManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, this.rootView);
        // Observers are added here, before the adapter exists, which is why update checks
        // homeRecyclerViewAdapter for null.
        CategoryIdObservable.getInstance().addObserver(this);
        PlayingIdObservable.getInstance().addObserver(this);
        // Saved state takes priority, so a recreated fragment keeps the category it saved. On
        // first creation the fragment needs arguments carrying a "category" Parcelable, otherwise
        // getArguments or the category is null.
        if (savedInstanceState != null) {
            this.category = savedInstanceState.getParcelable("category");
        } else {
            this.category = getArguments().getParcelable("category");
        }
        return this.rootView;
    }

    public void getIdThread() {
        // Runs on its own thread because the Play Services advertising-id call blocks. Any of the
        // three caught failures leaves the info null, and nothing else is done.
        new Thread(() -> {
            AdvertisingIdClient.Info advertisingIdInfo;
            try {
                advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(getActivity());
            } catch (IOException e) {
                advertisingIdInfo = null;
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
                advertisingIdInfo = null;
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
                advertisingIdInfo = null;
            }
            if (advertisingIdInfo != null) {
                advertisingIdInfo.getId();
                advertisingIdInfo.isLimitAdTrackingEnabled();
            }
        }).start();
    }

    public void onSaveInstanceState(Bundle outState) {
        // Stores the category so that onCreateView can read it back after the fragment is
        // recreated.
        outState.putParcelable("category", this.category);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.config = Config.getInstance(requireContext());
        this.localBroadcastManager = LocalBroadcastManager.getInstance(requireContext());
        this.localBroadcast = new LocalBroadcast();
        // The filter limits the receiver to the "localbroadcast" action on this app's
        // LocalBroadcastManager.
        this.localBroadcastManager.registerReceiver(this.localBroadcast, new IntentFilter("localbroadcast"));
        // Two columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), 2);
        this.recyclerView_home_sounds.setLayoutManager(gridLayoutManager);

        defaultWallpaperList = this.config.getDefaultWallpapers();
        this.homeRecyclerViewAdapter = new HomeRecyclerViewAdapter(this, requireActivity(), defaultWallpaperList, category);

        this.recyclerView_home_sounds.setAdapter(this.homeRecyclerViewAdapter);
    }

    /**
     * Every item with the given name gets the given playing flag and volume. All other items are
     * forced to not playing, and each position is refreshed.
     */
    public void updateMelodiesItemList(String name, boolean isPlaying, int volume) {
        // Names are compared with equals, so every item needs a non-null name. Other items keep
        // their volume. Example: for [Rain, Wind, Birds] with name "Wind", true and 40, Rain and
        // Birds become not playing and Wind becomes playing at volume 40. All three positions are
        // refreshed. A name that matches no item stops every item.
        for (int i = 0; i < this.defaultWallpaperList.size(); i++) {
            if (this.defaultWallpaperList.get(i).getName().equals(name)) {
                this.defaultWallpaperList.get(i).setPlaying(isPlaying);
                this.defaultWallpaperList.get(i).setSoundVolume(volume);
                this.homeRecyclerViewAdapter.updateSoundItem(this.defaultWallpaperList.get(i), i);
            } else {
                this.defaultWallpaperList.get(i).setPlaying(false);
                this.homeRecyclerViewAdapter.updateSoundItem(this.defaultWallpaperList.get(i), i);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only HOME_REQUEST_CODE with RESULT_OK. "soundObject" carries a SoundsItem as JSON. The
        // volume comes from the music player, not from the result.
        if (resultCode == Activity.RESULT_OK && requestCode == MainActivity.HOME_REQUEST_CODE) {
            // data must be non-null and hold the "soundObject" extra, otherwise soundsItem is
            // null. relaxingMediaPlayerMusic must also be non-null at this point.
            SoundsItem soundsItem = new Gson().fromJson(data.getStringExtra("soundObject"), SoundsItem.class);
            updateMelodiesItemList(soundsItem.getName(), soundsItem.isPlaying(), MediaPlayerService.relaxingMediaPlayerMusic.getVolume());
        }
    }

    public void onResume() {
        super.onResume();
        // Only a melodies player that exists and is playing updates the list, using its name and
        // volume. Otherwise the list is left as it is.
        if (MediaPlayerService.relaxingMediaPlayerMelodies != null && MediaPlayerService.relaxingMediaPlayerMelodies.isPlaying()) {
            updateMelodiesItemList(MediaPlayerService.relaxingMediaPlayerMelodies.getSoundName(), MediaPlayerService.relaxingMediaPlayerMelodies.isPlaying(), MediaPlayerService.relaxingMediaPlayerMelodies.getVolume());
        }
    }

    @Override
    public void update(Observable observable, Object arg) {
        if (observable instanceof CategoryIdObservable) {
            // When a different category becomes current, every item here that was playing is
            // switched off and refreshed. arg must be the category id String.
            if (!((String) arg).equals(this.category.getCategoryId()) && this.homeRecyclerViewAdapter != null) {
                // The position for each refresh comes from indexOf, the first entry equal to the
                // item.
                Iterator it = this.defaultWallpaperList.iterator();
                while (it.hasNext()) {
                    SoundsItem soundsItem = (SoundsItem) it.next();
                    if (soundsItem.isPlaying()) {
                        soundsItem.setPlaying(false);
                        this.homeRecyclerViewAdapter.updateSoundItem(soundsItem, this.defaultWallpaperList.indexOf(soundsItem));
                    }
                }
            }
        } else if (observable instanceof PlayingIdObservable) {
            // The id is passed unchanged, and the adapter decides which entry to refresh.
            String playingId = (String) arg;
            if (this.homeRecyclerViewAdapter != null) {
                this.homeRecyclerViewAdapter.updateSoundItem(playingId);
            }
        }
    }

    @Override
    public void onDestroyView() {
        CategoryIdObservable.getInstance().deleteObserver(this);
        PlayingIdObservable.getInstance().deleteObserver(this);
        // A failed unregister, for example a null manager when onActivityCreated never ran, is
        // printed so that teardown still reaches super.onDestroyView.
        try {
            this.localBroadcastManager.unregisterReceiver(this.localBroadcast);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Inner class that stops every item and refreshes each position whenever a "localbroadcast"
     * intent arrives. It reads the fragment's list and adapter, so it is only registered once both
     * exist.
     */
    class LocalBroadcast extends BroadcastReceiver {
        LocalBroadcast() {
        }

        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("localbroadcast")) {
                for (int i = 0; i < HomeSoundFragment.this.defaultWallpaperList.size(); i++) {
                    HomeSoundFragment.this.defaultWallpaperList.get(i).setPlaying(false);
                    HomeSoundFragment.this.homeRecyclerViewAdapter.updateSoundItem(HomeSoundFragment.this.defaultWallpaperList.get(i), i);
                }
            }
        }
    }
}
