/*
 * Finishes the held PayThirdStepActivity on any click; the view argument is ignored.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.view.View;

/**
 * Passes each click, with the clicked view, to activity.finish. It can only be
 * built through create.
 */
final class PayThirdStepHomeClickListener implements View.OnClickListener {
    private final PayThirdStepActivity activity;

    private PayThirdStepHomeClickListener(PayThirdStepActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(PayThirdStepActivity activity) {
        return new PayThirdStepHomeClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        // Android's finish closes the activity; further clicks before it is destroyed only call
        // finish again.
        activity.finish();
    }
}
