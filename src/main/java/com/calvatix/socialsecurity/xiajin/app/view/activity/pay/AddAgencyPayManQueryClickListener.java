/*
 * Sends a click to the static AddAgencyPayManActivity.handleQueryClick, supplying the activity
 * captured at creation because View.OnClickListener receives only the view.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.view.View;

/**
 * Passes each click, with the clicked view, to AddAgencyPayManActivity.handleQueryClick. It can only be
 * built through create.
 */
final class AddAgencyPayManQueryClickListener implements View.OnClickListener {
    /**
     * Kept as a strong reference while any view holds this listener.
     */
    private final AddAgencyPayManActivity activity;

    private AddAgencyPayManQueryClickListener(AddAgencyPayManActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AddAgencyPayManActivity activity) {
        return new AddAgencyPayManQueryClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        AddAgencyPayManActivity.handleQueryClick(activity, v);
    }
}
