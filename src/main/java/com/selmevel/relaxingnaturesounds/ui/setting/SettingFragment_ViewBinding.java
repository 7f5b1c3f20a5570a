/*
 * Fills and clears the ten view fields of a SettingFragment. The constructor looks up each id in
 * the fragment's inflated layout and casts it to the field's type. It fails with an
 * IllegalStateException naming the field when an id is absent or belongs to another view class.
 * unbind nulls the same ten fields once, and the held target reference doubles as the
 * already-unbound flag.
 */
package com.selmevel.relaxingnaturesounds.ui.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmevel.relaxingnaturesounds.R;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind runs. Its null state marks the binding as used up.
   */
  private SettingFragment target;

  /**
   * source must be the root inflated from fragment_setting, as passed to ButterKnife.bind in
   * onCreateView.
   */
  @UiThread
  public SettingFragment_ViewBinding(SettingFragment target, View source) {
    this.target = target;

    target.linear_settings_rateus = Utils.findRequiredViewAsType(source, R.id.linear_settings_rateus, "field 'linear_settings_rateus'", LinearLayout.class);
    target.linear_settings_support = Utils.findRequiredViewAsType(source, R.id.linear_settings_support, "field 'linear_settings_support'", LinearLayout.class);
    target.linear_settings_terms = Utils.findRequiredViewAsType(source, R.id.linear_settings_terms, "field 'linear_settings_terms'", LinearLayout.class);
    target.linear_settings_privacy = Utils.findRequiredViewAsType(source, R.id.linear_settings_privacy, "field 'linear_settings_privacy'", LinearLayout.class);
    target.linear_settings_aboutus = Utils.findRequiredViewAsType(source, R.id.linear_settings_aboutus, "field 'linear_settings_aboutus'", LinearLayout.class);
    target.linear_settings_credits = Utils.findRequiredViewAsType(source, R.id.linear_settings_credits, "field 'linear_settings_credits'", LinearLayout.class);
    target.linear_settings_feedback = Utils.findRequiredViewAsType(source, R.id.linear_settings_feedback, "field 'linear_settings_feedback'", LinearLayout.class);
    target.switch_settings_notification = Utils.findRequiredViewAsType(source, R.id.switch_settings_notification, "field 'switch_settings_notification'", Switch.class);
    target.linear_settings_default_home = Utils.findRequiredViewAsType(source, R.id.linear_settings_default_home, "field 'linear_settings_default_home'", LinearLayout.class);
    target.txt_settting_user_selected_option = Utils.findRequiredViewAsType(source, R.id.txt_settting_user_selected_option, "field 'txt_settting_user_selected_option'", TextView.class);

  }

  /**
   * Clears the stored target before the fields, so a second call throws rather than repeating the
   * work. The nulled fields let the fragment let go of its old view tree.
   */
  @Override
  @CallSuper
  public void unbind() {
    SettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linear_settings_rateus = null;
    target.linear_settings_support = null;
    target.linear_settings_terms = null;
    target.linear_settings_privacy = null;
    target.linear_settings_aboutus = null;
    target.linear_settings_credits = null;
    target.linear_settings_feedback = null;
    target.switch_settings_notification = null;
    target.linear_settings_default_home = null;
    target.txt_settting_user_selected_option = null;
  }
}
