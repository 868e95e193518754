package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.view.View;

/**
 * Passes each click, with the clicked view, to AddAgencyPayManActivity.handleFeedbackClick. It can only be
 * built through create.
 */
final class AddAgencyPayManClickListener1 implements View.OnClickListener {
    private final AddAgencyPayManActivity activity;

    private AddAgencyPayManClickListener1(AddAgencyPayManActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AddAgencyPayManActivity activity) {
        return new AddAgencyPayManClickListener1(activity);
    }

    @Override
    public void onClick(View v) {
        AddAgencyPayManActivity.handleFeedbackClick(activity, v);
    }
}
