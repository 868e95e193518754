/*
 * Relays an insurance-type choice from PayInsuranceTypeCallback to PayPremiumsActivity. The
 * PayInsuranceType object is passed through with no checks, so a null type reaches the activity as
 * null.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import com.calvatix.socialsecurity.xiajin.app.adapter.insurance.PayInsuranceTypeCallback;
import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceType;

final class PayPremiumsTypeSelectListener implements PayInsuranceTypeCallback {
    private final PayPremiumsActivity activity;

    private PayPremiumsTypeSelectListener(PayPremiumsActivity activity) {
        this.activity = activity;
    }

    /**
     * The constructor is private, so instances come only from this static factory.
     */
    public static PayInsuranceTypeCallback create(PayPremiumsActivity activity) {
        return new PayPremiumsTypeSelectListener(activity);
    }

    @Override
    public void onInsuranceTypeSelected(PayInsuranceType type) {
        activity.onInsuranceTypeSelected(type);
    }
}
