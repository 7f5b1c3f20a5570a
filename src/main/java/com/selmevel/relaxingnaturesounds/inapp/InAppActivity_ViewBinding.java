/*
 * A ButterKnife binding that fills InAppActivity's four view fields from a source view and clears
 * them again on unbind. The single-argument constructor uses the activity window's decor view as
 * the source.
 */
package com.selmevel.relaxingnaturesounds.inapp;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmevel.relaxingnaturesounds.R;

public class InAppActivity_ViewBinding implements Unbinder {
  private InAppActivity target;

  @UiThread
  public InAppActivity_ViewBinding(InAppActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InAppActivity_ViewBinding(InAppActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has a different type; the quoted field description
    // appears in the error message.
    target.frame_inapp_back = Utils.findRequiredViewAsType(source, R.id.frame_inapp_back, "field 'frame_inapp_back'", FrameLayout.class);
    target.txt_inapp_monthly = Utils.findRequiredViewAsType(source, R.id.txt_inapp_monthly, "field 'txt_inapp_monthly'", TextView.class);
    target.txt_inapp_yearly = Utils.findRequiredViewAsType(source, R.id.txt_inapp_yearly, "field 'txt_inapp_yearly'", TextView.class);
    target.txt_inapp_promotion = Utils.findRequiredViewAsType(source, R.id.txt_inapp_promotion, "field 'txt_inapp_promotion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InAppActivity target = this.target;
    // The target is nulled below, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frame_inapp_back = null;
    target.txt_inapp_monthly = null;
    target.txt_inapp_yearly = null;
    target.txt_inapp_promotion = null;
  }
}
