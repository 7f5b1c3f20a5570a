/*
 * Shows a filtered set of sound items for one category in a two-column grid. The category, a WHERE
 * clause and its values come from the fragment's arguments, or from saved state after recreation.
 * They are passed unchanged to a CursorLoader on the wallpaper content URI, and each finished load
 * swaps its cursor into the adapter. While attached, the fragment also listens to two shared
 * observables: a category id change redraws the whole list, and a playing id change updates one
 * item.
 */
package com.selmevel.relaxingnaturesounds.ui.downloads;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.ybq.android.spinkit.SpinKitView;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.base.BaseFragment;
import com.selmevel.relaxingnaturesounds.base.MyApplication;
import com.selmevel.relaxingnaturesounds.database.DatabaseContract;
import com.selmevel.relaxingnaturesounds.database.UriHelper;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.observers.CategoryIdObservable;
import com.selmevel.relaxingnaturesounds.observers.PlayingIdObservable;
import com.selmevel.relaxingnaturesounds.ui.downloads.adapter.OfflineRecyclerViewAdapter;
import com.selmevel.relaxingnaturesounds.utils.CastingUtils;
import com.selmevel.relaxingnaturesounds.utils.Constants;

import java.util.ArrayList;
import java.util.Observable;

public class OfflineSoundFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    @BindView(R.id.recyclerView_category_sounds)
    RecyclerView recyclerView_category_sounds;
    @BindView(R.id.spinKitView_category_loading)
    SpinKitView spinKitView_category_loading;
    @BindView(R.id.swipeRefresh_category_reload)
    SwipeRefreshLayout swipeRefresh_category_reload;
    /**
     * Created in onActivityCreated with no cursor and null until then, which is why the loader and
     * observer callbacks test it first.
     */
    OfflineRecyclerViewAdapter offlineRecyclerViewAdapter;
    View rootView;
    Category category;
    /**
     * WHERE clause with ? placeholders, filled in order from selectionArgs when the loader runs
     * its query.
     */
    String selection;
    String[] selectionArgs;


    public OfflineSoundFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_category, container, false);
        ButterKnife.bind(this, rootView);
        // Pull-to-refresh and the loading spinner are both switched off here; the list changes
        // only when the loader delivers a result.
        swipeRefresh_category_reload.setEnabled(false);
        spinKitView_category_loading.setVisibility(View.GONE);

        // Saved state takes precedence over arguments. On first creation, the arguments Bundle
        // must already be set with these three keys, since getArguments() is used without a null
        // check.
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
    public void onResume() {
        super.onResume();
        // When a loader already exists under this id, initLoader reuses it instead of querying
        // again. A fresh query runs only after onDestroyView has destroyed it.
        LoaderManager.getInstance(this).initLoader(Constants.KEY_LOADER_OFFLINE_SOUND, null, this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putParcelable("category", category);
        outState.putString("selection", selection);
        outState.putStringArray("selectionArgs", selectionArgs);
        super.onSaveInstanceState(outState);
    }

    /**
     * Scans the application's item list for this category and sets the volume on the first item
     * whose id matches. It then hands that item and its index in the list to the adapter; with no
     * match nothing changes. For example, a match at index 3 calls updateSoundItem(item, 3). Both
     * category and the adapter must already be set.
     */
    public void updateMelodiesItemList(String wallpaperId, int volume) {
        ArrayList<SoundsItem> soundsItemArrayList = MyApplication.getSoundItemsByCategory(category.getCategoryId());
        for (int i = 0; i < soundsItemArrayList.size(); i++) {
            if (soundsItemArrayList.get(i).getWallpaperId().equals(wallpaperId)) {
                soundsItemArrayList.get(i).setSoundVolume(volume);
                offlineRecyclerViewAdapter.updateSoundItem(soundsItemArrayList.get(i), i);
                break;
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView_category_sounds.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), 2);

        recyclerView_category_sounds.setLayoutManager(gridLayoutManager);
        // The adapter starts with a null cursor; onLoadFinished supplies the real one.
        offlineRecyclerViewAdapter = new OfflineRecyclerViewAdapter(requireContext(), null,
                requireActivity(), category);

        recyclerView_category_sounds.setAdapter(offlineRecyclerViewAdapter);
        // Starting the loader only after the adapter exists keeps the first result from being
        // dropped by the null check in onLoadFinished.
        LoaderManager.getInstance(this).initLoader(Constants.KEY_LOADER_OFFLINE_SOUND, null, this);

    }

    @Override
    public void onDestroyView() {
        // The loader ends with the view, so a new view starts a fresh query.
        LoaderManager.getInstance(this).destroyLoader(Constants.KEY_LOADER_OFFLINE_SOUND);
        super.onDestroyView();
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Rows come back ordered by their position column, lowest first.
        String sortOrder = DatabaseContract.WallpaperEntry.position + " ASC";
        return new CursorLoader(getContext(), UriHelper.WALLPAPER_URI,
                CastingUtils.wallpapersSelectionArray, selection, selectionArgs, sortOrder);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        if (offlineRecyclerViewAdapter != null) {
            offlineRecyclerViewAdapter.swapSoundItemCursor(cursor);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        if (offlineRecyclerViewAdapter != null) {
            // Swapping in null lets the adapter release the cursor the loader is resetting.
            offlineRecyclerViewAdapter.swapSoundItemCursor(null);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration lasts from attach to detach, which is longer than the view's life, so
        // notifications can arrive before the adapter is built.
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
    public void update(Observable observable, Object arg) {
        if (observable instanceof CategoryIdObservable) {
            // Only a String id that differs from this fragment's category causes a full redraw.
            // With category "5", an update of "7" redraws and an update of "5" does nothing.
            if (arg instanceof String && !((String) arg).equals(category.getCategoryId())) {
                if (offlineRecyclerViewAdapter != null) {
                    offlineRecyclerViewAdapter.notifyDataSetChanged();
                }
            }
        } else if (observable instanceof PlayingIdObservable) {
            // The cast expects a String argument: null passes through to the adapter, and any
            // other type throws ClassCastException.
            String wallpaperId = (String) arg;
            if (offlineRecyclerViewAdapter != null) {
                offlineRecyclerViewAdapter.updateSoundItem(wallpaperId);
            }
        }

    }
}
