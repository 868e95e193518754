/*
 * Binds and releases the views of a MyAgencyInfoActivity under ButterKnife's Unbinder contract.
 * The constructor looks up each view by ID in the source hierarchy and stores it in a field of the
 * target. unbind later sets those same fields to null, so the activity no longer holds the views.
 * The binding is built on the UI thread, and unbind may run only once, after construction.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import com.beardedhen.androidbootstrap.BootstrapButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;

public class MyAgencyInfoActivity_ViewBinding implements Unbinder {
  /**
   * Not null from construction until unbind, and null afterwards, which marks the binding as used
   * up.
   */
  private MyAgencyInfoActivity target;

  @UiThread
  public MyAgencyInfoActivity_ViewBinding(final MyAgencyInfoActivity target, View source) {
    this.target = target;

    // All lookups are optional: a view missing from the layout leaves its field null.
    target.circleTypeText = Utils.findOptionalViewAsType(source, R.id.recognize_target_action_authenticate_others, "field 'circleTypeText'", AppCompatTextView.class);
    target.agencySumHintText = Utils.findOptionalViewAsType(source, R.id.recognize_target_action_checkout_place, "field 'agencySumHintText'", AppCompatTextView.class);
    target.midTypeText = Utils.findOptionalViewAsType(source, R.id.replace_id_number, "field 'midTypeText'", AppCompatTextView.class);
    target.agencyAuthSum = Utils.findOptionalViewAsType(source, R.id.recognize_target_action_authenticate_self, "field 'agencyAuthSum'", AppCompatTextView.class);
    target.agencyPayMemberSum = Utils.findOptionalViewAsType(source, R.id.rela_social_card_container, "field 'agencyPayMemberSum'", AppCompatTextView.class);
    target.agencyPayMoneySum = Utils.findOptionalViewAsType(source, R.id.reset_origin_phone, "field 'agencyPayMoneySum'", AppCompatTextView.class);
    // These lookups also cast: a view that exists but has another type throws
    // IllegalStateException, and the message names the quoted field.
    target.agencyListView = Utils.findOptionalViewAsType(source, R.id.pull_refresh, "field 'agencyListView'", RecyclerView.class);
    target.agencyTypeTab = Utils.findOptionalViewAsType(source, R.id.reset_action_forget_password, "field 'agencyTypeTab'", TabLayout.class);
    target.memberSearch = Utils.findOptionalViewAsType(source, R.id.reset_input_captcha, "field 'memberSearch'", EditText.class);
    target.actionSearchMember = Utils.findOptionalViewAsType(source, R.id.reset_action_confirm, "field 'actionSearchMember'", BootstrapButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyAgencyInfoActivity target = this.target;
    // A second unbind fails here. The target is copied into a local first so the field can be
    // cleared before the views are released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields lets the views be collected even if the activity object itself is
    // still alive.
    target.circleTypeText = null;
    target.agencySumHintText = null;
    target.midTypeText = null;
    target.agencyAuthSum = null;
    target.agencyPayMemberSum = null;
    target.agencyPayMoneySum = null;
    target.agencyListView = null;
    target.agencyTypeTab = null;
    target.memberSearch = null;
    target.actionSearchMember = null;
  }
}
