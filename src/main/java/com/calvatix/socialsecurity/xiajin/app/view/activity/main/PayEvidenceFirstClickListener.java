package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.view.View;

/**
 * Click listener that keeps the activity and hands each click, with its view, to handleFirstClick.
 */
final class PayEvidenceFirstClickListener implements View.OnClickListener {
    private final PayEvidenceActivity activity;

    private PayEvidenceFirstClickListener(PayEvidenceActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(PayEvidenceActivity activity) {
        return new PayEvidenceFirstClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        PayEvidenceActivity.handleFirstClick(this.activity, view);
    }
}
