/*
 * Binds RegisterActivity's fields and click handlers to a source view and releases them in unbind.
 * Optional lookups leave a field null when the id is absent. The request-code, apply and
 * failed-SMS views are required, cast to their field types and given debounced listeners that call
 * the matching activity method. The two agreement views only get listeners, and they are kept in
 * private fields so unbind can detach them.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View viewRequestSmsCode;

  private View viewDoApply;

  private View viewReceivedSmsFailed;

  private View viewApplyDescription;

  private View viewPrivateDescription;

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // These are optional lookups: a layout without these ids leaves the field null instead of
    // failing, which is why the activity marks them @Nullable.
    target.userRealName = Utils.findOptionalViewAsType(source, R.id.user_real_name, "field 'userRealName'", TextInputLayout.class);
    target.userIdNumber = Utils.findOptionalViewAsType(source, R.id.user_id_number, "field 'userIdNumber'", TextInputLayout.class);
    target.phoneNumberInput = Utils.findOptionalViewAsType(source, R.id.phone_number_input, "field 'phoneNumberInput'", TextInputLayout.class);
    // One lookup serves both the click listener and the field. castView fails if the view is not a
    // CardView.
    view = Utils.findRequiredView(source, R.id.action_request_SMS_code, "method 'gainSMSCode'");
    target.actionRequestSMSCode = Utils.castView(view, R.id.action_request_SMS_code, "field 'actionRequestSMSCode'", CardView.class);
    viewRequestSmsCode = view;
    // Each listener captures the final target parameter, not this.target, so clicks keep reaching
    // the activity until unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gainSMSCode();
      }
    });
    target.coldDownTime = Utils.findOptionalViewAsType(source, R.id.cold_down_time, "field 'coldDownTime'", TextView.class);
    target.SMSCodeInput = Utils.findOptionalViewAsType(source, R.id.SMS_code_input, "field 'SMSCodeInput'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.action_do_apply, "method 'actionApply'");
    target.actionDoApply = Utils.castView(view, R.id.action_do_apply, "field 'actionDoApply'", Button.class);
    viewDoApply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.actionApply();
      }
    });
    view = Utils.findRequiredView(source, R.id.received_sms_failed, "method 'receivedFailed'");
    target.receivedSmsFailed = Utils.castView(view, R.id.received_sms_failed, "field 'receivedSmsFailed'", TextView.class);
    viewReceivedSmsFailed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.receivedFailed();
      }
    });
    // No field is set for the agreement links; only their listeners call into the activity.
    view = Utils.findRequiredView(source, R.id.user_apply_description, "method 'showApplyDescription'");
    viewApplyDescription = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showApplyDescription();
      }
    });
    view = Utils.findRequiredView(source, R.id.private_description, "method 'showPrivateDescription'");
    viewPrivateDescription = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showPrivateDescription();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // Calling unbind a second time throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Sets every field filled by the constructor to null, then removes each listener so none of
    // them keeps the activity reachable.
    target.userRealName = null;
    target.userIdNumber = null;
    target.phoneNumberInput = null;
    target.actionRequestSMSCode = null;
    target.coldDownTime = null;
    target.SMSCodeInput = null;
    target.actionDoApply = null;
    target.receivedSmsFailed = null;

    viewRequestSmsCode.setOnClickListener(null);
    viewRequestSmsCode = null;
    viewDoApply.setOnClickListener(null);
    viewDoApply = null;
    viewReceivedSmsFailed.setOnClickListener(null);
    viewReceivedSmsFailed = null;
    viewApplyDescription.setOnClickListener(null);
    viewApplyDescription = null;
    viewPrivateDescription.setOnClickListener(null);
    viewPrivateDescription = null;
  }
}
