/*
 * Routes item actions from the customer service adapter to a static handler on
 * CustomerServiceActivity, passing the captured activity first.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import com.calvatix.socialsecurity.xiajin.app.adapter.CustomerServiceAdapter.ItemActionListener;

final class CustomerServiceItemListener implements ItemActionListener {
    private final CustomerServiceActivity activity;

    private CustomerServiceItemListener(CustomerServiceActivity activity) {
        this.activity = activity;
    }

    public static ItemActionListener create(CustomerServiceActivity activity) {
        return new CustomerServiceItemListener(activity);
    }

    @Override
    public void onItemAction(Long id, String category, String key, String questionId) {
        // All four arguments are forwarded as received, with no checks, so a null id or string
        // reaches the handler unchanged.
        CustomerServiceActivity.onServiceItemAction(activity, id, category, key, questionId);
    }
}
