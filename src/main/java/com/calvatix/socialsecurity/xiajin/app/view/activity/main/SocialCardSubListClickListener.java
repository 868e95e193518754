package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.view.View;

/**
 * Keeps the sub-list activity and forwards every click, with the clicked view, to its static back
 * handler.
 */
final class SocialCardSubListClickListener implements View.OnClickListener {
    private final SocialCardSubListActivity activity;

    private SocialCardSubListClickListener(SocialCardSubListActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(SocialCardSubListActivity activity) {
        return new SocialCardSubListClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        SocialCardSubListActivity.handleBackClick(this.activity, view);
    }
}
