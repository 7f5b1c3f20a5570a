/*
 * Connects the three views of OnlineSoundFragment to its fields and clears them again. The
 * constructor looks each id up in the inflated view and stores the typed view in the fragment,
 * failing when a required view is missing or has another type. unbind nulls the same fields and
 * drops the target.
 */
package com.selmevel.relaxingnaturesounds.ui.marketplace;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.ybq.android.spinkit.SpinKitView;
import com.selmevel.relaxingnaturesounds.R;

public class OnlineSoundFragment_ViewBinding implements Unbinder {
  private OnlineSoundFragment target;

  @UiThread
  public OnlineSoundFragment_ViewBinding(OnlineSoundFragment target, View source) {
    this.target = target;

    target.recyclerView_category_sounds = Utils.findRequiredViewAsType(source, R.id.recyclerView_category_sounds, "field 'recyclerView_category_sounds'", RecyclerView.class);
    target.spinKitView_category_loading = Utils.findRequiredViewAsType(source, R.id.spinKitView_category_loading, "field 'spinKitView_category_loading'", SpinKitView.class);
    target.swipeRefresh_category_reload = Utils.findRequiredViewAsType(source, R.id.swipeRefresh_category_reload, "field 'swipeRefresh_category_reload'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnlineSoundFragment target = this.target;
    // Because target is set to null below, a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView_category_sounds = null;
    target.spinKitView_category_loading = null;
    target.swipeRefresh_category_reload = null;
  }
}
