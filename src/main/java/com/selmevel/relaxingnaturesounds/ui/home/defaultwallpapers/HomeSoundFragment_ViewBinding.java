/*
 * Looks up the fragment's RecyclerView by id under the given source view and stores it in
 * recyclerView_home_sounds, then clears it on unbind. The constructor throws if the view is
 * missing or has another type, and unbind throws IllegalStateException if it is called a second
 * time.
 */
package com.selmevel.relaxingnaturesounds.ui.home.defaultwallpapers;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmevel.relaxingnaturesounds.R;

public class HomeSoundFragment_ViewBinding implements Unbinder {
  private HomeSoundFragment target;

  @UiThread
  public HomeSoundFragment_ViewBinding(HomeSoundFragment target, View source) {
    this.target = target;

    target.recyclerView_home_sounds = Utils.findRequiredViewAsType(source, R.id.recyclerView_home_sounds, "field 'recyclerView_home_sounds'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeSoundFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView_home_sounds = null;
  }
}
