/*
 * Attaches and detaches the views and click handlers of a PersonalInfoActivity under ButterKnife's
 * Unbinder contract. The constructor fills the target's view fields, then wires five required
 * views to debounced listeners that call methods on the target. It also keeps those five views in
 * its own fields, because unbind must remove their listeners, each of which captures the target.
 * unbind sets the target fields to null, detaches the listeners and may run only once.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.widget.Switch;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;

public class PersonalInfoActivity_ViewBinding implements Unbinder {
  private PersonalInfoActivity target;

  /**
   * These five fields are read only by unbind, which uses them to detach the listeners.
   */
  private View modifyPasswordView;

  private View modifyPhoneNumberView;

  private View logoutView;

  /**
   * helpView and clearBufferView have no matching field on the target, so this binding's reference
   * is the only way unbind can reach them.
   */
  private View helpView;

  private View clearBufferView;

  @UiThread
  public PersonalInfoActivity_ViewBinding(final PersonalInfoActivity target, View source) {
    this.target = target;

    // Reused for every required lookup; each value is copied into its own listener field before
    // the next lookup overwrites it.
    View view;
    // Optional lookups leave a field null when its view is missing; the click targets are required.
    target.authChangeTipsContainer = Utils.findOptionalViewAsType(source, R.id.main_third_text, "field 'authChangeTipsContainer'", CardView.class);
    target.changeAuthTips = Utils.findOptionalViewAsType(source, R.id.main3_fragment_container, "field 'changeAuthTips'", AppCompatTextView.class);
    target.systemCameraChecker = Utils.findOptionalViewAsType(source, R.id.modify_new_password, "field 'systemCameraChecker'", Switch.class);
    target.userInfoName = Utils.findOptionalViewAsType(source, R.id.login_action_phone_login, "field 'userInfoName'", AppCompatTextView.class);
    target.idNumberContainer = Utils.findOptionalViewAsType(source, R.id.snack_container, "field 'idNumberContainer'", CardView.class);
    target.phoneNumberContainer = Utils.findOptionalViewAsType(source, R.id.main_first_image, "field 'phoneNumberContainer'", CardView.class);
    target.userInfoPhone = Utils.findOptionalViewAsType(source, R.id.main_first_text, "field 'userInfoPhone'", AppCompatTextView.class);
    target.userInfoSocialNumber = Utils.findOptionalViewAsType(source, R.id.main_first_tab, "field 'userInfoSocialNumber'", AppCompatTextView.class);
    target.userNameContainer = Utils.findOptionalViewAsType(source, R.id.login_action_help, "field 'userNameContainer'", CardView.class);
    target.avatarContainer = Utils.findOptionalViewAsType(source, R.id.login_action_register, "field 'avatarContainer'", CardView.class);
    // findRequiredView throws IllegalStateException when the ID is missing, so a layout without
    // any one of the click targets fails at bind time, not at click time.
    view = Utils.findRequiredView(source, R.id.main_second_tab, "method 'actionModifyPassword'");
    // castView throws IllegalStateException if the view is not a CardView; the same view object
    // backs both the field and the listener.
    target.actionModifyPassword = Utils.castView(view, R.id.main_second_tab, "field 'actionModifyPassword'", CardView.class);
    modifyPasswordView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled on the main thread, so a double tap runs actionModifyPassword only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The anonymous listener captures the final constructor parameter target, which is why
        // unbind has to detach it.
        target.actionModifyPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_second_image, "method 'actionModifyPhoneNumber'");
    target.actionModifyPhoneNumber = Utils.castView(view, R.id.main_second_image, "field 'actionModifyPhoneNumber'", CardView.class);
    modifyPhoneNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionModifyPhoneNumber();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_do_modify, "method 'actionLogout'");
    target.actionLogout = Utils.castView(view, R.id.action_do_modify, "field 'actionLogout'", CardView.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionLogout();
      }
    });
    target.networkRetrySwitcher = Utils.findOptionalViewAsType(source, R.id.action_addr_confirm_modify, "field 'networkRetrySwitcher'", Switch.class);
    target.recognizeVoiceSwitcher = Utils.findOptionalViewAsType(source, R.id.action_select_area, "field 'recognizeVoiceSwitcher'", Switch.class);
    // Only a listener is bound here; help is called on the target, but the view is never stored on
    // it.
    view = Utils.findRequiredView(source, R.id.route_history_return, "method 'help'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.help();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_delete_checked, "method 'clearBuffer'");
    clearBufferView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearBuffer();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalInfoActivity target = this.target;
    // Stops a second call before it reaches setOnClickListener on view fields that were already
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.authChangeTipsContainer = null;
    target.changeAuthTips = null;
    target.systemCameraChecker = null;
    target.userInfoName = null;
    target.idNumberContainer = null;
    target.phoneNumberContainer = null;
    target.userInfoPhone = null;
    target.userInfoSocialNumber = null;
    target.userNameContainer = null;
    target.avatarContainer = null;
    target.actionModifyPassword = null;
    target.actionModifyPhoneNumber = null;
    target.actionLogout = null;
    target.networkRetrySwitcher = null;
    target.recognizeVoiceSwitcher = null;

    // Detaching each listener drops its captured target; the field is then set to null so this
    // binding no longer holds the view.
    modifyPasswordView.setOnClickListener(null);
    modifyPasswordView = null;
    modifyPhoneNumberView.setOnClickListener(null);
    modifyPhoneNumberView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    helpView.setOnClickListener(null);
    helpView = null;
    clearBufferView.setOnClickListener(null);
    clearBufferView = null;
  }
}
