/*
 * Wraps a PayThirdStepActivity as a ResultCallback whose result goes to onMedicinePayStatusResult.
 * It is one of three such handlers, each aimed at a different method of the same activity.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

/**
 * Sends the medical pay-status answer to the activity. A result that is not a ResponseEntity
 * throws ClassCastException.
 */
final class PayThirdStepMedicinePayStatusHandler implements ResultCallback {
    private final PayThirdStepActivity activity;

    private PayThirdStepMedicinePayStatusHandler(PayThirdStepActivity activity) {
        this.activity = activity;
    }

    public static ResultCallback create(PayThirdStepActivity activity) {
        return new PayThirdStepMedicinePayStatusHandler(activity);
    }

    @Override
    public void onResult(Object result) {
        // A null result reaches the activity as null, since casting null always succeeds.
        activity.onMedicinePayStatusResult((ResponseEntity) result);
    }
}
