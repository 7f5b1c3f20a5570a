/*
 * Lists the rows of one downloaded category in a RecyclerView, querying the wallpaper table with
 * the selection and arguments the parent pager passes in, in ascending position order. The
 * category and filter come from saved state when present and from the arguments otherwise, and
 * onSaveInstanceState stores them again. From attach to detach it observes two shared observables.
 * A category id other than its own refreshes the whole list, and a playing id is passed to the
 * adapter to update that item.
 */
package com.selmevel.relaxingnaturesounds.ui.downloads;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.ybq.android.spinkit.SpinKitView;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.base.BaseFragment;
import com.selmevel.relaxingnaturesounds.database.DatabaseContract;
import com.selmevel.relaxingnaturesounds.database.UriHelper;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.observers.CategoryIdObservable;
import com.selmevel.relaxingnaturesounds.observers.PlayingIdObservable;
import com.selmevel.relaxingnaturesounds.ui.downloads.adapter.OfflineRecyclerViewAdapter;
import com.selmevel.relaxingnaturesounds.utils.CastingUtils;
import com.selmevel.relaxingnaturesounds.utils.Constants;

import java.util.Observable;

/**
 * A simple {@link androidx.fragment.app.Fragment} subclass.
 */

public class OfflineMusicFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {


    @BindView(R.id.recyclerView_category_sounds)
    RecyclerView recyclerView_category_sounds;
    @BindView(R.id.swipeRefresh_category_reload)
    SwipeRefreshLayout swipeRefresh_category_reload;
    @BindView(R.id.spinKitView_category_loading)
    SpinKitView spinKitView_category_loading;

    View rootView;
    Category category;
    OfflineRecyclerViewAdapter offlineRecyclerViewAdapter;
    String selection;
    /**
     * Together these form the loader's filter, for example "<categoryId column>=?" with this
     * page's category id.
     */
    String[] selectionArgs;

    public OfflineMusicFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_category, container, false);
        ButterKnife.bind(this, rootView);
        swipeRefresh_category_reload.setEnabled(false);
        spinKitView_category_loading.setVisibility(View.GONE);
        // Saved state takes precedence over the arguments, and both use the same three keys; on a
        // first creation the arguments bundle must be present, because getArguments is not checked
        // for null.
        if (savedInstanceState != null) {
            category = savedInstanceState.getParcelable("category");
            selection = savedInstanceState.getString("selection");
            selectionArgs = savedInstanceState.getStringArray("selectionArgs");
        } else {
            category = getArguments().getParcelable("category");
            selection = getArguments().getString("selection");
            selectionArgs = getArguments().getStringArray("selectionArgs");
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putParcelable("category", category);
        outState.putString("selection", selection);
        outState.putStringArray("selectionArgs", selectionArgs);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView_category_sounds.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView_category_sounds.setLayoutManager(layoutManager);
        // The adapter starts with no cursor; rows appear when onLoadFinished swaps in the loaded
        // cursor.
        offlineRecyclerViewAdapter = new OfflineRecyclerViewAdapter(requireContext(), null, requireActivity(), category);
        recyclerView_category_sounds.setAdapter(offlineRecyclerViewAdapter);

        // This LoaderManager is scoped to this fragment, so its id does not clash with the
        // parent's.
        LoaderManager.getInstance(this).initLoader(Constants.KEY_LOADER_OFFLINE_MUSIC, null, this);
    }

    @Override
    public void onDestroyView() {
        // Destroying the loader together with the view stops results from arriving while the list
        // view is gone.
        LoaderManager.getInstance(this).destroyLoader(Constants.KEY_LOADER_OFFLINE_MUSIC);
        super.onDestroyView();
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        final Uri uri = UriHelper.WALLPAPER_URI;
        final String[] projection = CastingUtils.wallpapersSelectionArray;
        final String sortBy = DatabaseContract.WallpaperEntry.position + " ASC";
        // selection and selectionArgs are set in onCreateView, which runs before onActivityCreated
        // starts this loader.
        return new CursorLoader(getContext(), uri, projection, selection, selectionArgs, sortBy);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration happens on attach rather than on view creation, so update can run before
        // the adapter exists; the null checks on the adapter cover that case.
        CategoryIdObservable.getInstance().addObserver(this);
        PlayingIdObservable.getInstance().addObserver(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        CategoryIdObservable.getInstance().deleteObserver(this);
        PlayingIdObservable.getInstance().deleteObserver(this);

    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        if (offlineRecyclerViewAdapter != null)
            offlineRecyclerViewAdapter.swapSoundItemCursor(data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        if (offlineRecyclerViewAdapter != null)
            offlineRecyclerViewAdapter.swapSoundItemCursor(null);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof CategoryIdObservable && arg instanceof String) {
            // Only a different category's id causes a refresh; this page's own id changes nothing.
            if (!((String) arg).equals(category.getCategoryId())) {
                if (offlineRecyclerViewAdapter != null) {
                    offlineRecyclerViewAdapter.notifyDataSetChanged();
                }
            }
        }
        if (o instanceof PlayingIdObservable && arg instanceof String) {
            // Every string playing id reaches the adapter, whichever category it belongs to.
            String id = (String) arg;
            if (offlineRecyclerViewAdapter != null) {
                offlineRecyclerViewAdapter.updateSoundItem(id);
            }
        }
    }
}
