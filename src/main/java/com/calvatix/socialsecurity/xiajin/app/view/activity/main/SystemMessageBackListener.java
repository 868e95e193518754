/*
 * Closes the given SystemMessageActivity when it is clicked. That activity's onCreate installs it
 * through setHomeClickListener.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.view.View;

final class SystemMessageBackListener implements View.OnClickListener {
    private final SystemMessageActivity activity;

    private SystemMessageBackListener(SystemMessageActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(SystemMessageActivity activity) {
        return new SystemMessageBackListener(activity);
    }

    @Override
    public void onClick(View v) {
        // Only this screen is finished, and the clicked view is ignored.
        activity.finish();
    }
}
