/*
 * Presenter for the query screen. Each method needs an attached view, starts a request through a
 * new QueryRemoteRepository and handles the reply in a callback. A reply with result code 0 and
 * data goes to the view's matching show method, and any other code or missing data goes to
 * showError.
 */
package com.calvatix.socialsecurity.modulequery.flow;

import com.calvatix.socialsecurity.module_common.CommonUtilsKt;
import com.calvatix.socialsecurity.module_common.base.BasePresenterImpl;
import com.calvatix.socialsecurity.module_common.bean.MeBindWhoEntity;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.module_common.network.ResponseObserver;
import com.calvatix.socialsecurity.modulequery.data.bean.InsuranceCategory;
import com.calvatix.socialsecurity.modulequery.data.remote.QueryRemoteRepository;

import java.util.ArrayList;

import kotlin.Unit;

public class QueryMainPresenter extends BasePresenterImpl<QueryContract.QueryViewContract>
        implements QueryContract.QueryPresenterContract  {

    /**
     * Loads the insurance categories for the given index and hands them to the view. Does
     * nothing if no view is attached.
     */
    public void queryInsuranceCategories(int index){
        if (getView() == null) {
            return;
        }
        // The callback is a Kotlin function returning Unit, so every path must return
        // Unit.INSTANCE.
        new QueryRemoteRepository().getInsuranceCategories(
                index,
                new ResponseObserver<ResponseEntity<ArrayList<InsuranceCategory>>>(getView().getContext(), true, responseEntity -> {
                    // The view is checked again because it may detach while the request is
                    // pending. The null result code test must come before the == 0 comparison
                    // below, which unboxes it.
                    if (responseEntity == null
                            || responseEntity.getResultCode() == null
                            || getView() == null) {
                        return Unit.INSTANCE;
                    }
                    if (responseEntity.getResultCode() == 0
                            && responseEntity.getData() != null){
                        getView().showInsuranceCategories(responseEntity.getData());
                    } else {
                        // A non-zero code, or code 0 with null data, ends up here. The message is
                        // built from the response by getApiExceptionMessage.
                        getView().showError(CommonUtilsKt.getApiExceptionMessage(responseEntity), false);
                    }
                    return Unit.INSTANCE;
                }));

    }



    /**
     * Follows the same flow as queryInsuranceCategories, but takes no index and sends results to
     * showBindWhoList.
     */
    public void queryBindWhoList() {
        if (getView() == null) {
            return;
        }
        new QueryRemoteRepository().getBindWhoEntities(
                new ResponseObserver<ResponseEntity<ArrayList<MeBindWhoEntity>>>(getView().getContext(), true, responseEntity -> {
                    if (responseEntity == null
                            || responseEntity.getResultCode() == null
                            || getView() == null) {
                        return Unit.INSTANCE;
                    }
                    if (responseEntity.getResultCode() == 0
                            && responseEntity.getData() != null){
                            getView().showBindWhoList(responseEntity.getData());
                    } else {
                        getView().showError(CommonUtilsKt.getApiExceptionMessage(responseEntity), false);
                    }
                    return Unit.INSTANCE;
                }));

    }
}
