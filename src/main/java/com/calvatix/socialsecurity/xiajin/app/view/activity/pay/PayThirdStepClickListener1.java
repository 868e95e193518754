package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.view.View;

/**
 * Passes each click, with the clicked view, to activity.finish. It can only be
 * built through create.
 */
final class PayThirdStepClickListener1 implements View.OnClickListener {
    private final PayThirdStepActivity activity;

    private PayThirdStepClickListener1(PayThirdStepActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(PayThirdStepActivity activity) {
        return new PayThirdStepClickListener1(activity);
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
