/*
 * Takes the fragment's four views out of the inflated layout by id and stores them in its fields,
 * and unbind sets those fields back to null. Each lookup throws when its id is missing or the view
 * has another type.
 */
package com.selmevel.relaxingnaturesounds.ui.detailsmelodies.fragment.settimer;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import antistatic.spinnerwheel.AbstractWheel;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmevel.relaxingnaturesounds.R;

public class SetTimerFragment_ViewBinding implements Unbinder {
  private SetTimerFragment target;

  @UiThread
  public SetTimerFragment_ViewBinding(SetTimerFragment target, View source) {
    this.target = target;

    target.imageView_setTimmer_moveDown = Utils.findRequiredViewAsType(source, R.id.imageView_setTimmer_moveDown, "field 'imageView_setTimmer_moveDown'", ImageView.class);
    target.button_setTimmer_set = Utils.findRequiredViewAsType(source, R.id.button_setTimmer_set, "field 'button_setTimmer_set'", Button.class);
    // The wheel is found by hour_horizontal, so the layout must give its AbstractWheel that id.
    target.abstractWheel = Utils.findRequiredViewAsType(source, R.id.hour_horizontal, "field 'abstractWheel'", AbstractWheel.class);
    target.linearLayout_setTimer_base = Utils.findRequiredViewAsType(source, R.id.linearLayout_setTimer_base, "field 'linearLayout_setTimer_base'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetTimerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are, so a second unbind call fails at the check
    // above.
    this.target = null;

    target.imageView_setTimmer_moveDown = null;
    target.button_setTimmer_set = null;
    target.abstractWheel = null;
    target.linearLayout_setTimer_base = null;
  }
}
