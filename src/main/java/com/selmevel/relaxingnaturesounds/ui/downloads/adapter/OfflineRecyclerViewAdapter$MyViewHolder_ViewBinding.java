/*
 * Fills each view field of the offline list's row holder from the inflated row, and clears those
 * fields again on unbind. The constructor looks up every field by resource id with
 * Utils.findRequiredViewAsType, which fails when the id is absent or the view has another type.
 * unbind nulls the same fields and drops the target, so a second unbind throws. Both are marked to
 * run on the UI thread.
 */
package com.selmevel.relaxingnaturesounds.ui.downloads.adapter;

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

public class OfflineRecyclerViewAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields get filled. It becomes null once unbind has run, and that is how a
   * repeated unbind is detected.
   */
  private OfflineRecyclerViewAdapter.MyViewHolder target;

  @UiThread
  public OfflineRecyclerViewAdapter$MyViewHolder_ViewBinding(OfflineRecyclerViewAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Every lookup is required. The adapter passes both the sound and the music row layouts
    // through this binding, so both layouts must contain all fifteen ids with matching widget
    // types, or creating a holder throws. The quoted string names the field in the error message.
    target.imageView_homeSoundItem_roundedImageView = Utils.findRequiredViewAsType(source, R.id.imageView_homeSoundItem_roundedImageView, "field 'imageView_homeSoundItem_roundedImageView'", ImageView.class);
    target.textView_homeSoundItem_soundName = Utils.findRequiredViewAsType(source, R.id.textView_homeSoundItem_soundName, "field 'textView_homeSoundItem_soundName'", TextView.class);
    target.imageView_homeSoundItem_volume = Utils.findRequiredViewAsType(source, R.id.imageView_homeSoundItem_volume, "field 'imageView_homeSoundItem_volume'", ImageView.class);
    target.imageView_homeSoundItem_play = Utils.findRequiredViewAsType(source, R.id.imageView_homeSoundItem_play, "field 'imageView_homeSoundItem_play'", ImageView.class);
    target.seekBar_homeSoundItem_volume = Utils.findRequiredViewAsType(source, R.id.seekBar_homeSoundItem_volume, "field 'seekBar_homeSoundItem_volume'", SeekBar.class);
    target.container_fav_del = Utils.findRequiredViewAsType(source, R.id.container_fav_del, "field 'container_fav_del'", LinearLayout.class);
    target.frame_item_fav = Utils.findRequiredViewAsType(source, R.id.frame_item_fav, "field 'frame_item_fav'", FrameLayout.class);
    target.frameLayout_homeSoundItem_container = Utils.findRequiredViewAsType(source, R.id.frameLayout_homeSoundItem_container, "field 'frameLayout_homeSoundItem_container'", FrameLayout.class);
    target.img_item_fav = Utils.findRequiredViewAsType(source, R.id.img_item_fav, "field 'img_item_fav'", ImageView.class);
    target.frame_item_del = Utils.findRequiredViewAsType(source, R.id.frame_item_del, "field 'frame_item_del'", FrameLayout.class);
    target.img_item_del = Utils.findRequiredViewAsType(source, R.id.img_item_del, "field 'img_item_del'", ImageView.class);
    target.frameLayout_homeSoundItem_accent = Utils.findRequiredViewAsType(source, R.id.frameLayout_homeSoundItem_accent, "field 'frameLayout_homeSoundItem_accent'", FrameLayout.class);
    target.textView_homeSoundItem_soundPrice = Utils.findRequiredViewAsType(source, R.id.textView_homeSoundItem_soundPrice, "field 'textView_homeSoundItem_soundPrice'", TextView.class);
    target.imageView_homeSoundItem_download = Utils.findRequiredViewAsType(source, R.id.imageView_homeSoundItem_download, "field 'imageView_homeSoundItem_download'", ImageView.class);
    target.imageView_homeSoundItem_playDownloaded = Utils.findRequiredViewAsType(source, R.id.imageView_homeSoundItem_playDownloaded, "field 'imageView_homeSoundItem_playDownloaded'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field is nulled before the views are cleared. A
    // later call therefore finds null and throws at the check below, instead of clearing twice.
    OfflineRecyclerViewAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each view reference is dropped so the holder stops keeping the row's views reachable after
    // unbinding.
    target.imageView_homeSoundItem_roundedImageView = null;
    target.textView_homeSoundItem_soundName = null;
    target.imageView_homeSoundItem_volume = null;
    target.imageView_homeSoundItem_play = null;
    target.seekBar_homeSoundItem_volume = null;
    target.container_fav_del = null;
    target.frame_item_fav = null;
    target.frameLayout_homeSoundItem_container = null;
    target.img_item_fav = null;
    target.frame_item_del = null;
    target.img_item_del = null;
    target.frameLayout_homeSoundItem_accent = null;
    target.textView_homeSoundItem_soundPrice = null;
    target.imageView_homeSoundItem_download = null;
    target.imageView_homeSoundItem_playDownloaded = null;
  }
}
