package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.view.View;

/**
 * Passes each click, with the clicked view, to activity.onCloseAllClick. It can only be
 * built through create.
 */
final class ChangePayManClickListener1 implements View.OnClickListener {
    private final ChangePayManActivity activity;

    private ChangePayManClickListener1(ChangePayManActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(ChangePayManActivity activity) {
        return new ChangePayManClickListener1(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onCloseAllClick(v);
    }
}
