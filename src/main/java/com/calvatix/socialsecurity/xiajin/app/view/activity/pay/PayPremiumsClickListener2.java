package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.view.View;

/**
 * Passes each click, with the clicked view, to activity.onFeedbackClick. It can only be
 * built through create.
 */
final class PayPremiumsClickListener2 implements View.OnClickListener {
    private final PayPremiumsActivity activity;

    private PayPremiumsClickListener2(PayPremiumsActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(PayPremiumsActivity activity) {
        return new PayPremiumsClickListener2(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onFeedbackClick(v);
    }
}
