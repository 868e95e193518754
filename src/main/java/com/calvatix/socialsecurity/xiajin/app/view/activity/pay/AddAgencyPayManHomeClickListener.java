/*
 * Sends a click to the static AddAgencyPayManActivity.handleHomeClick and adds the activity, which
 * the click callback does not provide.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.view.View;

/**
 * Passes each click, with the clicked view, to AddAgencyPayManActivity.handleHomeClick. It can only be
 * built through create.
 */
final class AddAgencyPayManHomeClickListener implements View.OnClickListener {
    private final AddAgencyPayManActivity activity;

    private AddAgencyPayManHomeClickListener(AddAgencyPayManActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns a new listener on each call; listeners are never shared.
     */
    public static View.OnClickListener create(AddAgencyPayManActivity activity) {
        return new AddAgencyPayManHomeClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        AddAgencyPayManActivity.handleHomeClick(activity, v);
    }
}
