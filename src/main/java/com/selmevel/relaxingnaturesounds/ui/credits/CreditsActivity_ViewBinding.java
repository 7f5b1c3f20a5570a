/*
 * Assigns CreditsActivity's two view fields from its layout and clears them on unbind. The
 * one-argument constructor searches the window's decor view. Each lookup throws if its view is
 * missing or has the wrong type.
 */
package com.selmevel.relaxingnaturesounds.ui.credits;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmevel.relaxingnaturesounds.R;

public class CreditsActivity_ViewBinding implements Unbinder {
  private CreditsActivity target;

  @UiThread
  public CreditsActivity_ViewBinding(CreditsActivity target) {
    // The decor view is the window root, so both ids are searched across all content set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreditsActivity_ViewBinding(CreditsActivity target, View source) {
    this.target = target;

    // The quoted field name appears in the exception raised when the view cannot be found.
    target.linearLayout_credits_container = Utils.findRequiredViewAsType(source, R.id.linearLayout_credits_container, "field 'linearLayout_credits_container'", LinearLayout.class);
    target.imageView_credits_back = Utils.findRequiredViewAsType(source, R.id.imageView_credits_back, "field 'imageView_credits_back'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreditsActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearLayout_credits_container = null;
    target.imageView_credits_back = null;
  }
}
