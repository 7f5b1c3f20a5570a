/*
 * Loads the active categories from a Firestore query into the app-wide MyApplication.categories
 * list and turns them into a tabbed ViewPager with one page fragment per category. onCreateView
 * starts the query when that list is empty, or otherwise builds the pager at once through init.
 * The query callback then either shows a no-connection message with tap and pull-to-refresh retry,
 * or fills the list and calls init. onPause stops whichever shared OnlineRecyclerViewAdapter
 * player is playing. A local broadcast, registered in onAttach and removed in onDetach, switches
 * touch interception on the pager.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.selmevel.relaxingnaturesounds.BuildConfig;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.base.BaseFragment;
import com.selmevel.relaxingnaturesounds.base.MyApplication;
import com.selmevel.relaxingnaturesounds.database.DatabaseContract;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.observers.CategoryIdObservable;
import com.selmevel.relaxingnaturesounds.observers.MusicObservable;
import com.selmevel.relaxingnaturesounds.ui.marketplace.adapter.OnlineRecyclerViewAdapter;
import com.selmevel.relaxingnaturesounds.uicomponents.TouchInterceptViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class MarketplaceRootFragment extends BaseFragment {

    /**
     * Kept so init can look up the pager and tab layout after the asynchronous query returns.
     */
    View view;
    /**
     * Action of the local broadcast that toggles the pager's touch interception; its boolean extra
     * "type" carries the new setting.
     */
    public static final String ACTION_TOUCH_UPDATE = "touchUpdate";

    /**
     * Rebuilt by setupViewPager on each init, holding one fragment per category in list order.
     */
    private Adapter adapter;

    @BindView(R.id.textView_categoriesViewPager_noInternetConnection)
    TextView textView_marketplace_noInternetConnection;

    @BindView(R.id.spinKitView_categoriesViewPager_loading)
    SpinKitView spinKitView_marketPlace_loading;

    @BindView(R.id.swipeRefresh_categoriesViewPager_reload)
    SwipeRefreshLayout swipeRefresh_marketPlace_reload;

    FragmentManager fragmentManager;

    /**
     * Stays null until init runs, which is why the broadcast receiver checks it before use.
     */
    TouchInterceptViewPager viewPager_marketplace_marketPlaces;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_categories_viewpager, container, false);
        ButterKnife.bind(this, view);
        // Drops every observer registered on CategoryIdObservable so far, so pages from an earlier
        // view stop receiving category changes; OnlineMusicFragment pages add themselves again in
        // their onAttach.
        CategoryIdObservable.getInstance().deleteObservers();
        // Pull-to-refresh starts disabled, is enabled only after a failed or empty query, and is
        // disabled again by init.
        swipeRefresh_marketPlace_reload.setEnabled(false);
        swipeRefresh_marketPlace_reload.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange, R.color.red);

        // The category list lives in MyApplication, so once any instance has loaded it, later
        // views skip the network and build the pager directly.
        if (MyApplication.categories.size() == 0) {
            // The refresh listener is set only on this path, because the other path never enables
            // the swipe.
            swipeRefresh_marketPlace_reload.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    textView_marketplace_noInternetConnection.setVisibility(View.GONE);
                    // Passing false keeps the spinner hidden, since the swipe indicator already
                    // shows progress.
                    initFirestore(false);
                }
            });
            initFirestore(true);
        } else {
            init();
        }
        return view;
    }

    private void init() {
        // The query callback can arrive after the fragment was removed, when its child fragment
        // manager and views must not be touched.
        if (!isAdded()) {
            return;
        }
        swipeRefresh_marketPlace_reload.setEnabled(false);
        textView_marketplace_noInternetConnection.setVisibility(View.GONE);
        spinKitView_marketPlace_loading.setVisibility(View.GONE);
        viewPager_marketplace_marketPlaces = view.findViewById(R.id.viewPager_categoriesViewPager_categoryPager);
        setupViewPager(viewPager_marketplace_marketPlaces);
        TabLayout tabLayout_marketPlace_marketPlaceLayout = view.findViewById(R.id.tabLayout_categoriesViewPager_categoryTabs);
        // Tabs take their titles from Adapter.getPageTitle, so each tab shows its category's name.
        tabLayout_marketPlace_marketPlaceLayout.setupWithViewPager(viewPager_marketplace_marketPlaces);
    }


    /**
     * On success with at least one document, replaces MyApplication.categories and calls init; a
     * failure or an empty result leaves the list as it was and shows the retry message.
     */
    private void initFirestore(Boolean isLoadingScreenShow) {
        // Only first loads and taps on the message show the spinner; pull-to-refresh passes false.
        if (isLoadingScreenShow)
            spinKitView_marketPlace_loading.setVisibility(View.VISIBLE);

        final FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
        // Persistence lets the query be answered from the local cache when the device is offline.
        FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(true)
                .build();
        firebaseFirestore.setFirestoreSettings(settings);
        // Only documents whose package field equals the fixed value are read, sorted by position
        // ascending so the tabs follow that order.
        firebaseFirestore.collection("Categories")
                .whereEqualTo("package", "com.selmevel.relaxwatersounds")
                .orderBy(DatabaseContract.CategoriesEntry.position, Query.Direction.ASCENDING)
                .get()
                .addOnFailureListener(e -> {
                    // Toasts the error text only while the fragment still has a context; the
                    // complete listener below also runs for the same failure.
                    if (getContext() != null)
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                })
                .addOnCompleteListener(task -> {
                    // Passes for every finished task, successful or failed with an exception; a
                    // cancelled task carries no exception and so skips both branches.
                    if (task.isSuccessful() || task.getException() != null) {
                        // A failed query or an empty result is treated like having no connection:
                        // the message is shown and both tapping it and pulling down retry the query.
                        if (!task.isSuccessful() || task.getResult().size() == 0) {
                            if (swipeRefresh_marketPlace_reload.isRefreshing()) {
                                swipeRefresh_marketPlace_reload.setRefreshing(false);
                            }
                            spinKitView_marketPlace_loading.setVisibility(View.GONE);
                            // Enabling the swipe here lets the user pull down to retry.
                            swipeRefresh_marketPlace_reload.setEnabled(true);
                            textView_marketplace_noInternetConnection.setVisibility(View.VISIBLE);
                            textView_marketplace_noInternetConnection.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // retry loading the categories
                                    textView_marketplace_noInternetConnection.setVisibility(View.GONE);
                                    initFirestore(true);
                                }
                            });
                        } else {
                            if (swipeRefresh_marketPlace_reload.isRefreshing()) {
                                swipeRefresh_marketPlace_reload.setRefreshing(false);
                            }
                            // Cleared before refilling so a repeated load does not duplicate
                            // categories.
                            MyApplication.categories.clear();
                            for (QueryDocumentSnapshot snapshots : task.getResult()) {
                                Category category = snapshots.toObject(Category.class);
                                // The document id becomes the category id, which
                                // OnlineMusicFragment compares with the ids published through
                                // CategoryIdObservable.
                                category.setCategoryId(snapshots.getId());
                                // Categories whose status is false are left out and so get no tab.
                                if (category.getStatus()) {
                                    MyApplication.categories.add(category);
                                }
                            }
                            // The extra category is added only when at least one regular category
                            // was loaded and the build flag allows it, and at index 0 so it
                            // becomes the first tab.
                            if (MyApplication.categories.size() > 0 && BuildConfig.SHOW_DOWNLOADABLE_MUSIC) {
                                Category downloadableMusic = new Category("2018-07-29", "Relaxing music, Instrumental music, sleep music", "Music", 99, "2018-07-29");
                                downloadableMusic.setCategoryId("hWXo5jki8ZhAojjFORzg");
                                MyApplication.categories.add(0, downloadableMusic);
                            }
                            init();
                        }
                    }
                });
    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new Adapter(getChildFragmentManager());
        for (Category cat : MyApplication.categories) {
            // A category named exactly "Music" gets an OnlineMusicFragment page; every other one
            // gets an OnlineSoundFragment.
            Fragment fragment = cat.getName().equals("Music") ? new OnlineMusicFragment() : new OnlineSoundFragment();
            Bundle bundle = new Bundle();
            // OnlineMusicFragment reads this "category" argument in onCreateView when it has no
            // saved state.
            bundle.putParcelable("category", cat);
            fragment.setArguments(bundle);
            adapter.addFragment(fragment, cat.getName());
        }

        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps every page alive while swiping; with 5 categories,
        // up to 5 pages on each side of the current one are kept.
        viewPager.setOffscreenPageLimit(MyApplication.categories.size());

    }

    @Override
    public void onPause() {
        // Leaving the screen stops each shared player that is playing and publishes the change
        // through its matching observable, so observing pages can update their state.
        if (OnlineRecyclerViewAdapter.SoundExoPlayer.isPlaying) {
            OnlineRecyclerViewAdapter.SoundExoPlayer.stop();
            CategoryIdObservable.getInstance().musicStateChanged("");
        }
        if (OnlineRecyclerViewAdapter.MusicExoPlayer.isPlaying) {
            OnlineRecyclerViewAdapter.MusicExoPlayer.stop();
            MusicObservable.getInstance().musicStateChanged("");
        }
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 404 reloads the categories, with the spinner shown.
        if (requestCode == 404) {
            initFirestore(true);
        }
    }

    /**
     * Holds pre-built page fragments and their titles in two parallel lists, so index i in each
     * describes the same page; every addFragment call must come before the adapter is set on the
     * pager.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance instead of creating a new fragment.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


    /*-------Observers callbacks-------*/
    @Override
    public void update(Observable observable, Object arg) {
    }

    /**
     * Registered in onAttach, which runs before onCreateView, so it can fire before the pager
     * exists.
     */
    BroadcastReceiver localInterceptReciever = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (viewPager_marketplace_marketPlaces != null) {
                if (intent.getAction().equalsIgnoreCase(ACTION_TOUCH_UPDATE)) {
                    // A broadcast without the "type" extra switches interception off.
                    viewPager_marketplace_marketPlaces.setTouchIntercept(intent.getBooleanExtra("type", false));
                }
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered with the Context passed here and removed in onDetach, so broadcasts reach the
        // fragment only while it is attached.
        LocalBroadcastManager.getInstance(context).registerReceiver(localInterceptReciever, new IntentFilter(ACTION_TOUCH_UPDATE));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(localInterceptReciever);
    }


}
