/*
 * Keeps the text given at creation and passes it, with the activity and the result cast to a list,
 * to the static text list handler.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

import java.util.ArrayList;

final class CustomerServiceTextListCallback implements ResultCallback {
    private final CustomerServiceActivity activity;
    /**
     * Captured once, so the handler sees the text as it was when this callback was created.
     */
    private final String text;

    private CustomerServiceTextListCallback(CustomerServiceActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    public static ResultCallback create(CustomerServiceActivity activity, String text) {
        return new CustomerServiceTextListCallback(activity, text);
    }

    @Override
    public void onResult(Object object) {
        CustomerServiceActivity.handleTextList(activity, text, (ArrayList) object);
    }
}
