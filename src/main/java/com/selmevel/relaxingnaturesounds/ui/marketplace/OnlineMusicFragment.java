/*
 * Shows one marketplace page listing music items. It fills the app-wide
 * MyApplication.musicItemList from a Firestore query, picking a wallpaper URL for the screen
 * density, dropping inactive items, dropping promotion items for users with an in-app purchase,
 * and inserting ad entries for everyone else. init then hands that list to an
 * OnlineRecyclerViewAdapter that is created once and refreshed afterwards. The page's category
 * comes from its arguments or saved state and names the local broadcast that enables
 * pull-to-refresh only while nothing is downloading. Observers added in onAttach and removed in
 * onDetach forward category changes, download updates and the playing item to the adapter.
 */
package com.selmevel.relaxingnaturesounds.ui.marketplace;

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
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.base.BaseFragment;
import com.selmevel.relaxingnaturesounds.base.MyApplication;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.observers.CategoryIdObservable;
import com.selmevel.relaxingnaturesounds.observers.DownloadObservable;
import com.selmevel.relaxingnaturesounds.observers.PlayingIdObservable;
import com.selmevel.relaxingnaturesounds.ui.marketplace.adapter.OnlineRecyclerViewAdapter;
import com.selmevel.relaxingnaturesounds.utils.MyPrefs;
import com.selmevel.relaxingnaturesounds.utils.MyUtils;

import java.util.Observable;

public class OnlineMusicFragment extends BaseFragment {

    @BindView(R.id.spinKitView_category_loading)
    SpinKitView spinKitView_category_loading;

    @BindView(R.id.recyclerView_category_sounds)
    RecyclerView recyclerView_category_sounds;

    @BindView(R.id.swipeRefresh_category_reload)
    SwipeRefreshLayout swipeRefresh_category_reload;

    /**
     * Set in onCreateView; its name is this page's broadcast action and appears in the update
     * toast.
     */
    private Category category;



    /**
     * Null until the first init, so every later use checks for null.
     */
    private OnlineRecyclerViewAdapter onlineRecyclerViewAdapter;

