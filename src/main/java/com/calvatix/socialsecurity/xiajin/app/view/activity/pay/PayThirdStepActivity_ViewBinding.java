/*
 * Wires PayThirdStepActivity's views. The two containers are looked up as optional, so they may
 * stay null, while the confirm button is required and its clicks reach confirmPay through
 * ButterKnife's debouncing listener, which drops rapid repeat taps. unbind clears these fields and
 * the listener.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;

public class PayThirdStepActivity_ViewBinding implements Unbinder {
    private PayThirdStepActivity target;

    private View confirmPayView;

    @UiThread
    public PayThirdStepActivity_ViewBinding(final PayThirdStepActivity target, View source) {
        this.target = target;

        View view;
        target.categoryContainer = Utils.findOptionalViewAsType(source, R.id.pay_category_container, "field 'categoryContainer'", LinearLayout.class);
        target.confirmContainer = Utils.findOptionalViewAsType(source, R.id.confirm_pay_container, "field 'confirmContainer'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.pay_action_confirm_pay, "method 'confirmPay'");
        confirmPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.confirmPay();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PayThirdStepActivity target = this.target;
        // target is set to null right after this check, so a second unbind call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.categoryContainer = null;
        target.confirmContainer = null;

        confirmPayView.setOnClickListener(null);
        confirmPayView = null;
    }
}
