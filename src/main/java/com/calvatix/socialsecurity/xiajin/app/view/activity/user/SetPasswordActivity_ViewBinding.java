/*
 * Connects SetPasswordActivity to its layout: the constructor stores the optional text input on
 * the target and routes clicks on the required submit button to submitPassword through a
 * debouncing listener, and unbind undoes both.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;

public class SetPasswordActivity_ViewBinding implements Unbinder {
  private SetPasswordActivity target;

  private View submitPasswordView;

  @UiThread
  public SetPasswordActivity_ViewBinding(final SetPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.passwordInput = Utils.findOptionalViewAsType(source, R.id.set_password_input, "field 'passwordInput'", TextInputLayout.class);
    // findRequiredView throws if the button is absent, unlike the optional lookup above, which
    // leaves passwordInput null.
    view = Utils.findRequiredView(source, R.id.submit_password, "method 'submitPassword'");
    submitPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.submitPassword();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetPasswordActivity target = this.target;
    // A second unbind is refused with IllegalStateException because the first one already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passwordInput = null;

    submitPasswordView.setOnClickListener(null);
    submitPasswordView = null;
  }
}
