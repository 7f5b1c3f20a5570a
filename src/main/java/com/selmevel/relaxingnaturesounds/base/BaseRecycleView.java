package com.selmevel.relaxingnaturesounds.base;

import androidx.recyclerview.widget.RecyclerView;

import com.selmevel.relaxingnaturesounds.models.SoundsItem;

/**
 * A list adapter whose rows are SoundsItems.
 */
public abstract class BaseRecycleView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract SoundsItem getSoundItem(int position);
}
