/*
 * Forwards a click, with its view, to the onFeedbackClick instance method of the
 * PayPremiumsActivity captured at creation.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.view.View;

/**
 * Passes each click, with the clicked view, to activity.onFeedbackClick. It can only be
 * built through create.
 */
final class PayPremiumsFeedbackClickListener implements View.OnClickListener {
    /**
     * Strong reference, held for as long as the listener is.
     */
    private final PayPremiumsActivity activity;

    private PayPremiumsFeedbackClickListener(PayPremiumsActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns a new listener on each call.
     */
    public static View.OnClickListener create(PayPremiumsActivity activity) {
        return new PayPremiumsFeedbackClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onFeedbackClick(v);
    }
}
