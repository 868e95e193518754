/*
 * Turns a View click into a call to a static AddAgencyPayManActivity handler. It supplies the
 * activity bound at creation, because the click callback passes only the view.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.view.View;

/**
 * Passes each click, with the clicked view, to AddAgencyPayManActivity.handleCustomerServiceClick. It can only be
 * built through create.
 */
final class AddAgencyPayManCustomerServiceClickListener implements View.OnClickListener {
    /**
     * Strong reference to the activity, kept for as long as a view holds this listener.
     */
    private final AddAgencyPayManActivity activity;

    private AddAgencyPayManCustomerServiceClickListener(AddAgencyPayManActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AddAgencyPayManActivity activity) {
        return new AddAgencyPayManCustomerServiceClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        AddAgencyPayManActivity.handleCustomerServiceClick(activity, v);
    }
}
