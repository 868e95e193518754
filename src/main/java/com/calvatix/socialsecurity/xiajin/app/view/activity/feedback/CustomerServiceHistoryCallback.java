/*
 * Forwards a network result, cast to a list, to CustomerServiceActivity's static history handler
 * along with the activity captured at creation.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

import java.util.ArrayList;

final class CustomerServiceHistoryCallback implements ResultCallback {
    private final CustomerServiceActivity activity;

    private CustomerServiceHistoryCallback(CustomerServiceActivity activity) {
        this.activity = activity;
    }

    public static ResultCallback create(CustomerServiceActivity activity) {
        return new CustomerServiceHistoryCallback(activity);
    }

    @Override
    public void onResult(Object object) {
        // A result that is not an ArrayList makes this cast throw ClassCastException; a null
        // result passes through unchanged.
        CustomerServiceActivity.handleServiceHistory(activity, (ArrayList) object);
    }
}
