/*
 * Sends a click to the static PayEvidenceActivity.handleBackClick along with the activity held
 * since creation, because View.OnClickListener passes only the view.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.view.View;

/**
 * Click listener that keeps the activity and hands each click, with its view, to handleBackClick.
 */
final class PayEvidenceBackListener implements View.OnClickListener {
    private final PayEvidenceActivity activity;

    private PayEvidenceBackListener(PayEvidenceActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call builds a new listener; no instance is cached.
     */
    public static View.OnClickListener create(PayEvidenceActivity activity) {
        return new PayEvidenceBackListener(activity);
    }

    @Override
    public void onClick(View view) {
        PayEvidenceActivity.handleBackClick(this.activity, view);
    }
}
