/*
 * Holds references to one online sound row's child views so an adapter can update them without
 * repeated lookups. The constructor hands the row to ButterKnife, which fills each annotated field
 * through the matching OnlineSoundViewHolder_ViewBinding class in the same package. The fields
 * stay package-private so that class can assign them directly. Every field is set once the
 * constructor returns and stays set until that binding's unbind clears them.
 */
package com.selmevel.relaxingnaturesounds.ui.marketplace.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.ybq.android.spinkit.SpinKitView;
import com.selmevel.relaxingnaturesounds.R;

public class OnlineSoundViewHolder extends BaseOnlineViewHolder {

    /**
     * Each annotated field names the layout id it is taken from. A missing id or a mismatched view
     * type in the row layout makes binding fail inside the constructor rather than later, when the
     * adapter touches the field.
     */
    @BindView(R.id.imageView_homeSoundItem_roundedImageView)
    ImageView imageView_homeSoundItem_roundedImageView;

    @BindView(R.id.textView_homeSoundItem_soundName)
    TextView textView_homeSoundItem_soundName;

    @BindView(R.id.textView_homeSoundItem_soundPrice)
    TextView textView_homeSoundItem_soundPrice;

    @BindView(R.id.imageView_homeSoundItem_volume)
    ImageView imageView_homeSoundItem_volume;

    @BindView(R.id.imageView_homeSoundItem_play)
    ImageView imageView_homeSoundItem_play;

    @BindView(R.id.seekBar_homeSoundItem_volume)
    SeekBar seekBar_homeSoundItem_volume;

    @BindView(R.id.container_fav_del)
    LinearLayout container_fav_del;

    @BindView(R.id.frameLayout_homeSoundItem_container)
    FrameLayout frameLayout_homeSoundItem_container;

    @BindView(R.id.imageView_homeSoundItem_download)
    ImageView imageView_homeSoundItem_download;

    @BindView(R.id.circularProgressIndicator_homeSoundItem_downloadProgress)
    CircularProgressIndicator circularProgressIndicator_homeSoundItem_downloadProgress;

    @BindView(R.id.spinKitView_homeSoundItem_buffering)
    SpinKitView spinKitView_homeSoundItem_buffering;

    @BindView(R.id.imageView_homeSoundItem_playDownloaded)
    ImageView imageView_homeSoundItem_playDownloaded;

    @BindView(R.id.frame_item_fav)
    FrameLayout frame_item_fav;

    @BindView(R.id.img_item_fav)
    ImageView img_item_fav;

    @BindView(R.id.frame_item_del)
    FrameLayout frame_item_del;

    @BindView(R.id.img_item_del)
    ImageView img_item_del;

    @BindView(R.id.frameLayout_homeSoundItem_accent)
    FrameLayout frameLayout_homeSoundItem_accent;

    @BindView(R.id.constraintLayout_home_downloadContainer)
    ConstraintLayout constraintLayout_home_downloadContainer;

    @BindView(R.id.textView_home_downloadCount)
    TextView textView_home_downloadCount;

    /**
     * Expects itemView to be the inflated row that contains all nineteen bound ids with the
     * declared view classes.
     */
    public OnlineSoundViewHolder(@NonNull View itemView) {
        super(itemView);

        // Runs after super so the base holder has stored itemView first. The returned Unbinder is
        // not kept, so the view references live as long as the holder does.
        ButterKnife.bind(this, itemView);
    }
}
