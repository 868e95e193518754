/*
 * Forwards a click, with its view, to the onCloseAllClick instance method of the
 * ChangePayManActivity captured at creation.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.view.View;

/**
 * Passes each click, with the clicked view, to activity.onCloseAllClick. It can only be
 * built through create.
 */
final class ChangePayManCloseAllClickListener implements View.OnClickListener {
    /**
     * Strong reference: the activity stays reachable while a view holds this listener.
     */
    private final ChangePayManActivity activity;

    private ChangePayManCloseAllClickListener(ChangePayManActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(ChangePayManActivity activity) {
        return new ChangePayManCloseAllClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onCloseAllClick(v);
    }
}
