package com.calvatix.socialsecurity.xiajin.app.presenter;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

/**
 * Handles the verifyIdentity result: on code 0 the data string goes to onIdentityVerified,
 * otherwise the resolved error goes to showMessage, like the other handlers.
 */
final class ResetPasswordCallback implements ResultCallback {
    private final ResetPasswordPresenter presenter;

    @Override
    public void onResult(Object result) {
        ResponseEntity responseData = (ResponseEntity) result;
        if (responseData.getResultCode() == 0) {
            presenter.view.onIdentityVerified((String) responseData.getData());
        } else {
            presenter.view.showMessage(ApiException.resolveErrorMessage(responseData));
        }
    }

    private ResetPasswordCallback(ResetPasswordPresenter presenter) {
        this.presenter = presenter;
    }

    public static ResultCallback create(ResetPasswordPresenter presenter) {
        return new ResetPasswordCallback(presenter);
    }
}
