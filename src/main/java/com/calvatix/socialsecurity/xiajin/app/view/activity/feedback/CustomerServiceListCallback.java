/*
 * Hands a network result, cast to a list, to CustomerServiceActivity's static service list handler
 * with the activity captured at creation.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

import java.util.ArrayList;

final class CustomerServiceListCallback implements ResultCallback {
    private final CustomerServiceActivity activity;

    private CustomerServiceListCallback(CustomerServiceActivity activity) {
        this.activity = activity;
    }

    public static ResultCallback create(CustomerServiceActivity activity) {
        return new CustomerServiceListCallback(activity);
    }

    @Override
    public void onResult(Object object) {
        // The cast throws ClassCastException for any non-list result; null is passed through.
        CustomerServiceActivity.handleServiceList(activity, (ArrayList) object);
    }
}
