/*
 * Binds the seven optional views of AuthFirstStepActivity for ButterKnife. The constructor looks
 * each one up by id under the given root view, casts it to the field's type and stores it in the
 * activity, leaving null when the id is absent. unbind clears those fields and its own reference,
 * and a second unbind call throws.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.authenticate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;

public class AuthFirstStepActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the bindings as cleared.
     */
    private AuthFirstStepActivity activity;

    @UiThread
    public AuthFirstStepActivity_ViewBinding(AuthFirstStepActivity activity, View view) {
        this.activity = activity;
        // The quoted field name appears only in the error raised when a found view has the wrong
        // type.
        activity.authMonthText = Utils.findOptionalViewAsType(view, R.id.auth_month_text, "field 'authMonthText'", TextView.class);
        activity.authTimeText = Utils.findOptionalViewAsType(view, R.id.auth_time_text, "field 'authTimeText'", TextView.class);
        activity.selectedAuthManNameText = Utils.findOptionalViewAsType(view, R.id.selected_auth_man_name_text, "field 'selectedAuthManNameText'", TextView.class);
        activity.selectedAuthManIdText = Utils.findOptionalViewAsType(view, R.id.selected_auth_man_id_text, "field 'selectedAuthManIdText'", TextView.class);
        activity.changeAuthMan = Utils.findOptionalViewAsType(view, R.id.change_auth_man, "field 'changeAuthMan'", TextView.class);
        activity.confirmAuthName = Utils.findOptionalViewAsType(view, R.id.confirm_auth_name, "field 'confirmAuthName'", TextView.class);
        activity.confirmAuthInfoContainer = Utils.findOptionalViewAsType(view, R.id.confirm_auth_info_container, "field 'confirmAuthInfoContainer'", CardView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The reference is copied and cleared before the views are nulled, so any later call finds
        // null and throws.
        AuthFirstStepActivity activity = this.activity;
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        activity.authMonthText = null;
        activity.authTimeText = null;
        activity.selectedAuthManNameText = null;
        activity.selectedAuthManIdText = null;
        activity.changeAuthMan = null;
        activity.confirmAuthName = null;
        activity.confirmAuthInfoContainer = null;
    }
}
