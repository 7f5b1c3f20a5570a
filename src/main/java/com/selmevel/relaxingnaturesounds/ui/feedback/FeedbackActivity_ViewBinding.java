/*
 * Connects FeedbackActivity's view fields to the views in its layout and later clears them.
 * Construction looks up each view by id and assigns it to the matching field. unbind sets every
 * field back to null and may be called only once per binding.
 */
package com.selmevel.relaxingnaturesounds.ui.feedback;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmevel.relaxingnaturesounds.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // With no source view given, views are looked up from the window's decor view, so the
    // activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    // Each lookup fails when the id is missing or the view has another type, and the quoted field
    // name is used in that error.
    target.spinner_feedback_type = Utils.findRequiredViewAsType(source, R.id.spinner_feedback_type, "field 'spinner_feedback_type'", Spinner.class);
    target.imageView_feedback_back = Utils.findRequiredViewAsType(source, R.id.imageView_feedback_back, "field 'imageView_feedback_back'", ImageView.class);
    target.textView_feedback_send = Utils.findRequiredViewAsType(source, R.id.textView_feedback_send, "field 'textView_feedback_send'", TextView.class);
    target.editText_feedback_name = Utils.findRequiredViewAsType(source, R.id.editText_feedback_name, "field 'editText_feedback_name'", EditText.class);
    target.editText_feedback_email = Utils.findRequiredViewAsType(source, R.id.editText_feedback_email, "field 'editText_feedback_email'", EditText.class);
    target.editText_feedback_description = Utils.findRequiredViewAsType(source, R.id.editText_feedback_description, "field 'editText_feedback_description'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    // target is cleared before the fields, so a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinner_feedback_type = null;
    target.imageView_feedback_back = null;
    target.textView_feedback_send = null;
    target.editText_feedback_name = null;
    target.editText_feedback_email = null;
    target.editText_feedback_description = null;
  }
}
