/*
 * Turns a SwipeRefreshLayout pull-to-refresh gesture into a call to
 * ChangePayManActivity.onRefresh. The activity is its only state.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.support.v4.widget.SwipeRefreshLayout;

final class ChangePayManRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The listener holds this reference for its whole lifetime, so the activity stays reachable
     * while the layout keeps the listener.
     */
    private final ChangePayManActivity activity;

    private ChangePayManRefreshListener(ChangePayManActivity activity) {
        this.activity = activity;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(ChangePayManActivity activity) {
        return new ChangePayManRefreshListener(activity);
    }

    @Override
    public void onRefresh() {
        activity.onRefresh();
    }
}
