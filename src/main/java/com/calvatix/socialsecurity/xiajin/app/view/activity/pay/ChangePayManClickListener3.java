package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.view.View;

/**
 * Passes each click, with the clicked view, to activity.onAddMemberClick. It can only be
 * built through create.
 */
final class ChangePayManClickListener3 implements View.OnClickListener {
    private final ChangePayManActivity activity;

    private ChangePayManClickListener3(ChangePayManActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(ChangePayManActivity activity) {
        return new ChangePayManClickListener3(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onAddMemberClick(v);
    }
}
