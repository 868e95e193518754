/*
 * Carries an InsurancePresenter together with the PayInsuranceType chosen when the request was
 * made. When the result arrives, it casts it to ResponseEntity and passes both to
 * handlePayCategories, so the handler knows which type the response belongs to. Instances are made
 * through create().
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceType;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

final class PayInsuranceCallback implements ResultCallback {

    private final InsurancePresenter presenter;
    private final PayInsuranceType insuranceType;

    private PayInsuranceCallback(InsurancePresenter presenter, PayInsuranceType insuranceType) {
        this.presenter = presenter;
        this.insuranceType = insuranceType;
    }

    public static ResultCallback create(InsurancePresenter presenter, PayInsuranceType insuranceType) {
        return new PayInsuranceCallback(presenter, insuranceType);
    }

    @Override
    public void onResult(Object obj) {
        // Any result that is not a ResponseEntity throws ClassCastException here.
        ResponseEntity response = (ResponseEntity) obj;
        presenter.handlePayCategories(insuranceType, response);
    }
}
