/*
 * Turns a click into a call to the onAddMemberClick instance method of the ChangePayManActivity
 * captured at creation.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.view.View;

/**
 * Passes each click, with the clicked view, to activity.onAddMemberClick. It can only be
 * built through create.
 */
final class ChangePayManAddMemberClickListener implements View.OnClickListener {
    private final ChangePayManActivity activity;

    private ChangePayManAddMemberClickListener(ChangePayManActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(ChangePayManActivity activity) {
        return new ChangePayManAddMemberClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        // The call goes through the instance, so a listener created with a null activity throws
        // NullPointerException here, at click time.
        activity.onAddMemberClick(v);
    }
}
