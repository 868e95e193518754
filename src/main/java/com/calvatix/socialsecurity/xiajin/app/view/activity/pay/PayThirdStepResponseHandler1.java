package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

/**
 * Sends the system pay-state check result to the activity. A result that is not a ResponseEntity
 * throws ClassCastException.
 */
final class PayThirdStepResponseHandler1 implements ResultCallback {
    private final PayThirdStepActivity activity;

    private PayThirdStepResponseHandler1(PayThirdStepActivity activity) {
        this.activity = activity;
    }

    public static ResultCallback create(PayThirdStepActivity activity) {
        return new PayThirdStepResponseHandler1(activity);
    }

    @Override
    public void onResult(Object result) {
        activity.onCheckPayStateSystemResult((ResponseEntity) result);
    }
}
