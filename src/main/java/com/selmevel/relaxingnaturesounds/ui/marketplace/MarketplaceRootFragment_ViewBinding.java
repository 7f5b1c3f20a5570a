/*
 * Looks up the three required views of MarketplaceRootFragment by id in the inflated layout and
 * assigns them to its fields; unbind sets them back to null. findRequiredViewAsType fails during
 * binding when a view is missing or has another type, so the layout and the fields must stay in
 * step. The pager and tab layout are not bound here; MarketplaceRootFragment.init finds them
 * itself.
 */
package com.selmevel.relaxingnaturesounds.ui.marketplace;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.ybq.android.spinkit.SpinKitView;
import com.selmevel.relaxingnaturesounds.R;

public class MarketplaceRootFragment_ViewBinding implements Unbinder {
  private MarketplaceRootFragment target;

  @UiThread
  public MarketplaceRootFragment_ViewBinding(MarketplaceRootFragment target, View source) {
    this.target = target;

    target.spinKitView_marketPlace_loading = Utils.findRequiredViewAsType(source, R.id.spinKitView_categoriesViewPager_loading, "field 'spinKitView_marketPlace_loading'", SpinKitView.class);
    target.textView_marketplace_noInternetConnection = Utils.findRequiredViewAsType(source, R.id.textView_categoriesViewPager_noInternetConnection, "field 'textView_marketplace_noInternetConnection'", TextView.class);
    target.swipeRefresh_marketPlace_reload = Utils.findRequiredViewAsType(source, R.id.swipeRefresh_categoriesViewPager_reload, "field 'swipeRefresh_marketPlace_reload'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MarketplaceRootFragment target = this.target;
    // Unbinding a second time throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinKitView_marketPlace_loading = null;
    target.textView_marketplace_noInternetConnection = null;
    target.swipeRefresh_marketPlace_reload = null;
  }
}
