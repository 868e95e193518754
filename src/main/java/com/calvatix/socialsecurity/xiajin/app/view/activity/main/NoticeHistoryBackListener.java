/*
 * Sends a view click to NoticeHistoryActivity.onBackClick along with the activity captured when
 * the listener was made.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.view.View;

final class NoticeHistoryBackListener implements View.OnClickListener {
    private final NoticeHistoryActivity activity;

    private NoticeHistoryBackListener(NoticeHistoryActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call returns a separate listener bound to the activity passed in.
     */
    public static View.OnClickListener create(NoticeHistoryActivity activity) {
        return new NoticeHistoryBackListener(activity);
    }

    @Override
    public void onClick(View v) {
        NoticeHistoryActivity.onBackClick(activity, v);
    }
}
