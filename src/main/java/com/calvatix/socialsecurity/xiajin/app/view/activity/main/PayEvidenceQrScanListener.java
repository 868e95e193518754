/*
 * Sends a click to the static PayEvidenceActivity.handleQrScanClick along with the activity held
 * since creation, because the click callback itself supplies only the view.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.view.View;

/**
 * Click listener that keeps the activity and hands each click, with its view, to
 * handleQrScanClick.
 */
final class PayEvidenceQrScanListener implements View.OnClickListener {
    private final PayEvidenceActivity activity;

    private PayEvidenceQrScanListener(PayEvidenceActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns a new listener on each call, bound to the given activity.
     */
    public static View.OnClickListener create(PayEvidenceActivity activity) {
        return new PayEvidenceQrScanListener(activity);
    }

    @Override
    public void onClick(View view) {
        PayEvidenceActivity.handleQrScanClick(this.activity, view);
    }
}
