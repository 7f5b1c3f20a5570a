/*
 * Fills and clears the view fields of an OnlineSoundViewHolder. ButterKnife.bind, called from the
 * holder's constructor, creates this class by name. Its constructor looks up each of the nineteen
 * ids in the row view and stores the cast result in the matching holder field. The binding keeps
 * its own reference to the holder so unbind can later set those same fields to null, after which
 * the binding is spent and a second unbind throws. Construction is marked for the UI thread, and
 * it succeeds only when every id is present with the expected view class.
 */
package com.selmevel.relaxingnaturesounds.ui.marketplace.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.ybq.android.spinkit.SpinKitView;
import com.selmevel.relaxingnaturesounds.R;

public class OnlineSoundViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are bound. It is null once unbind has run, which is how repeated
   * unbind calls are detected.
   */
  private OnlineSoundViewHolder target;

  /**
   * source is the row view searched for each id, and target receives the results.
   */
  @UiThread
  public OnlineSoundViewHolder_ViewBinding(OnlineSoundViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the quoted field when an id is
    // absent or its view has another class. For example, a row layout without the download count
    // text fails here with a message that includes field 'textView_home_downloadCount'. The
    // lookups are independent of each other, so the order of these assignments does not matter.
    target.imageView_homeSoundItem_roundedImageView = Utils.findRequiredViewAsType(source, R.id.imageView_homeSoundItem_roundedImageView, "field 'imageView_homeSoundItem_roundedImageView'", ImageView.class);
    target.textView_homeSoundItem_soundName = Utils.findRequiredViewAsType(source, R.id.textView_homeSoundItem_soundName, "field 'textView_homeSoundItem_soundName'", TextView.class);
    target.imageView_homeSoundItem_volume = Utils.findRequiredViewAsType(source, R.id.imageView_homeSoundItem_volume, "field 'imageView_homeSoundItem_volume'", ImageView.class);
    target.imageView_homeSoundItem_play = Utils.findRequiredViewAsType(source, R.id.imageView_homeSoundItem_play, "field 'imageView_homeSoundItem_play'", ImageView.class);
    target.seekBar_homeSoundItem_volume = Utils.findRequiredViewAsType(source, R.id.seekBar_homeSoundItem_volume, "field 'seekBar_homeSoundItem_volume'", SeekBar.class);
    target.container_fav_del = Utils.findRequiredViewAsType(source, R.id.container_fav_del, "field 'container_fav_del'", LinearLayout.class);
    target.frameLayout_homeSoundItem_container = Utils.findRequiredViewAsType(source, R.id.frameLayout_homeSoundItem_container, "field 'frameLayout_homeSoundItem_container'", FrameLayout.class);
    target.frame_item_fav = Utils.findRequiredViewAsType(source, R.id.frame_item_fav, "field 'frame_item_fav'", FrameLayout.class);
    target.img_item_fav = Utils.findRequiredViewAsType(source, R.id.img_item_fav, "field 'img_item_fav'", ImageView.class);
    target.frame_item_del = Utils.findRequiredViewAsType(source, R.id.frame_item_del, "field 'frame_item_del'", FrameLayout.class);
    target.img_item_del = Utils.findRequiredViewAsType(source, R.id.img_item_del, "field 'img_item_del'", ImageView.class);
    target.frameLayout_homeSoundItem_accent = Utils.findRequiredViewAsType(source, R.id.frameLayout_homeSoundItem_accent, "field 'frameLayout_homeSoundItem_accent'", FrameLayout.class);
    target.textView_homeSoundItem_soundPrice = Utils.findRequiredViewAsType(source, R.id.textView_homeSoundItem_soundPrice, "field 'textView_homeSoundItem_soundPrice'", TextView.class);
    target.imageView_homeSoundItem_download = Utils.findRequiredViewAsType(source, R.id.imageView_homeSoundItem_download, "field 'imageView_homeSoundItem_download'", ImageView.class);
    target.circularProgressIndicator_homeSoundItem_downloadProgress = Utils.findRequiredViewAsType(source, R.id.circularProgressIndicator_homeSoundItem_downloadProgress, "field 'circularProgressIndicator_homeSoundItem_downloadProgress'", CircularProgressIndicator.class);
    target.spinKitView_homeSoundItem_buffering = Utils.findRequiredViewAsType(source, R.id.spinKitView_homeSoundItem_buffering, "field 'spinKitView_homeSoundItem_buffering'", SpinKitView.class);
    target.imageView_homeSoundItem_playDownloaded = Utils.findRequiredViewAsType(source, R.id.imageView_homeSoundItem_playDownloaded, "field 'imageView_homeSoundItem_playDownloaded'", ImageView.class);
    target.constraintLayout_home_downloadContainer = Utils.findRequiredViewAsType(source, R.id.constraintLayout_home_downloadContainer, "field 'constraintLayout_home_downloadContainer'", ConstraintLayout.class);
    target.textView_home_downloadCount = Utils.findRequiredViewAsType(source, R.id.textView_home_downloadCount, "field 'textView_home_downloadCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The binding's reference is read into a local and cleared before the holder fields are
    // touched, so any later entry into this method trips the guard.
    OnlineSoundViewHolder target = this.target;
    // A second call finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the row's views be garbage collected even while the
    // holder object itself is still reachable.
    target.imageView_homeSoundItem_roundedImageView = null;
    target.textView_homeSoundItem_soundName = null;
    target.imageView_homeSoundItem_volume = null;
    target.imageView_homeSoundItem_play = null;
    target.seekBar_homeSoundItem_volume = null;
    target.container_fav_del = null;
    target.frameLayout_homeSoundItem_container = null;
    target.frame_item_fav = null;
    target.img_item_fav = null;
    target.frame_item_del = null;
    target.img_item_del = null;
    target.frameLayout_homeSoundItem_accent = null;
    target.textView_homeSoundItem_soundPrice = null;
    target.imageView_homeSoundItem_download = null;
    target.circularProgressIndicator_homeSoundItem_downloadProgress = null;
    target.spinKitView_homeSoundItem_buffering = null;
    target.imageView_homeSoundItem_playDownloaded = null;
    target.constraintLayout_home_downloadContainer = null;
    target.textView_home_downloadCount = null;
  }
}
