package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.view.View;

/**
 * Passes each click, with the clicked view, to AddAgencyPayManActivity.handleQueryClick. It can only be
 * built through create.
 */
final class AddAgencyPayManClickListener3 implements View.OnClickListener {
    private final AddAgencyPayManActivity activity;

    private AddAgencyPayManClickListener3(AddAgencyPayManActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AddAgencyPayManActivity activity) {
        return new AddAgencyPayManClickListener3(activity);
    }

    @Override
    public void onClick(View v) {
        AddAgencyPayManActivity.handleQueryClick(activity, v);
    }
}
