/*
 * Common RecyclerView holder base that only passes the item view to the superclass, giving
 * online-list holders one shared type.
 */
package com.selmevel.relaxingnaturesounds.ui.marketplace.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BaseOnlineViewHolder extends RecyclerView.ViewHolder {
    public BaseOnlineViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
