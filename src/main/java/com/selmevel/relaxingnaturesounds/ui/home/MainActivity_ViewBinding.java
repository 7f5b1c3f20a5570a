/*
 * Copies six views of MainActivity into its fields by id and clears them again on unbind. Each
 * lookup throws if the id is absent under the source view or the view has a different type, so the
 * activity's layout must contain all six views.
 */
package com.selmevel.relaxingnaturesounds.ui.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmevel.relaxingnaturesounds.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.drawer_layout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer_layout'", DrawerLayout.class);
    target.linearLayout_home_container = Utils.findRequiredViewAsType(source, R.id.linearLayout_home_container, "field 'linearLayout_home_container'", LinearLayout.class);
    target.text_home_time = Utils.findRequiredViewAsType(source, R.id.text_home_time, "field 'text_home_time'", TextView.class);
    target.container_fragments = Utils.findRequiredViewAsType(source, R.id.container_fragments, "field 'container_fragments'", FrameLayout.class);
    target.list_menu_home = Utils.findRequiredViewAsType(source, R.id.list_menu_home, "field 'list_menu_home'", ListView.class);
    target.textView_home_title = Utils.findRequiredViewAsType(source, R.id.textView_home_title, "field 'textView_home_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's view fields hold null until a new binding assigns them again.
    target.drawer_layout = null;
    target.linearLayout_home_container = null;
    target.text_home_time = null;
    target.container_fragments = null;
    target.list_menu_home = null;
    target.textView_home_title = null;
  }
}
