/*
 * Turns the response of the auth-cycle request into a call on AuthCyclePresenter's view. Success
 * hands over the decoded AuthCycle, and anything else hands over a resolved error message.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import com.calvatix.socialsecurity.xiajin.app.bean.AuthCycle;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

/**
 * On result code 0 the data is cast to AuthCycle and shown; any other code goes to showAuthCycleError, the
 * same method used when no route exists.
 */
final class AuthCycleCallback implements ResultCallback {
    /**
     * Used only for its package-visible view field, so whichever view the presenter holds when the
     * response arrives is the one notified.
     */
    private final AuthCyclePresenter presenter;

    @Override
    public void onResult(Object result) {
        ResponseEntity entity = (ResponseEntity) result;
        if (entity.getResultCode() == 0) {
            AuthCycle authCycle = (AuthCycle) entity.getData();
            presenter.view.showAuthCycle(authCycle);
        } else {
            presenter.view.showAuthCycleError(ApiException.resolveErrorMessage(entity));
        }
    }

    private AuthCycleCallback(AuthCyclePresenter presenter) {
        this.presenter = presenter;
    }

    public static ResultCallback create(AuthCyclePresenter presenter) {
        return new AuthCycleCallback(presenter);
    }
}
