/*
 * Relays a click, with its view, to the onChangePayManClick instance method of the
 * PayThirdStepActivity held since creation.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.view.View;

/**
 * Passes each click, with the clicked view, to activity.onChangePayManClick. It can only be
 * built through create.
 */
final class PayThirdStepChangePayManClickListener implements View.OnClickListener {
    /**
     * Strong reference, kept while any view holds this listener.
     */
    private final PayThirdStepActivity activity;

    private PayThirdStepChangePayManClickListener(PayThirdStepActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(PayThirdStepActivity activity) {
        return new PayThirdStepChangePayManClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onChangePayManClick(v);
    }
}
