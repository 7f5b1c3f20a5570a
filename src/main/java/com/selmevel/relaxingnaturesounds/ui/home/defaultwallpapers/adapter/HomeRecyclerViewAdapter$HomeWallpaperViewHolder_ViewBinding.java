/*
 * Binds the view fields of a home list row holder to views found by id in the row layout, and
 * clears them again on unbind. The constructor fills each field by looking its id up under the
 * given source view and checking the view's class, while unbind nulls every field and the stored
 * holder. Binding must come first, and unbind may run only once per binding object, since the
 * cleared holder reference is what marks it as finished.
 */
package com.selmevel.relaxingnaturesounds.ui.home.defaultwallpapers.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmevel.relaxingnaturesounds.R;

public class HomeRecyclerViewAdapter$HomeWallpaperViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields are written; set in the constructor and nulled by unbind, which is how a
     * repeated unbind is detected.
     */
    private HomeRecyclerViewAdapter.HomeWallpaperViewHolder target;

    /**
     * Must run on the UI thread. Each findRequiredViewAsType call fails if the id is absent under
     * source or the view is not of the requested class, and names the quoted field in its message,
     * so a layout missing any of these thirteen ids fails as soon as the holder is created rather
     * than later on use.
     */
    @UiThread
    public HomeRecyclerViewAdapter$HomeWallpaperViewHolder_ViewBinding(HomeRecyclerViewAdapter.HomeWallpaperViewHolder target, View source) {
        this.target = target;

        target.imageView_homeSoundItem_roundedImageView = Utils.findRequiredViewAsType(source, R.id.imageView_homeSoundItem_roundedImageView, "field 'imageView_homeSoundItem_roundedImageView'", ImageView.class);
        target.textView_homeSoundItem_soundName = Utils.findRequiredViewAsType(source, R.id.textView_homeSoundItem_soundName, "field 'textView_homeSoundItem_soundName'", TextView.class);
        target.imageView_homeSoundItem_volume = Utils.findRequiredViewAsType(source, R.id.imageView_homeSoundItem_volume, "field 'imageView_homeSoundItem_volume'", ImageView.class);
        target.imageView_homeSoundItem_play = Utils.findRequiredViewAsType(source, R.id.imageView_homeSoundItem_play, "field 'imageView_homeSoundItem_play'", ImageView.class);
        target.seekBar_homeSoundItem_volume = Utils.findRequiredViewAsType(source, R.id.seekBar_homeSoundItem_volume, "field 'seekBar_homeSoundItem_volume'", SeekBar.class);
        target.container_fav_del = Utils.findRequiredViewAsType(source, R.id.container_fav_del, "field 'container_fav_del'", LinearLayout.class);
        target.frame_item_fav = Utils.findRequiredViewAsType(source, R.id.frame_item_fav, "field 'frame_item_fav'", FrameLayout.class);
        target.img_item_fav = Utils.findRequiredViewAsType(source, R.id.img_item_fav, "field 'img_item_fav'", ImageView.class);
        target.frame_item_del = Utils.findRequiredViewAsType(source, R.id.frame_item_del, "field 'frame_item_del'", FrameLayout.class);
        target.img_item_del = Utils.findRequiredViewAsType(source, R.id.img_item_del, "field 'img_item_del'", ImageView.class);
        target.frameLayout_homeSoundItem_accent = Utils.findRequiredViewAsType(source, R.id.frameLayout_homeSoundItem_accent, "field 'frameLayout_homeSoundItem_accent'", FrameLayout.class);
        target.textView_homeSoundItem_soundPrice = Utils.findRequiredViewAsType(source, R.id.textView_homeSoundItem_soundPrice, "field 'textView_homeSoundItem_soundPrice'", TextView.class);
        target.imageView_homeSoundItem_download = Utils.findRequiredViewAsType(source, R.id.imageView_homeSoundItem_download, "field 'imageView_homeSoundItem_download'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The holder is read into a local and the field is cleared before the views are nulled, so
        // a second call finds null and throws instead of clearing twice.
        HomeRecyclerViewAdapter.HomeWallpaperViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping every view reference means the holder no longer keeps the row's views after
        // unbinding; any later access to these fields sees null.
        target.imageView_homeSoundItem_roundedImageView = null;
        target.textView_homeSoundItem_soundName = null;
        target.imageView_homeSoundItem_volume = null;
        target.imageView_homeSoundItem_play = null;
        target.seekBar_homeSoundItem_volume = null;
        target.container_fav_del = null;
        target.frame_item_fav = null;
        target.img_item_fav = null;
        target.frame_item_del = null;
        target.img_item_del = null;
        target.frameLayout_homeSoundItem_accent = null;
        target.textView_homeSoundItem_soundPrice = null;
        target.imageView_homeSoundItem_download = null;
    }
}
