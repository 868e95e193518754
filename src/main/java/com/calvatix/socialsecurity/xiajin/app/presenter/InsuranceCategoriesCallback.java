/*
 * Delivers the insurance category list from a network response to the InsurancePresenter that
 * requested it.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

import java.util.ArrayList;

/**
 * Forwards the list result to InsurancePresenter.handleInsuranceCategories. A result that is not an
 * ArrayList fails the cast.
 */
final class InsuranceCategoriesCallback implements ResultCallback {

    private final InsurancePresenter presenter;

    private InsuranceCategoriesCallback(InsurancePresenter presenter) {
        this.presenter = presenter;
    }

    public static ResultCallback create(InsurancePresenter presenter) {
        return new InsuranceCategoriesCallback(presenter);
    }

    @Override
    public void onResult(Object obj) {
        // Unlike the ResponseEntity callbacks, no result code is checked here. The list goes
        // through as received, including null, since casting null succeeds.
        ArrayList list = (ArrayList) obj;
        presenter.handleInsuranceCategories(list);
    }

}
