/*
 * Turns a click into a call to CustomerServiceActivity.onBackClick, passing along the activity it
 * was built with and the view that was clicked.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import android.view.View;

final class CustomerServiceClickListener implements View.OnClickListener {
    private final CustomerServiceActivity activity;

    private CustomerServiceClickListener(CustomerServiceActivity activity) {
        this.activity = activity;
    }

    /**
     * The constructor is private, so this factory is the only way to get an instance; it returns
     * it typed as a plain OnClickListener.
     */
    public static View.OnClickListener create(CustomerServiceActivity activity) {
        return new CustomerServiceClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        CustomerServiceActivity.onBackClick(activity, v);
    }
}
