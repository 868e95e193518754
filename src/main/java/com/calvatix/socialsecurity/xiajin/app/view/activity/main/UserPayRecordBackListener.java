/*
 * Closes the UserPayRecordActivity it was made for when it is clicked. That activity's onCreate
 * installs it as the home-button handler.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.view.View;

final class UserPayRecordBackListener implements View.OnClickListener {
    private final UserPayRecordActivity activity;

    private UserPayRecordBackListener(UserPayRecordActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(UserPayRecordActivity activity) {
        return new UserPayRecordBackListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
