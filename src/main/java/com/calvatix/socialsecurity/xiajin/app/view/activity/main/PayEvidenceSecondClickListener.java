package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.view.View;

/**
 * Click listener that keeps the activity and hands each click, with its view, to
 * handleSecondClick.
 */
final class PayEvidenceSecondClickListener implements View.OnClickListener {
    private final PayEvidenceActivity activity;

    private PayEvidenceSecondClickListener(PayEvidenceActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(PayEvidenceActivity activity) {
        return new PayEvidenceSecondClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        PayEvidenceActivity.handleSecondClick(this.activity, view);
    }
}
