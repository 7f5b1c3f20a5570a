/*
 * Builds one tab per category returned by a raw SQL query, with each tab holding a fragment that
 * lists that category's favourite items. A CursorLoader runs the query, and setupViewPager turns
 * each distinct category id into a tab. The tab holds an OfflineMusicFragment or an
 * OfflineSoundFragment, whose arguments carry the category and a filter on its id and isFav flag.
 * The loader starts in onActivityCreated and again in onResume; it is destroyed after a non-empty
 * result is used, on pause and with the view, so each resume reruns the query. A local
 * "touchUpdate" broadcast, received between attach and detach, switches the pager's touch
 * interception.
 */
package com.selmevel.relaxingnaturesounds.ui.favorite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.tabs.TabLayout;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.base.BaseFragment;
import com.selmevel.relaxingnaturesounds.database.DatabaseContract;
import com.selmevel.relaxingnaturesounds.database.SQLQueries;
import com.selmevel.relaxingnaturesounds.database.UriHelper;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.ui.downloads.OfflineMusicFragment;
import com.selmevel.relaxingnaturesounds.ui.downloads.OfflineSoundFragment;
import com.selmevel.relaxingnaturesounds.uicomponents.TouchInterceptViewPager;
import com.selmevel.relaxingnaturesounds.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class FavoriteRootFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {


    @BindView(R.id.viewPager_categoriesViewPager_categoryPager)
    TouchInterceptViewPager viewPager_categoriesViewPager_categoryPager;
    @BindView(R.id.spinKitView_categoriesViewPager_loading)
    SpinKitView spinKitView_categoriesViewPager_loading;
    @BindView(R.id.textView_categoriesViewPager_noItemFound)
    TextView textView_categoriesViewPager_noItemFound;
    @BindView(R.id.tabLayout_categoriesViewPager_categoryTabs)
    TabLayout tabLayout_categoriesViewPager_categoryTabs;
    @BindView(R.id.swipeRefresh_categoriesViewPager_reload)
    SwipeRefreshLayout swipeRefresh_categoriesViewPager_reload;
    /**
     * Category ids that already have a tab in the latest build, used to skip repeats; its size
     * sets the offscreen page limit.
     */
    ArrayList<String> categoryIds;
    View view;
    /**
     * Set in onActivityCreated; onResume, onPause and onDestroyView all rely on it having been set
     * first.
     */
    LoaderManager loaderManager;
    /**
     * Replaced with a new instance on every non-empty result.
     */
    Adapter adapter;

    public FavoriteRootFragment() {
        // Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_categories_viewpager, container, false);
        ButterKnife.bind(this, view);
        // Pull-to-refresh is off; the data is reloaded on each resume instead.
        swipeRefresh_categoriesViewPager_reload.setEnabled(false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        spinKitView_categoriesViewPager_loading.setVisibility(View.GONE);
        loaderManager = LoaderManager.getInstance(FavoriteRootFragment.this);

        loaderManager.initLoader(Constants.KEY_LOADER_FAVORITES_ROOT, null, FavoriteRootFragment.this);

    }

    @Override
    public void onPause() {
        // With the loader gone on pause, the initLoader in onResume creates a new one and runs the
        // query again, so the tabs are rebuilt from current data.
        loaderManager.destroyLoader(Constants.KEY_LOADER_FAVORITES_ROOT);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Destroying an id that has no loader does nothing, so this is harmless when onPause has
        // already removed it.
        loaderManager.destroyLoader(Constants.KEY_LOADER_FAVORITES_ROOT);
        super.onDestroyView();
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // The whole SQL statement travels in the selection slot, with no projection, arguments or
        // sort order.
        return new CursorLoader(getContext(), UriHelper.RAW_QUERY_URI, null,
                SQLQueries.GET_FAV_CATEGORIES_QUERY, null, null);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // Every delivered result rebuilds the pager from scratch.
        setupViewPager(viewPager_categoriesViewPager_categoryPager, cursor);
    }

    /**
     * Nothing to release here, because no cursor is held in a field.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // On first start this reuses the loader from onActivityCreated; after a pause it starts a
        // fresh query.
        loaderManager.initLoader(Constants.KEY_LOADER_FAVORITES_ROOT, null, FavoriteRootFragment.this);
    }

    private void setupViewPager(ViewPager viewPager, Cursor cursor) {
        // An empty result shows "No Favorites" and empties any earlier pager and its tabs.
        if (cursor.getCount() != 0) {
            textView_categoriesViewPager_noItemFound.setVisibility(View.GONE);
            // Rows that repeat a category id add no second tab: rows with ids 3, 3, 8 give two
            // tabs, for 3 and 8.
            categoryIds = new ArrayList<>();
            adapter = new Adapter(getChildFragmentManager());
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Category category = new Category(cursor);

                if (!categoryIds.contains(category.getCategoryId())) {
                    categoryIds.add(category.getCategoryId());
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("category", category);
                    // Each child gets a WHERE clause on the category id and isFav columns, with
                    // the values set to the id and "1". Its own query therefore returns only that
                    // category's favourite items.
                    bundle.putString("selection", String.format("%s=? and %s=?", DatabaseContract.WallpaperEntry.categoryId, DatabaseContract.WallpaperEntry.isFav));
                    bundle.putStringArray("selectionArgs", new String[]{category.getCategoryId(), "1"});

                    Fragment fragment;
                    // The comparison is exact and case-sensitive: only a category named "Music"
                    // gets the music fragment, and every other name gets the sound fragment.
                    if (category.getName().equals("Music")) {
                        fragment = new OfflineMusicFragment();
                    } else {
                        fragment = new OfflineSoundFragment();
                    }

                    fragment.setArguments(bundle);
                    adapter.addFragment(fragment, category.getName());
                }
                cursor.moveToNext();
            }

            viewPager.setAdapter(adapter);
            // A limit equal to the tab count keeps every page alive once it is created, so moving
            // between tabs does not rebuild them.
            viewPager.setOffscreenPageLimit(categoryIds.size());
            tabLayout_categoriesViewPager_categoryTabs.setupWithViewPager(viewPager);

            cursor.close();
            // Once the pager is built the loader is dropped, so the next onResume queries anew. An
            // empty result keeps its loader until onPause.
            loaderManager.destroyLoader(Constants.KEY_LOADER_FAVORITES_ROOT);
        } else {
            textView_categoriesViewPager_noItemFound.setVisibility(View.VISIBLE);
            textView_categoriesViewPager_noItemFound.setText("No Favorites");
            viewPager.setAdapter(null);
        }
    }

    /**
     * This fragment ignores notifications from observables.
     */
    @Override
    public void update(Observable observable, Object arg) {

    }

    /**
     * Keeps fragments and titles in two parallel lists in the order added, so one position indexes
     * both. getItem returns the stored instance rather than creating one.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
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

        // Pages are found again by their category's title, not their position, so a rebuilt
        // pager never shows an earlier page of another category.
        @Override
        public long getItemId(int position) {
            return mFragmentTitleList.get(position).hashCode();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        LocalBroadcastManager.getInstance(context).registerReceiver(localInterceptReciever, new IntentFilter("touchUpdate"));
    }

    @Override
    public void onDetach() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(localInterceptReciever);
        super.onDetach();
    }

    /**
     * Sets the pager's touch interception from the boolean "type" extra, which defaults to false
     * when absent. The null check skips broadcasts that arrive before the views are bound.
     */
    BroadcastReceiver localInterceptReciever = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != viewPager_categoriesViewPager_categoryPager && "touchUpdate".equalsIgnoreCase(intent.getAction())) {
                boolean type = intent.getBooleanExtra("type", false);
                viewPager_categoriesViewPager_categoryPager.setTouchIntercept(type);
            }

        }
    };
}
