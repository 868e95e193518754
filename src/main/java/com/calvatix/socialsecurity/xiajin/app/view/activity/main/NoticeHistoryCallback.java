/*
 * Passes a result to NoticeHistoryActivity.showNotices together with the activity it was created
 * for, treating the result as a list of notices.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

import java.util.List;

final class NoticeHistoryCallback implements ResultCallback {
    private final NoticeHistoryActivity activity;

    private NoticeHistoryCallback(NoticeHistoryActivity activity) {
        this.activity = activity;
    }

    public static ResultCallback create(NoticeHistoryActivity activity) {
        return new NoticeHistoryCallback(activity);
    }

    @Override
    public void onResult(Object obj) {
        // The result is cast to a raw List without a check, so a non-list result throws
        // ClassCastException here.
        NoticeHistoryActivity.showNotices(this.activity, (List) obj);
    }
}
