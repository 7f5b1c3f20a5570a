/*
 * Shows a list of sound items in a RecyclerView and asks its host to close it, either through a
 * down-arrow button or a mostly vertical downward fling made while the list is at its top. The
 * host supplies a callback and the initial list through the constructor. onCreateView binds views,
 * builds the adapter and list layout manager, then installs the listeners. A scroll listener swaps
 * the list's touch listener: at the top it feeds touches to a GestureDetector whose onFling
 * decides whether to fire the callback. Elsewhere it installs one that ignores touches. Later list
 * changes go through updateData, updateMusicItem or updateAdapterData, which replace or edit the
 * list and pass it on to the adapter.
 */
package com.selmevel.relaxingnaturesounds.ui.detailsmelodies.fragment.addmusic;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.base.BaseFragment;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.ui.detailsmelodies.fragment.addmusic.adapter.AddMusicRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Observable;

public class AddMusicFragment extends BaseFragment implements GestureDetector.OnGestureListener{

    /**
     * The callback and list exist only on instances built here; an instance made through the
     * no-argument constructor keeps a null callback and an empty list, which is why each callback
     * use below is null-checked.
     */
    @SuppressLint("ValidFragment")
    public AddMusicFragment(CallbackAddMusicDownButton callbackAddMusicDownButton, ArrayList<SoundsItem> musicItemArrayList){
        this.callbackAddMusicDownButton = callbackAddMusicDownButton;
        this.musicItemArrayList = musicItemArrayList;
    }

    public AddMusicFragment(){
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_music, container, false);
        // Views must be bound before initResources and addListener, since both dereference the
        // bound RecyclerView and button.
        ButterKnife.bind(this, view);

        initResources();
        addListener();
        // Created after addListener, so the touch listeners check it for null or read it only when
        // touched, by which time it is set.
        gestureScanner = new GestureDetector(this);
        return view;
    }

    private void addListener(){
        imageView_addMusic_moveDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callbackAddMusicDownButton != null){
                    callbackAddMusicDownButton.addMusicDownButtonClicked();
                }
            }
        });
        // Fling gestures are only forwarded while the list is scrolled to its top
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A new touch listener is installed on each scroll change, decided by whether item 0
            // is fully visible; until the first scroll callback no touch listener is set by this
            // code.
            recyclerView_addMusic_music.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if(linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0){
                        recyclerView_addMusic_music.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (gestureScanner != null) {
                                    return gestureScanner.onTouchEvent(event);
                                }
                                return false;
                            }
                        });
                    }else{
                        recyclerView_addMusic_music.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return false;
                            }
                        });
                    }
                }
            });
        }else{
            // The same top-of-list switch as above, for API levels below M, driven by the
            // RecyclerView scroll callback instead.
            recyclerView_addMusic_music.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if(linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0){
                        recyclerView_addMusic_music.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return gestureScanner.onTouchEvent(event);
                            }
                        });
                    }else{
                        recyclerView_addMusic_music.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return false;
                            }
                        });
                    }
                }
            });
        }
    }

    @BindView(R.id.mainLayout)
    LinearLayout mainLayout;

    @BindView(R.id.imageView_addMusic_moveDown)
    ImageView imageView_addMusic_moveDown;
    @BindView(R.id.recyclerView_addMusic_music)
    RecyclerView recyclerView_addMusic_music;
    LinearLayoutManager linearLayoutManager;

    /**
     * Starts empty so the adapter always receives a list, even when the no-argument constructor
     * was used.
     */
    ArrayList<SoundsItem> musicItemArrayList = new ArrayList<>();
    AddMusicRecyclerViewAdapter addMusicRecyclerViewAdapter;

    float y;
    GestureDetector gestureScanner;

    CallbackAddMusicDownButton callbackAddMusicDownButton;

    private void initResources(){
        // The adapter gets whichever list the field holds at view creation: the constructor's list
        // or the empty default.
        addMusicRecyclerViewAdapter = new AddMusicRecyclerViewAdapter(requireContext(), musicItemArrayList);

        linearLayoutManager = new LinearLayoutManager(requireContext());
        recyclerView_addMusic_music.setLayoutManager(linearLayoutManager);
        recyclerView_addMusic_music.setAdapter(addMusicRecyclerViewAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        y = 0;
    }

    /**
     * Assumes the view has been created: the adapter is dereferenced without a check, so calling
     * this before onCreateView throws.
     */
    public void updateData(ArrayList<SoundsItem> musicItemArrayList){
        this.musicItemArrayList = musicItemArrayList;

        addMusicRecyclerViewAdapter.updateData(musicItemArrayList);
    }

    public void updateMusicItem(SoundsItem musicItem, int position){
        // position must be within the current list, or ArrayList.set throws
        // IndexOutOfBoundsException before the adapter is touched.
        this.musicItemArrayList.set(position, musicItem);
        addMusicRecyclerViewAdapter.updateMusicItem(musicItem, position);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true here makes the detector report the down event as handled, so the
        // top-of-list touch listener consumes it.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {}

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            float maxX;
            float minX;

            // Orders the two x positions so maxX - minX is the horizontal distance regardless of
            // direction.
            if (e1.getX()-e2.getX()  > 0) {
                maxX = e1.getX();
                minX = e2.getX();
            }else{

                maxX = e2.getX();
                minX = e1.getX();
            }
            // Move Down, with little horizontal movement
            if (e1.getY() < e2.getY()){
                if (maxX - minX < 30){
                    if (callbackAddMusicDownButton != null){
                        callbackAddMusicDownButton.addMusicDownButtonClicked();
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return true;
    }

    public void updateAdapterData(ArrayList<SoundsItem> musicItemArrayList) {
        // Unlike updateData, a call made before the adapter exists is ignored entirely, and the
        // given list is not stored for later use.
        if (addMusicRecyclerViewAdapter != null) {
            this.musicItemArrayList = musicItemArrayList;
            addMusicRecyclerViewAdapter.updateData(musicItemArrayList);

        }
    }

    @Override
    public void update(Observable o, Object arg) {

    }

    /**
     * Implemented by the host to react to a close request from the button or the downward fling.
     */
    public interface CallbackAddMusicDownButton{
        void addMusicDownButtonClicked();
    }
}
