/*
 * Looks up the five views of the categories pager layout by id and stores them in the matching
 * DownloadsRootFragment fields, which setupViewPager and the broadcast receiver then use. Each
 * lookup throws when its id is missing or its view has another type, and unbind throws if it is
 * called a second time.
 */
package com.selmevel.relaxingnaturesounds.ui.downloads;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.tabs.TabLayout;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.uicomponents.TouchInterceptViewPager;

public class DownloadsRootFragment_ViewBinding implements Unbinder {
  private DownloadsRootFragment target;

  @UiThread
  public DownloadsRootFragment_ViewBinding(DownloadsRootFragment target, View source) {
    this.target = target;

    // The pager must be the TouchInterceptViewPager subclass, because the receiver calls
    // setTouchIntercept on it.
    target.viewPager_categoriesViewPager_categoryPager = Utils.findRequiredViewAsType(source, R.id.viewPager_categoriesViewPager_categoryPager, "field 'viewPager_categoriesViewPager_categoryPager'", TouchInterceptViewPager.class);
    target.spinKitView_categoriesViewPager_loading = Utils.findRequiredViewAsType(source, R.id.spinKitView_categoriesViewPager_loading, "field 'spinKitView_categoriesViewPager_loading'", SpinKitView.class);
    target.textView_categoriesViewPager_noItemFound = Utils.findRequiredViewAsType(source, R.id.textView_categoriesViewPager_noItemFound, "field 'textView_categoriesViewPager_noItemFound'", TextView.class);
    target.tabLayout_categoriesViewPager_categoryTabs = Utils.findRequiredViewAsType(source, R.id.tabLayout_categoriesViewPager_categoryTabs, "field 'tabLayout_categoriesViewPager_categoryTabs'", TabLayout.class);
    target.swipeRefresh_categoriesViewPager_reload = Utils.findRequiredViewAsType(source, R.id.swipeRefresh_categoriesViewPager_reload, "field 'swipeRefresh_categoriesViewPager_reload'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadsRootFragment target = this.target;
    // The target is cleared just below, so this check is what rejects a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting these to null is what makes the receiver's null check skip broadcasts after
    // unbinding.
    target.viewPager_categoriesViewPager_categoryPager = null;
    target.spinKitView_categoriesViewPager_loading = null;
    target.textView_categoriesViewPager_noItemFound = null;
    target.tabLayout_categoriesViewPager_categoryTabs = null;
    target.swipeRefresh_categoriesViewPager_reload = null;
  }
}
