/*
 * Connects an OfflineMusicFragment to the three views of its layout and later disconnects it. The
 * constructor finds each view by id inside the given root view, checks its class and stores it in
 * the fragment's matching field. Unbind clears those fields and the stored target, so each binding
 * is used only once.
 */
package com.selmevel.relaxingnaturesounds.ui.downloads;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.ybq.android.spinkit.SpinKitView;
import com.selmevel.relaxingnaturesounds.R;

public class OfflineMusicFragment_ViewBinding implements Unbinder {
  private OfflineMusicFragment target;

  @UiThread
  public OfflineMusicFragment_ViewBinding(OfflineMusicFragment target, View source) {
    this.target = target;

    target.recyclerView_category_sounds = Utils.findRequiredViewAsType(source, R.id.recyclerView_category_sounds, "field 'recyclerView_category_sounds'", RecyclerView.class);
    target.spinKitView_category_loading = Utils.findRequiredViewAsType(source, R.id.spinKitView_category_loading, "field 'spinKitView_category_loading'", SpinKitView.class);
    target.swipeRefresh_category_reload = Utils.findRequiredViewAsType(source, R.id.swipeRefresh_category_reload, "field 'swipeRefresh_category_reload'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfflineMusicFragment target = this.target;
    // A second call finds the target already cleared and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView_category_sounds = null;
    target.spinKitView_category_loading = null;
    target.swipeRefresh_category_reload = null;
  }
}