    @Override
    public void onDestroy() {
        // Removes the receiver that onCreateView registered with the view's context.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(DownloadingBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Enables pull-to-refresh only when the broadcast reports zero downloads in progress; any
     * other count, including the -1 default, disables it, so a reload, which clears the shared
     * list, cannot start while items download.
     */
    BroadcastReceiver DownloadingBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Broadcasts without this key leave the swipe state unchanged.
            if (bundle.containsKey("downloadingItemCount")) {
                int downloadingItemCount = intent.getIntExtra("downloadingItemCount", -1);
                if (downloadingItemCount == 0) {
                    swipeRefresh_category_reload.setEnabled(true);

                } else {
                    swipeRefresh_category_reload.setEnabled(false);
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_category, container, false);
        ButterKnife.bind(this, view);
        // Saved state takes precedence over the arguments, so a recreated page keeps the category
        // it had.
        if (savedInstanceState != null && savedInstanceState.containsKey("category")) {
            category = savedInstanceState.getParcelable("category");
        } else {
            category = getArguments().getParcelable("category");
        }
        // The action is the category name, so only broadcasts sent under that name reach this
        // page.
        LocalBroadcastManager.getInstance(view.getContext()).registerReceiver(DownloadingBroadcastReceiver, new IntentFilter(category.getName()));

        swipeRefresh_category_reload.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange, R.color.red);
        // A swipe first tells the adapter a refresh started, then reloads without the spinner;
        // swipeEnd is called once the query finishes.
        swipeRefresh_category_reload.setOnRefreshListener(() -> {
            if (onlineRecyclerViewAdapter != null) {
                onlineRecyclerViewAdapter.setSwipeEnabled();
            }
            initFirestore(false);
        });

        // The list is shared through MyApplication, so a page created after a load shows it
        // without querying again.
        if (MyApplication.musicItemList.size() == 0) {
            initFirestore(true);
        } else {
            init();
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Observers are added here and removed in onDetach, so updates arrive only while the page
        // is attached.
        CategoryIdObservable.getInstance().addObserver(this);
        PlayingIdObservable.getInstance().addObserver(this);
        DownloadObservable.getInstance().addObserver(this);

    }

    @Override
    public void onDetach() {
        CategoryIdObservable.getInstance().deleteObserver(this);
        PlayingIdObservable.getInstance().deleteObserver(this);
        DownloadObservable.getInstance().deleteObserver(this);
        super.onDetach();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs the adapter on return, since the shared list may have been reloaded while this
        // page was paused.
        if (onlineRecyclerViewAdapter != null) {
            onlineRecyclerViewAdapter.updateExistingAdapter(MyApplication.musicItemList);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // onCreateView reads this back when the page is recreated.
        outState.putParcelable("category", category);
        super.onSaveInstanceState(outState);
    }

    private void init() {
        // The query callback can arrive after the page was removed.
        if (!isAdded()) {
            return;
        }
        spinKitView_category_loading.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView_category_sounds.setLayoutManager(linearLayoutManager);
        // The adapter is created only once per RecyclerView; later calls just pass it the
        // refreshed list.
        if (recyclerView_category_sounds.getAdapter() == null) {
            onlineRecyclerViewAdapter = new OnlineRecyclerViewAdapter(OnlineMusicFragment.this,requireActivity(), MyApplication.musicItemList, category);
            recyclerView_category_sounds.setAdapter(onlineRecyclerViewAdapter);
        } else
            onlineRecyclerViewAdapter.updateExistingAdapter(MyApplication.musicItemList);
    }

    /**
     * Reloads the shared music list and calls init on success; on failure it only ends the refresh
     * and shows a toast.
     */
    private void initFirestore(Boolean isLoadingScreenShow) {
        if (isLoadingScreenShow)
            spinKitView_category_loading.setVisibility(View.VISIBLE);
        // Emptied before the query is sent, so a failed query leaves the shared list empty.
        MyApplication.musicItemList.clear();
        final FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
        // Persistence lets the query be answered from the local cache when the device is offline.
        firebaseFirestore.setFirestoreSettings(new FirebaseFirestoreSettings.Builder().setPersistenceEnabled(true).build());
        // Reads every document in the collection, ordered by position ascending; status is checked
        // per item rather than in the query.
        firebaseFirestore.collection("Musics")
                .orderBy("position", Query.Direction.ASCENDING).get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {

                        if (swipeRefresh_category_reload.isRefreshing()) {
                            swipeRefresh_category_reload.setRefreshing(false);
                        }
                        // Another page's query may have filled the shared list meanwhile.
                        MyApplication.musicItemList.clear();
                        for (QueryDocumentSnapshot snapshots : task.getResult()) {
                            SoundsItem soundsItem = snapshots.toObject(SoundsItem.class);
                            // The document id is stored as the item's wallpaper id, the same kind
                            // of id that PlayingIdObservable updates pass to updateSoundItem.
                            soundsItem.setWallpaperId(snapshots.getId());

                            // ldpi, mdpi and hdpi screens share the hdpi URL, and each higher
                            // density uses its own URL.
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
                            boolean isPremiumUser = false;
                            // A promotion item is marked as a music ad and is dropped when the
                            // in-app purchase check passes; every other item is marked as online
                            // music.
                            if("PROMOTION".equals(soundsItem.getType())){
                                isPremiumUser = MyPrefs.getInstance(getContext()).checkInappStatus();
                                soundsItem.setCharacteristics(SoundsItem.SoundItemCharacteristics.MusicAd);
                            }else{
                                soundsItem.setCharacteristics(SoundsItem.SoundItemCharacteristics.OnlineMusic);
                            }

                            // Only items whose status is true are kept.
                            if (soundsItem.getStatus() && !isPremiumUser) {
                                MyApplication.musicItemList.add(soundsItem);
                            }

                            // For users without the in-app purchase, adds an ad entry whenever the
                            // list size reaches 5 or a multiple of 20 after this document; because
                            // ads count toward the size, when every document is kept the ads
                            // follow the 5th, 19th and 38th music items.
                            if (MyApplication.musicItemList.size() % 20 == 0 || MyApplication.musicItemList.size()==5) {
                                if(!MyPrefs.getInstance(getContext()).checkInappStatus()) {
                                    SoundsItem ad = new SoundsItem("Home", "", "Home, Installed, Offline, Musics", "Testing", 0, -1.0F, "", "", "", "", "", "", "", "ogg", "TESTING AD ID", false);
                                    ad.setCharacteristics(SoundsItem.SoundItemCharacteristics.MusicAd);
                                    MyApplication.musicItemList.add(ad);
                                }
                            }
                        }

                        // Only pull-to-refresh reloads announce the update. First loads show the
                        // spinner instead.
                        // A page left before the answer came has no context for a toast.
                        if (!isLoadingScreenShow && getContext() != null){
                            Toast.makeText(getContext(), String.format("Updated %s", category.getName()), Toast.LENGTH_SHORT).show();
                        }

                        init();

                    } else {
                        // On failure the refresh animation ends, a toast is shown, and init is not
                        // called.
                        if (swipeRefresh_category_reload.isRefreshing()) {
                            swipeRefresh_category_reload.setRefreshing(false);
                        }
                        if (getContext() != null)
                            Toast.makeText(getContext(), "Unable to fetch, please try again", Toast.LENGTH_SHORT).show();
                    }
                    // Runs after either branch and ends the swipe state that setSwipeEnabled
                    // began.
                    if (onlineRecyclerViewAdapter != null) {
                        onlineRecyclerViewAdapter.swipeEnd();
                    }
                });
    }

    @Override
    public void update(Observable observable, Object arg) {
        // A category id published by another page stops this page's players, if any sound was
        // played, and redraws the rows; an id matching this page's own category is ignored.
        if (observable instanceof CategoryIdObservable) {
            String categoryId = (String) arg;
            if (category == null || categoryId.equals(category.getCategoryId())) {
                return;
            }

            if (onlineRecyclerViewAdapter != null && onlineRecyclerViewAdapter.getAnySoundPlayed()) {
                onlineRecyclerViewAdapter.stopAllExoPlayer();
                onlineRecyclerViewAdapter.notifyDataSetChanged();
            }
        } else if (observable instanceof DownloadObservable) {
            // Redraws every row whenever DownloadObservable publishes.
            if (onlineRecyclerViewAdapter != null) {
                onlineRecyclerViewAdapter.notifyDataSetChanged();
            }
        } else if (observable instanceof PlayingIdObservable) {
            String wallpaperId = (String) arg;
            // Passes the published wallpaper id to the adapter so it can update that item.
            if (onlineRecyclerViewAdapter != null) {
                onlineRecyclerViewAdapter.updateSoundItem(wallpaperId);
            }
        }
    }
}
