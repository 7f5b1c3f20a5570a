/*
 * Looks up the RecyclerView, spinner and SwipeRefreshLayout of OnlineMusicFragment by id in the
 * inflated layout and assigns them to its fields; unbind sets them back to null.
 * findRequiredViewAsType fails during binding when a view is missing or has another type, so these
 * ids must exist in the page layout.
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

public class OnlineMusicFragment_ViewBinding implements Unbinder {
  private OnlineMusicFragment target;

  @UiThread
  public OnlineMusicFragment_ViewBinding(OnlineMusicFragment target, View source) {
    this.target = target;

    target.recyclerView_category_sounds = Utils.findRequiredViewAsType(source, R.id.recyclerView_category_sounds, "field 'recyclerView_category_sounds'", RecyclerView.class);
    target.spinKitView_category_loading = Utils.findRequiredViewAsType(source, R.id.spinKitView_category_loading, "field 'spinKitView_category_loading'", SpinKitView.class);
    target.swipeRefresh_category_reload = Utils.findRequiredViewAsType(source, R.id.swipeRefresh_category_reload, "field 'swipeRefresh_category_reload'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnlineMusicFragment target = this.target;
    // Unbinding twice throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView_category_sounds = null;
    target.spinKitView_category_loading = null;
    target.swipeRefresh_category_reload = null;
  }
}
