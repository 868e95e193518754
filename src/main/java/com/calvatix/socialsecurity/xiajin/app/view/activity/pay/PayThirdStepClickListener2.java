package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.view.View;

/**
 * Passes each click, with the clicked view, to activity.onChangePayManClick. It can only be
 * built through create.
 */
final class PayThirdStepClickListener2 implements View.OnClickListener {
    private final PayThirdStepActivity activity;

    private PayThirdStepClickListener2(PayThirdStepActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(PayThirdStepActivity activity) {
        return new PayThirdStepClickListener2(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onChangePayManClick(v);
    }
}
