/*
 * Binds the views of the details-melodies screen to fields of DetailsMelodiesActivity by resource
 * id, and later clears them again. A constructor looks up all fifteen views under a root view and
 * assigns them to the activity's fields. unbind then nulls the same fields and drops its own
 * reference to the activity. Binding must come first and unbind may run only once per instance.
 */
package com.selmevel.relaxingnaturesounds.ui.detailsmelodies;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmevel.relaxingnaturesounds.R;

public class DetailsMelodiesActivity_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; a null value marks bindings as already cleared,
   * which unbind checks to reject a second call.
   */
  private DetailsMelodiesActivity target;

  @UiThread
  public DetailsMelodiesActivity_ViewBinding(DetailsMelodiesActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this runs, or every required lookup below fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailsMelodiesActivity_ViewBinding(DetailsMelodiesActivity target, View source) {
    this.target = target;

    // Each lookup finds the view by id under source and casts it to the given class; ButterKnife
    // throws if the id is absent or the view has another type, and uses the quoted field text in
    // its message, so a layout edit that drops or retypes one of these views fails here at binding
    // time.
    target.imageView_detailsMelodies_background = Utils.findRequiredViewAsType(source, R.id.imageView_detailsMelodies_background, "field 'imageView_detailsMelodies_background'", ImageView.class);
    target.linearLayout_detailsMelodies_viewGroupContainer = Utils.findRequiredViewAsType(source, R.id.linearLayout_detailsMelodies_viewGroupContainer, "field 'linearLayout_detailsMelodies_viewGroupContainer'", LinearLayout.class);
    target.imageView_detailsMelodies_back = Utils.findRequiredViewAsType(source, R.id.imageView_detailsMelodies_back, "field 'imageView_detailsMelodies_back'", ImageView.class);
    target.text_detailsMelodies_title = Utils.findRequiredViewAsType(source, R.id.text_detailsMelodies_title, "field 'text_detailsMelodies_title'", TextView.class);
    target.imageView_detailsMelodies_play = Utils.findRequiredViewAsType(source, R.id.imageView_detailsMelodies_play, "field 'imageView_detailsMelodies_play'", ImageView.class);
    // Cast to TextClock rather than TextView, so the activity's field must be declared with a type
    // that a TextClock fits.
    target.text_detailsMelodies_time = Utils.findRequiredViewAsType(source, R.id.text_detailsMelodies_time, "field 'text_detailsMelodies_time'", TextClock.class);
    target.text_detailsMelodies_timeLeft = Utils.findRequiredViewAsType(source, R.id.text_detailsMelodies_timeLeft, "field 'text_detailsMelodies_timeLeft'", TextView.class);
    target.text_detailsMelodies_play = Utils.findRequiredViewAsType(source, R.id.text_detailsMelodies_play, "field 'text_detailsMelodies_play'", TextView.class);
    target.frameLayout_detailsMelodies_selectMusic = Utils.findRequiredViewAsType(source, R.id.frameLayout_detailsMelodies_selectMusic, "field 'frameLayout_detailsMelodies_selectMusic'", FrameLayout.class);
    target.frameLayout_detailsMelodies_setTimer = Utils.findRequiredViewAsType(source, R.id.frameLayout_detailsMelodies_setTimer, "field 'frameLayout_detailsMelodies_setTimer'", FrameLayout.class);
    target.frameLayout_detailsMelodies_changeVolume = Utils.findRequiredViewAsType(source, R.id.frameLayout_detailsMelodies_changeVolume, "field 'frameLayout_detailsMelodies_changeVolume'", FrameLayout.class);
    target.seekbar_detailsMelodies_volume = Utils.findRequiredViewAsType(source, R.id.seekbar_detailsMelodies_volume, "field 'seekbar_detailsMelodies_volume'", SeekBar.class);
    target.text_detailsMelodies_stop = Utils.findRequiredViewAsType(source, R.id.text_detailsMelodies_stop, "field 'text_detailsMelodies_stop'", TextView.class);
    target.layout_detailsMelodies_setWallpaper = Utils.findRequiredViewAsType(source, R.id.layout_detailsMelodies_setWallpaper, "field 'layout_detailsMelodies_setWallpaper'", LinearLayout.class);
    target.text_detailsMelodies_setWallpaper = Utils.findRequiredViewAsType(source, R.id.text_detailsMelodies_setWallpaper, "field 'text_detailsMelodies_setWallpaper'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailsMelodiesActivity target = this.target;
    // A second unbind call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so from here the binding no longer holds the
    // activity.
    this.target = null;

    // Every field set in the constructor is nulled here, so the activity must not use any of these
    // views after unbinding.
    target.imageView_detailsMelodies_background = null;
    target.linearLayout_detailsMelodies_viewGroupContainer = null;
    target.imageView_detailsMelodies_back = null;
    target.text_detailsMelodies_title = null;
    target.imageView_detailsMelodies_play = null;
    target.text_detailsMelodies_time = null;
    target.text_detailsMelodies_timeLeft = null;
    target.text_detailsMelodies_play = null;
    target.frameLayout_detailsMelodies_selectMusic = null;
    target.frameLayout_detailsMelodies_setTimer = null;
    target.frameLayout_detailsMelodies_changeVolume = null;
    target.seekbar_detailsMelodies_volume = null;
    target.text_detailsMelodies_stop = null;
    target.layout_detailsMelodies_setWallpaper = null;
    target.text_detailsMelodies_setWallpaper = null;
  }
}
