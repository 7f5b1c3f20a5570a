package com.selmevel.relaxingnaturesounds.ui.marketplace.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.models.enums.ListItemType;

/**
 * A promotion tile: the promoted app's icon and name; a tap opens its store page.
 */
public class SoundAdViewHolder extends BaseOnlineViewHolder {

    ImageView imageView_ad_icon;
    TextView textView_ad_name;
    SoundsItem item;

    public SoundAdViewHolder(@NonNull View itemView) {
        super(itemView);
        imageView_ad_icon = itemView.findViewById(R.id.imageView_ad_icon);
        textView_ad_name = itemView.findViewById(R.id.textView_ad_name);
    }

    public void loadAd(SoundsItem item) {
        show(item);
        itemView.setOnClickListener(v -> openStore());
    }

    void show(SoundsItem item) {
        this.item = item;
        textView_ad_name.setText(item.getName());
        Glide.with(itemView.getContext()).load(item.getWallpaperUrl()).into(imageView_ad_icon);
    }

    /**
     * Home's built-in promotions carry the store URL in soundRaw; marketplace PROMOTION items keep
     * the promoted package name in soundUrlOgg.
     */
    void openStore() {
        String url = ListItemType.AD.name().equalsIgnoreCase(item.getType())
                ? item.getSoundRaw()
                : "https://play.google.com/store/apps/details?id=" + item.getSoundUrlOgg();
        itemView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
