package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.view.View;

/**
 * Passes each click, with the clicked view, to activity.finish. It can only be
 * built through create.
 */
final class ChangePayManClickListener2 implements View.OnClickListener {
    private final ChangePayManActivity activity;

    private ChangePayManClickListener2(ChangePayManActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(ChangePayManActivity activity) {
        return new ChangePayManClickListener2(activity);
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
