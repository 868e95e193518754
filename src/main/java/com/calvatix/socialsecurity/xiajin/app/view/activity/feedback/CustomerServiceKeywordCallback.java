/*
 * Carries a Keyword alongside the activity so that, when the network result arrives, the keyword
 * list handler knows which keyword the list belongs to.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import com.calvatix.socialsecurity.xiajin.app.bean.Keyword;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

import java.util.ArrayList;

final class CustomerServiceKeywordCallback implements ResultCallback {
    private final CustomerServiceActivity activity;
    /**
     * Fixed at creation, so a request for a different keyword needs its own instance.
     */
    private final Keyword keyword;

    private CustomerServiceKeywordCallback(CustomerServiceActivity activity, Keyword keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    public static ResultCallback create(CustomerServiceActivity activity, Keyword keyword) {
        return new CustomerServiceKeywordCallback(activity, keyword);
    }

    @Override
    public void onResult(Object object) {
        // The result is cast to ArrayList; any other type throws ClassCastException here.
        CustomerServiceActivity.handleKeywordList(activity, keyword, (ArrayList) object);
    }
}
