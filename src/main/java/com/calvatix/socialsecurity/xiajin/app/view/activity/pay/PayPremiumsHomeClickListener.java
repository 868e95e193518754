/*
 * Finishes the captured PayPremiumsActivity when clicked, whichever view was clicked.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.view.View;

/**
 * Passes each click, with the clicked view, to activity.finish. It can only be
 * built through create.
 */
final class PayPremiumsHomeClickListener implements View.OnClickListener {
    /**
     * Strong reference: the activity stays reachable as long as a view holds this listener.
     */
    private final PayPremiumsActivity activity;

    private PayPremiumsHomeClickListener(PayPremiumsActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(PayPremiumsActivity activity) {
        return new PayPremiumsHomeClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
