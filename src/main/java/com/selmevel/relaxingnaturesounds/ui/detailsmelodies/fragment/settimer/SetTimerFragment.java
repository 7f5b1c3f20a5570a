/*
 * Shows a horizontal wheel of preset durations, from 3 minutes to 10 hours, and turns the chosen
 * entry into seconds. Turning the wheel recomputes timeInSec. The set button saves that value
 * through TimePrefs, then calls the host's setTimmer and then its close callback. The host is also
 * asked to close the panel by the down arrow and by a downward fling on the base layout, which the
 * GestureDetector passes to onFling. Each callback call is skipped when no host was given.
 */
package com.selmevel.relaxingnaturesounds.ui.detailsmelodies.fragment.settimer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.base.BaseFragment;
import com.selmevel.relaxingnaturesounds.ui.detailsmelodies.fragment.settimer.adapter.TimmerAdapter;
import com.selmevel.relaxingnaturesounds.utils.TimePrefs;

import java.util.Observable;

public class SetTimerFragment extends BaseFragment implements GestureDetector.OnGestureListener {

    @BindView(R.id.imageView_setTimmer_moveDown)
    ImageView imageView_setTimmer_moveDown;

    @BindView(R.id.button_setTimmer_set)
    Button button_setTimmer_set;

    @BindView(R.id.hour_horizontal)
    AbstractWheel abstractWheel;

    @BindView(R.id.linearLayout_setTimer_base)
    LinearLayout linearLayout_setTimer_base;

    /**
     * Wheel entries as hours:minutes; the wheel index picks an entry here, and TimmerAdapter gets
     * this same array, so the order must match what the wheel shows.
     */
    String[] time = {"00:03", "00:05", "00:15", "00:30", "00:45", "01:00", "01:30", "02:00", "02:30", "03:00", "03:30", "04:00", "04:30"
            , "05:00", "05:30", "06:00", "06:30", "07:00", "07:30", "08:00", "08:30", "09:00", "09:30", "10:00"};
    /**
     * Starts at 180, the value of the first entry (3 × 60), so pressing set before the wheel
     * reports a change saves 3 minutes.
     */
    long timeInSec = 180;

    private GestureDetector gestureScanner;

    /**
     * Host to tell when to apply the timer or close; it stays null after the no-argument
     * constructor, and then every handler returns without acting.
     */
    CallbackSetTimmerDownButton callbackSetTimmerDownButton;

    /**
     * Kept because the framework recreates fragments through a public no-argument constructor;
     * such an instance has no callback.
     */
    public SetTimerFragment() {

    }

    @SuppressLint("ValidFragment")
    public SetTimerFragment(CallbackSetTimmerDownButton callbackSetTimmerDownButton) {
        this.callbackSetTimmerDownButton = callbackSetTimmerDownButton;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_timmer, container, false);
        // Binding has to come before initResources and addListener, which both use the bound
        // views.
        ButterKnife.bind(this, view);
        initResources();
        addListener();
        // The touch listener reads this field only when a touch arrives, so creating it after
        // addListener works.
        gestureScanner = new GestureDetector(this);
        return view;
    }

    private void addListener() {
        imageView_setTimmer_moveDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callbackSetTimmerDownButton == null) return;
                callbackSetTimmerDownButton.setTimmerDownButtonClicked();
            }
        });

        abstractWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                try {
                    // Reset first, because each part below only adds when it is above zero:
                    // "02:00" gives 7200 and the minute part adds nothing.
                    timeInSec = 0;
                    // "01:30" splits into "01" and "30", giving 1 × 3600 + 30 × 60 = 5400.
                    String[] hoursAndMinutes = time[newValue].split(":");
                    if (Integer.parseInt(hoursAndMinutes[0].trim()) > 0)
                        timeInSec = Integer.parseInt(hoursAndMinutes[0].trim()) * 60 * 60;
                    if (Integer.parseInt(hoursAndMinutes[1].trim()) > 0)
                        timeInSec += Integer.parseInt(hoursAndMinutes[1].trim()) * 60;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        button_setTimmer_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callbackSetTimmerDownButton == null) return;
                // The seconds are stored before either callback runs; requireContext throws if the
                // fragment is not attached.
                TimePrefs.getInstance(requireContext()).saveTime(timeInSec);
                callbackSetTimmerDownButton.setTimmer();
                // This is the same close call the down arrow makes, so setting a timer also closes
                // the panel.
                callbackSetTimmerDownButton.setTimmerDownButtonClicked();
            }
        });

        linearLayout_setTimer_base.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector's result decides whether the layout keeps receiving the rest of the
                // gesture; see onDown.
                return gestureScanner.onTouchEvent(event);
            }
        });
    }

    private void initResources() {
        abstractWheel.setViewAdapter(new TimmerAdapter(requireContext(), time));
    }

    @Override
    public void update(Observable o, Object arg) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Order the two X positions so maxX - minX is the horizontal travel whatever the direction.
        // For example, 215 and 200 give 15, which is under the 30-pixel limit.
        float maxX, minX;
        if (e1.getX() - e2.getX() > 0) {
            maxX = e1.getX();
            minX = e2.getX();
        } else {
            maxX = e2.getX();
            minX = e1.getX();
        }
        // A mostly vertical downward fling closes the timer panel
        if (e1.getY() < e2.getY() && ((maxX - minX) < 30) && callbackSetTimmerDownButton != null) {
            callbackSetTimmerDownButton.setTimmerDownButtonClicked();
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true for the down event lets the layout receive the later move and up events;
        // without them onFling would never be called.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Implemented by the host. setTimmerDownButtonClicked is called on an arrow click, on a
     * downward fling and after set, while setTimmer is called only after the time has been saved.
     */
    public interface CallbackSetTimmerDownButton {

        void setTimmerDownButtonClicked();
        void setTimmer();

    }
}
