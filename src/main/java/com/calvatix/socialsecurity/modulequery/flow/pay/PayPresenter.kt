/*
 * Runs the pay screen's remote queries. Each request builds its own QueryRemoteRepository call
 * with a ResponseObserver. On success, result code 0 hands the data to the matching view callback,
 * and any other code shows the API error message instead. Pension and staff each issue two
 * requests, state and records, while medical issues only a state request. QueryPayActivity picks
 * the loader from the page type.
 */
package com.calvatix.socialsecurity.modulequery.flow.pay

import com.calvatix.socialsecurity.module_common.base.BaseMvpPresenterImpl
import com.calvatix.socialsecurity.module_common.getApiExceptionMessage
import com.calvatix.socialsecurity.module_common.network.ResponseObserver
import com.calvatix.socialsecurity.modulequery.QueryConstants
import com.calvatix.socialsecurity.modulequery.data.remote.QueryRemoteRepository

/**
 * Every callback goes through view?, so a response that arrives after the view has gone is dropped
 * without effect.
 */
class PayPresenter : BaseMvpPresenterImpl<PayContract.View>(), PayContract.Presenter {

    fun loadPension() {
        // The observer takes the view's context when the request starts, or null if no view is
        // attached at that moment.
        QueryRemoteRepository().getPayStatus(ResponseObserver(view?.context, false,
                onSuccess = {
                    when (it.resultCode) {
                        0 -> view?.showPensionState(it.data)
                        else -> view?.showMessage(it.getApiExceptionMessage())
                    }
                }))
        // The category parameter is a string, so the constant is converted with toString(), just
        // as the staff calls receive the page type as a string.
        QueryRemoteRepository().getPayRecords(QueryConstants.CATEGORY_PENSION.toString(), ResponseObserver(view?.context, false,
                onSuccess = {
                    when (it.resultCode) {
                        0 -> view?.showPensionList(it.data)
                        else -> view?.showMessage(it.getApiExceptionMessage())
                    }
                }))
    }

    fun loadMedical() {
        QueryRemoteRepository().getMedicinePayStatus(ResponseObserver(view?.context, false,
                onSuccess = {
                    when (it.resultCode) {
                        0 -> view?.showMedicalState(it.data)
                        else -> view?.showMessage(it.getApiExceptionMessage())
                    }
                }))
    }

    /**
     * category is the page type as a string, for example "4" for page type 4, and it is sent
     * unchanged to both staff requests.
     */
    fun loadStaff(category: String) {
        QueryRemoteRepository().getStaffUserInfo(category, ResponseObserver(view?.context, false,
                onSuccess = {
                    when (it.resultCode) {
                        0 -> view?.showStaffState(it.data)
                        else -> view?.showMessage(it.getApiExceptionMessage())
                    }
                }))
        // The info result fills the state text and this result fills the list, so they do not
        // depend on each other's order.
        QueryRemoteRepository().getStaffPayRecords(category, ResponseObserver(view?.context, false,
                onSuccess = {
                    when (it.resultCode) {
                        0 -> view?.showStaffRecordList(it.data)
                        else -> view?.showMessage(it.getApiExceptionMessage())
                    }
                }))
    }
}
