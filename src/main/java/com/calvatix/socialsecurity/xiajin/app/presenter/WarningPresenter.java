/*
 * Fetches a warning message through WarningServiceImpl and shows it through WarningCallback. The
 * observer gets false where the insurance requests pass true. The view is used without a null
 * check, so it must be set before loading.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import com.calvatix.socialsecurity.xiajin.app.api.WarningApi;
import com.calvatix.socialsecurity.xiajin.app.api.impl.WarningServiceImpl;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseObserver;
import com.calvatix.socialsecurity.xiajin.app.view.WarningView;

public class WarningPresenter{

    WarningView view;
    private WarningApi repository;

    public WarningPresenter(WarningView view) {
        this.view = view;
        repository = new WarningServiceImpl();
    }

    public void loadWarningMessage() {
        repository.getWarningMessage(new ResponseObserver<>(view.getViewContext(), false, WarningCallback.create(this)));
    }
}
