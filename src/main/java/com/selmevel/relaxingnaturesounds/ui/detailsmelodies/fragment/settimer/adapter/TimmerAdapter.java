package com.selmevel.relaxingnaturesounds.ui.detailsmelodies.fragment.settimer.adapter;

import android.content.Context;

import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

/**
 * The timer wheel's items: item i shows times[i].
 */
public class TimmerAdapter extends ArrayWheelAdapter<String> {

    public TimmerAdapter(Context context, String[] times) {
        super(context, times);
    }
}
