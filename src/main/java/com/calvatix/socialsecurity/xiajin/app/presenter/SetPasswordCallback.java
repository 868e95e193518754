/*
 * Reports the end of a set-password request to the SetPasswordPresenter's view.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

/**
 * Ignores the result entirely, so any response counts as the password set.
 */
final class SetPasswordCallback implements ResultCallback {

    private final SetPasswordPresenter presenter;

    private SetPasswordCallback(SetPasswordPresenter presenter) {
        this.presenter = presenter;
    }

    public static ResultCallback create(SetPasswordPresenter presenter) {
        return new SetPasswordCallback(presenter);
    }


    @Override
    public void onResult(Object obj) {
        // Reads the view when the response arrives; it must still be non-null then.
        presenter.view.onPasswordSet();
    }
}
