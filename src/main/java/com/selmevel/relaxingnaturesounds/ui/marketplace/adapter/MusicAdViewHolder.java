package com.selmevel.relaxingnaturesounds.ui.marketplace.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.selmevel.relaxingnaturesounds.models.SoundsItem;

/**
 * The music list's promotion row. It is made ready once, when created, and then shows whichever
 * item it is bound to.
 */
public class MusicAdViewHolder extends SoundAdViewHolder {

    public MusicAdViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * A tap opens the store page of the item shown at that moment.
     */
    public void loadAd() {
        itemView.setOnClickListener(v -> openStore());
    }

    public void setItem(SoundsItem item) {
        show(item);
    }
}
