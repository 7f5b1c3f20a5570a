/*
 * The constructor looks up three views in the inflated layout and stores them in the fragment's
 * fields, and unbind sets those fields back to null. unbind works once per binding object; a
 * second call throws IllegalStateException. Views should not be used after unbind, as the fields
 * are null.
 */
package com.selmevel.relaxingnaturesounds.ui.detailsmelodies.fragment.addmusic;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmevel.relaxingnaturesounds.R;

/**
 * Fills the three view fields of AddMusicFragment. Each lookup throws if the id is missing from the
 * layout or the view has another type.
 */
public class AddMusicFragment_ViewBinding implements Unbinder {
  private AddMusicFragment target;

  @UiThread
  public AddMusicFragment_ViewBinding(AddMusicFragment target, View source) {
    this.target = target;

    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mainLayout'", LinearLayout.class);
    target.imageView_addMusic_moveDown = Utils.findRequiredViewAsType(source, R.id.imageView_addMusic_moveDown, "field 'imageView_addMusic_moveDown'", ImageView.class);
    target.recyclerView_addMusic_music = Utils.findRequiredViewAsType(source, R.id.recyclerView_addMusic_music, "field 'recyclerView_addMusic_music'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddMusicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeated unbind detectable.
    this.target = null;

    target.mainLayout = null;
    target.imageView_addMusic_moveDown = null;
    target.recyclerView_addMusic_music = null;
  }
}
