/*
 * Shows the sounds of one category in a two-column grid. It loads them from the Firestore
 * "Wallpapers" collection into the per-category list held by MyApplication, then hands that list
 * to OnlineRecyclerViewAdapter. onCreateView takes the category from the saved state or the
 * arguments, and registers a local receiver on the category name that turns pull-to-refresh on or
 * off during downloads. Pull-to-refresh clears the list and queries again. As an observer of three
 * observables, attached in onAttach and removed in onDetach, it stops playback when another
 * category is picked and redraws when downloads or the playing id change.
 */
package com.selmevel.relaxingnaturesounds.ui.marketplace;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.gson.Gson;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.base.BaseFragment;
import com.selmevel.relaxingnaturesounds.base.MyApplication;
import com.selmevel.relaxingnaturesounds.database.DatabaseContract;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.observers.CategoryIdObservable;
import com.selmevel.relaxingnaturesounds.observers.DownloadObservable;
import com.selmevel.relaxingnaturesounds.observers.PlayingIdObservable;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.ui.marketplace.adapter.OnlineRecyclerViewAdapter;
import com.selmevel.relaxingnaturesounds.utils.MyPrefs;
import com.selmevel.relaxingnaturesounds.utils.MyUtils;

import java.util.ArrayList;
import java.util.Observable;

/**
 * addObserver(this) and the update override require BaseFragment to be a java.util.Observer.
 */
public class OnlineSoundFragment extends BaseFragment {

    /**
     * Stays null until init first runs, so every callback that can arrive earlier checks it for
     * null.
     */
    OnlineRecyclerViewAdapter onlineRecyclerViewAdapter;
    /**
     * Its id selects the shared list and the Firestore documents, and its name is the broadcast
     * action this fragment listens for.
     */
    Category category;

    @BindView(R.id.recyclerView_category_sounds)
    RecyclerView recyclerView_category_sounds;

    @BindView(R.id.spinKitView_category_loading)
    SpinKitView spinKitView_category_loading;

    @BindView(R.id.swipeRefresh_category_reload)
    SwipeRefreshLayout swipeRefresh_category_reload;

