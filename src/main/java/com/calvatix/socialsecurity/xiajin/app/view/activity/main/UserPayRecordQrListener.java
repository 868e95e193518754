/*
 * Opens QCCodeActivity from the UserPayRecordActivity it was created for. That activity's onCreate
 * attaches it to the check_true view.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.content.Intent;
import android.view.View;

import com.calvatix.socialsecurity.xiajin.app.view.activity.deprecated.QCCodeActivity;

final class UserPayRecordQrListener implements View.OnClickListener {
    private final UserPayRecordActivity activity;

    private UserPayRecordQrListener(UserPayRecordActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(UserPayRecordActivity activity) {
        return new UserPayRecordQrListener(activity);
    }

    @Override
    public void onClick(View v) {
        // The explicit Intent uses the held activity as its context, so the new screen starts in
        // that activity's task.
        activity.startActivity(new Intent(activity, QCCodeActivity.class));
    }
}
