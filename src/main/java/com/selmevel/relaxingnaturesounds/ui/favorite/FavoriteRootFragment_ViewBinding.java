/*
 * Fills the five view fields of a FavoriteRootFragment from its inflated layout and clears them on
 * unbind. The constructor looks up each view by id inside the source view, checks it is of the
 * expected class and assigns it, so the fragment's code can use the fields right after binding.
 * Unbind nulls the same five fields and drops the target.
 */
package com.selmevel.relaxingnaturesounds.ui.favorite;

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

public class FavoriteRootFragment_ViewBinding implements Unbinder {
  private FavoriteRootFragment target;

  @UiThread
  public FavoriteRootFragment_ViewBinding(FavoriteRootFragment target, View source) {
    this.target = target;

    // The pager is looked up as TouchInterceptViewPager, the subclass the fragment needs in order
    // to set touch interception.
    target.viewPager_categoriesViewPager_categoryPager = Utils.findRequiredViewAsType(source, R.id.viewPager_categoriesViewPager_categoryPager, "field 'viewPager_categoriesViewPager_categoryPager'", TouchInterceptViewPager.class);
    target.spinKitView_categoriesViewPager_loading = Utils.findRequiredViewAsType(source, R.id.spinKitView_categoriesViewPager_loading, "field 'spinKitView_categoriesViewPager_loading'", SpinKitView.class);
    target.textView_categoriesViewPager_noItemFound = Utils.findRequiredViewAsType(source, R.id.textView_categoriesViewPager_noItemFound, "field 'textView_categoriesViewPager_noItemFound'", TextView.class);
    target.tabLayout_categoriesViewPager_categoryTabs = Utils.findRequiredViewAsType(source, R.id.tabLayout_categoriesViewPager_categoryTabs, "field 'tabLayout_categoriesViewPager_categoryTabs'", TabLayout.class);
    target.swipeRefresh_categoriesViewPager_reload = Utils.findRequiredViewAsType(source, R.id.swipeRefresh_categoriesViewPager_reload, "field 'swipeRefresh_categoriesViewPager_reload'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteRootFragment target = this.target;
    // A repeat call throws because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's view fields are null; its broadcast receiver tests the pager for
    // null before using it.
    target.viewPager_categoriesViewPager_categoryPager = null;
    target.spinKitView_categoriesViewPager_loading = null;
    target.textView_categoriesViewPager_noItemFound = null;
    target.tabLayout_categoriesViewPager_categoryTabs = null;
    target.swipeRefresh_categoriesViewPager_reload = null;
  }
}