    /**
     * Reacts only when the "downloadingItemCount" extra is present: a count of 0 enables
     * pull-to-refresh, and any other count, such as 2, disables it, so no refresh clears and
     * reloads the list while items download.
     */
    BroadcastReceiver DownloadingBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras().containsKey("downloadingItemCount")) {
                if (intent.getIntExtra("downloadingItemCount", -1) == 0)
                    swipeRefresh_category_reload.setEnabled(true);
                else
                    swipeRefresh_category_reload.setEnabled(false);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registration made in onCreateView.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(DownloadingBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        ButterKnife.bind(this, view);

        // Saved state takes priority, so a recreated fragment gets back the category written in
        // onSaveInstanceState; otherwise the arguments must hold "category".
        if(savedInstanceState != null && savedInstanceState.containsKey("category"))
            category = savedInstanceState.getParcelable("category");
        else
            category = getArguments().getParcelable("category");

        // Using the category name as the action means only broadcasts sent for this category reach
        // the receiver.
        LocalBroadcastManager.getInstance(view.getContext()).registerReceiver(DownloadingBroadcastReceiver, new IntentFilter(category.getName()));

        swipeRefresh_category_reload.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange, R.color.red);
        // A swipe marks the adapter as swiping and reloads with false, meaning no spinner but an
        // "Updated" toast on success.
        swipeRefresh_category_reload.setOnRefreshListener(() -> {
            if(onlineRecyclerViewAdapter != null)
                onlineRecyclerViewAdapter.setSwipeEnabled();
            initFirestore(false);
        });

        // An empty shared list for this category is treated as not yet loaded and fetched with the
        // spinner shown; otherwise the cached items are shown at once.
        if (MyApplication.getSoundItemsByCategory(category.getCategoryId()).size() == 0) {
            initFirestore(true);
        } else {
            init();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pushes the current shared list into an existing adapter; before init has run there is no
        // adapter to update.
        if (onlineRecyclerViewAdapter != null)
            onlineRecyclerViewAdapter.updateExistingAdapter(MyApplication.getSoundItemsByCategory(category.getCategoryId()));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Tying registration to attach and detach means a detached fragment receives no update
        // calls.
        CategoryIdObservable.getInstance().addObserver(this);
        PlayingIdObservable.getInstance().addObserver(this);
        DownloadObservable.getInstance().addObserver(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        CategoryIdObservable.getInstance().deleteObserver(this);
        PlayingIdObservable.getInstance().deleteObserver(this);
        DownloadObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Read back in onCreateView when the fragment is recreated.
        outState.putParcelable("category",category);
        super.onSaveInstanceState(outState);
    }

    private void init() {
        // init can be reached from the Firestore callback after the fragment left its activity;
        // returning early avoids requireContext throwing.
        if (!isAdded())
            return;
        spinKitView_category_loading.setVisibility(View.GONE);

        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 2);
        recyclerView_category_sounds.setLayoutManager(layoutManager);
        // The first call creates the adapter over the shared list; later calls, such as after a
        // refresh, update the existing adapter instead of replacing it.
        if (recyclerView_category_sounds.getAdapter() == null) {
            onlineRecyclerViewAdapter = new OnlineRecyclerViewAdapter(this, requireActivity(), MyApplication.getSoundItemsByCategory(category.getCategoryId()), category);
            recyclerView_category_sounds.setAdapter(onlineRecyclerViewAdapter);
        } else
            onlineRecyclerViewAdapter.updateExistingAdapter(MyApplication.getSoundItemsByCategory(category.getCategoryId()));
    }

    /**
     * true on first load shows the spinner and no toast; false on a swipe refresh shows no spinner
     * but a toast on success.
     */
    private void initFirestore(Boolean shouldLoadingViewEnable) {
        if (shouldLoadingViewEnable)
            spinKitView_category_loading.setVisibility(View.VISIBLE);

        // The list is emptied before the query, so after a failed fetch this category's list stays
        // empty.
        MyApplication.clearSoundsItemListByCategory(category.getCategoryId());
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(true)
                .build();
        db.setFirestoreSettings(settings);

        // Selects documents whose category id field equals this category, in ascending position
        // order.
        Query query = db
                .collection("Wallpapers")
                .orderBy(DatabaseContract.WallpaperEntry.position, Query.Direction.ASCENDING)
                .whereEqualTo(DatabaseContract.WallpaperEntry.categoryId, category.getCategoryId());

        query.get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // Ends the refresh indicator whichever path started the fetch.
                if (swipeRefresh_category_reload.isRefreshing())
                    swipeRefresh_category_reload.setRefreshing(false);

                // Each document is mapped to a SoundsItem and keeps the document id as its
                // wallpaper id.
                for (QueryDocumentSnapshot documentSnapshot : task.getResult()) {
                    SoundsItem soundsItem = documentSnapshot.toObject(SoundsItem.class);
                    soundsItem.setWallpaperId(documentSnapshot.getId());
                    if (getContext() != null) {
                        // Picks the image URL for the screen density, with ldpi and mdpi falling
                        // back to the hdpi URL; without a context the URL stays as mapped.
                        switch (MyUtils.getDeviceDpi(getContext())) {
                            case ldpi:
                            case mdpi:
                            case hdpi:
                                soundsItem.setWallpaperUrl(soundsItem.getWallpaperUrlhdpi());
                                break;
                            case xhdpi:
                                soundsItem.setWallpaperUrl(soundsItem.getWallpaperUrlxhdpi());
                                break;
                            case xxhdpi:
                                soundsItem.setWallpaperUrl(soundsItem.getWallpaperUrlxxhdpi());
                                break;
                            case xxxhdpi:
                                soundsItem.setWallpaperUrl(soundsItem.getWallpaperUrlxxxhdpi());
                                break;
                        }
                    }

                    // "PROMOTION" items become ads, and the in-app status check decides whether
                    // they are hidden; every other type is an online sound.
                    boolean isInAppActive = false;
                    if ("PROMOTION".equals(soundsItem.getType())) {
                        isInAppActive = MyPrefs.getInstance(getContext()).checkInappStatus();
                        soundsItem.setCharacteristics(SoundsItem.SoundItemCharacteristics.SoundAd);
                    } else
                        soundsItem.setCharacteristics(SoundsItem.SoundItemCharacteristics.OnlineSound);

                    // An item is kept only if its status is true and it is not a hidden ad. For
                    // example, a promotion with status true while checkInappStatus returns true is
                    // skipped, as is any item with status false.
                    if (soundsItem.getStatus() && !isInAppActive)
                        MyApplication.soundsItemList.add(soundsItem);
                }
                if (!shouldLoadingViewEnable) {
                    // Guarded because the fragment may have lost its context by the time the
                    // callback arrives.
                    try {
                        Toast.makeText(getContext(), String.format("Updated %s", category.getName()), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Builds or updates the adapter from the refilled list, unless the fragment is no
                // longer added.
                init();
            } else {
                if (swipeRefresh_category_reload.isRefreshing())
                    swipeRefresh_category_reload.setRefreshing(false);
                // The failure toast is shown only while a context exists.
                if (getContext() != null)
                    Toast.makeText(getContext(), "Unable to fetch, please try again", Toast.LENGTH_SHORT).show();
            }
            // Runs on success and failure alike, closing the swipe state set in the refresh
            // listener.
            if(onlineRecyclerViewAdapter!=null)
                onlineRecyclerViewAdapter.swipeEnd();
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ONLINE_REQUEST_CODE returns the edited item as JSON in "soundObject". Only its id and
        // volume are applied.
        if (resultCode == Activity.RESULT_OK && requestCode == MainActivity.ONLINE_REQUEST_CODE) {
            SoundsItem soundsItem = new Gson().fromJson(data.getStringExtra("soundObject"), SoundsItem.class);
            updateMelodiesItemList(soundsItem.getWallpaperId(), soundsItem.getSoundVolume());
        }
    }

    /**
     * Scans the shared list for the first item with this id, sets its volume and tells the adapter
     * that position changed; with no match nothing happens.
     */
    public void updateMelodiesItemList(String wallpaper_id, int volume) {
        ArrayList<SoundsItem> soundsItems = MyApplication.getSoundItemsByCategory(category.getCategoryId());
        for (int i = 0; i < soundsItems.size(); i++) {
            if (soundsItems.get(i).getWallpaperId().equals(wallpaper_id)) {
                soundsItems.get(i).setSoundVolume(volume);
                onlineRecyclerViewAdapter.updateSoundItem(soundsItems.get(i), i);
                break;
            }
        }
    }

    /**
     * Dispatches on which observable fired: a category click, a download change, or a new playing
     * sound id.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof CategoryIdObservable) {
            if (arg instanceof String) {
                String clickedCategoryId = (String) arg;
                if (onlineRecyclerViewAdapter != null) {
                    // Players are stopped and the grid redrawn only when something has played and
                    // a different category was clicked; clicking this same category leaves
                    // playback running.
                    if (onlineRecyclerViewAdapter.getAnySoundPlayed()) {
                        if (!clickedCategoryId.equals(category.getCategoryId())) {
                            onlineRecyclerViewAdapter.stopAllExoPlayer();
                            onlineRecyclerViewAdapter.notifyDataSetChanged();
                        }
                    }
                }

            }
        }else if(o instanceof DownloadObservable) {
            if(onlineRecyclerViewAdapter!=null)
                onlineRecyclerViewAdapter.notifyDataSetChanged();
        }
        else if(o instanceof PlayingIdObservable){
            // The playing id arrives as a String and is passed to the adapter to refresh that
            // item.
            String playingSoundId = (String)arg;
            if(onlineRecyclerViewAdapter!=null)
                onlineRecyclerViewAdapter.updateSoundItem(playingSoundId);
        }
    }
}
