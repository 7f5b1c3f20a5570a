/*
 * Builds the downloads screen as tabs, one for each category read from the content provider,
 * leaving out the category whose id is "Home" and keeping ascending position order. The loader
 * starts after the activity is created and again on each resume. Each non-empty result rebuilds
 * the pager and then destroys the loader, so the next onResume queries again. A category named
 * "Music" gets an OfflineMusicFragment page and every other category an OfflineSoundFragment page,
 * each given the category and a filter on its id. A local "touchUpdate" broadcast, received from
 * attach to detach, switches the pager's touch interception.
 */
package com.selmevel.relaxingnaturesounds.ui.downloads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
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
import com.selmevel.relaxingnaturesounds.database.UriHelper;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.uicomponents.TouchInterceptViewPager;
import com.selmevel.relaxingnaturesounds.utils.CastingUtils;
import com.selmevel.relaxingnaturesounds.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * A simple {@link Fragment} subclass.
 */

public class DownloadsRootFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>{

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

    View view;
    /**
     * Category ids that already have a tab in the latest build; used to skip duplicate rows and to
     * size the offscreen page limit.
     */
    ArrayList<String> categoryIds;
    Adapter adapter;
    /**
     * Set in onActivityCreated; onDestroyView, onResume and setupViewPager all use it, so it must
     * be set before any of them runs.
     */
    LoaderManager loaderManager;

    public DownloadsRootFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_categories_viewpager, container, false);
        ButterKnife.bind(this, view);
        // Pull-to-refresh is switched off; this screen reloads only through the loader.
        swipeRefresh_categoriesViewPager_reload.setEnabled(false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading spinner stays hidden; either the pager or the "No Downloads" text is shown.
        spinKitView_categoriesViewPager_loading.setVisibility(View.GONE);
        loaderManager = LoaderManager.getInstance(this);
        // The same loader id is also used in onDestroyView, setupViewPager and onResume, so every
        // use must agree.
        loaderManager.initLoader(Constants.KEY_LOADER_DOWNLOADS_ROOT, null, this);
    }

    @Override
    public void onDestroyView() {
        // Stops the loader while the views are gone, since onLoadFinished writes into the bound
        // views.
        loaderManager.destroyLoader(Constants.KEY_LOADER_DOWNLOADS_ROOT);
        super.onDestroyView();

    }

    @Override
    public void update(Observable o, Object arg) {

    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        final Uri uri = UriHelper.CATEGORY_URI;
        final String[] projection = CastingUtils.categorySelectionArray;
        // Builds "<column>!=?", which with the argument "Home" leaves out rows whose category id
        // equals "Home".
        String selection = String.format("%s!=?", DatabaseContract.CategoriesEntry.categoryId);
        String[] selectionArgs = new String[]{"Home"};
        // Position order becomes the order of the tabs.
        final String sortBy = DatabaseContract.CategoriesEntry.position + " ASC";
        return new CursorLoader(getContext(), uri, projection, selection, selectionArgs, sortBy);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        setupViewPager(viewPager_categoriesViewPager_categoryPager, data);
    }

    /**
     * Builds one tab per distinct category id, in position order, and hides "No Downloads". An
     * empty cursor shows "No Downloads" and leaves the pager without an adapter.
     */
    private void setupViewPager(ViewPager viewPager, Cursor data) {
        // The empty case returns before the cursor is closed or the loader destroyed.
        if (data.getCount() == 0) {
            textView_categoriesViewPager_noItemFound.setVisibility(View.VISIBLE);
            textView_categoriesViewPager_noItemFound.setText("No Downloads");
            viewPager.setAdapter(null);
            return;
        }
        textView_categoriesViewPager_noItemFound.setVisibility(View.GONE);
        categoryIds = new ArrayList<>();
        adapter = new Adapter(getChildFragmentManager());
        // Walks every row; a repeated id is skipped, so the first row for each id in position
        // order supplies the tab's name and category.
        data.moveToFirst();
        while (!data.isAfterLast()) {
            final Category category = new Category(data);
            if (!categoryIds.contains(category.getCategoryId())) {
                categoryIds.add(category.getCategoryId());
                final Bundle bundle = new Bundle();
                // OfflineMusicFragment reads these same three keys in onCreateView.
                bundle.putParcelable("category", category);
                // Filter the page applies to WallpaperEntry.categoryId, with this category's id as
                // its one argument.
                bundle.putString("selection", String.format("%s=?", DatabaseContract.WallpaperEntry.categoryId));
                bundle.putStringArray("selectionArgs", new String[]{category.getCategoryId()});
                Fragment fragment;
                // Exact, case-sensitive match on the name; any other name, including "music", gets
                // the sound page.
                if (category.getName().equals("Music"))
                    fragment = new OfflineMusicFragment();
                else fragment = new OfflineSoundFragment();
                fragment.setArguments(bundle);
                adapter.addFragment(fragment, category.getName());
            }
            data.moveToNext();
        }
        viewPager.setAdapter(adapter);
        // Keeps every page alive: with 4 tabs the limit is 4, more than the 3 neighbours any page
        // can have.
        viewPager.setOffscreenPageLimit(categoryIds.size());
        tabLayout_categoriesViewPager_categoryTabs.setupWithViewPager(viewPager);
        // The cursor is closed and the loader destroyed only after the pages are built, so the
        // next onResume starts a new query instead of reusing this result.
        data.close();
        loaderManager.destroyLoader(Constants.KEY_LOADER_DOWNLOADS_ROOT);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume this reuses the loader from onActivityCreated; once a build has
        // destroyed it, a new loader is created and the tabs are built again.
        loaderManager.initLoader(Constants.KEY_LOADER_DOWNLOADS_ROOT, null, DownloadsRootFragment.this);
    }

    private BroadcastReceiver localInterceptReciever = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast can arrive while no view is bound, before onCreateView or after
            // unbinding, and then the pager field is null.
            if (viewPager_categoriesViewPager_categoryPager == null) return;
            if ("touchUpdate".equalsIgnoreCase(intent.getAction())) {
                // A missing "type" extra counts as false.
                viewPager_categoriesViewPager_categoryPager.setTouchIntercept(intent.getBooleanExtra("type", false));
            }
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Registering here and unregistering in onDetach keep the receiver active the whole time
        // the fragment is attached, even while it has no view.
        LocalBroadcastManager.getInstance(context).registerReceiver(localInterceptReciever, new IntentFilter("touchUpdate"));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(localInterceptReciever);
    }

    static class Adapter extends FragmentPagerAdapter {
        /**
         * Parallel lists: index i holds a page and its tab title, and addFragment keeps them in
         * step.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public Adapter(FragmentManager manager) {
            super(manager);
        }

        @NonNull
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
}
