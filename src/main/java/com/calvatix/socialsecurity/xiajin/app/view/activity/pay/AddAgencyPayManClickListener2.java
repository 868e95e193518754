package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.view.View;

/**
 * Passes each click, with the clicked view, to AddAgencyPayManActivity.handleCustomerServiceClick. It can only be
 * built through create.
 */
final class AddAgencyPayManClickListener2 implements View.OnClickListener {
    private final AddAgencyPayManActivity activity;

    private AddAgencyPayManClickListener2(AddAgencyPayManActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AddAgencyPayManActivity activity) {
        return new AddAgencyPayManClickListener2(activity);
    }

    @Override
    public void onClick(View v) {
        AddAgencyPayManActivity.handleCustomerServiceClick(activity, v);
    }
}
