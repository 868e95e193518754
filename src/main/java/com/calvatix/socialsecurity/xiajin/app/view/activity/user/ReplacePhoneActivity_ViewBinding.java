/*
 * Binds the activity's optional ID-number TextView from a root view and clears it again on unbind.
 * The constructor writes the field straight onto the target, and unbind drops both the target
 * reference and that field.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;

public class ReplacePhoneActivity_ViewBinding implements Unbinder {
  private ReplacePhoneActivity target;

  @UiThread
  public ReplacePhoneActivity_ViewBinding(ReplacePhoneActivity target, View source) {
    this.target = target;

    // Optional lookup: idNumberText stays null when the layout has no replace_id_number view.
    target.idNumberText = Utils.findOptionalViewAsType(source, R.id.replace_id_number, "field 'idNumberText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplacePhoneActivity target = this.target;
    // Calling unbind a second time throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idNumberText = null;
  }
}
