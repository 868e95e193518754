/*
 * Hands an insurance network response to AgentPresenter's static insurance handler, together with
 * the presenter instance the callback was built for.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

/**
 * Forwards the result, cast to ResponseEntity, to AgentPresenter.handleInsuranceResult; the
 * callback holds no state besides the presenter.
 */
final class InsuranceResultCallback implements ResultCallback {
    private final AgentPresenter presenter;

    private InsuranceResultCallback(AgentPresenter presenter) {
        this.presenter = presenter;
    }

    public static ResultCallback create(AgentPresenter presenter) {
        return new InsuranceResultCallback(presenter);
    }

    @Override
    public void onResult(Object result) {
        // Casting null succeeds, so a null result reaches the handler unchanged.
        AgentPresenter.handleInsuranceResult(this.presenter, (ResponseEntity) result);
    }
}
