/*
 * Fetches grant data and authentication-cycle time from QueryRemoteRepository and hands each
 * response to the attached view by result code. Each public call builds its own repository and
 * ResponseObserver, so calls share no state and need no set order.
 */
package com.calvatix.socialsecurity.modulequery.flow.grant

import com.calvatix.socialsecurity.module_common.base.BaseMvpPresenterImpl
import com.calvatix.socialsecurity.module_common.getApiExceptionMessage
import com.calvatix.socialsecurity.module_common.network.ResponseObserver
import com.calvatix.socialsecurity.modulequery.data.remote.QueryRemoteRepository

/**
 * The only state used is the inherited nullable view, read when a request starts and again when
 * its response arrives.
 */
class GrantPresenter : BaseMvpPresenterImpl<GrantContract.View>(), GrantContract.Presenter {

    override fun loadGrantSummary() {
        // Only resultCode 0 passes data to the view. Code 3012 goes to showNotAuthUser instead of
        // a generic error message.
        QueryRemoteRepository().getGrantSummary(ResponseObserver(view?.context, false,
                onSuccess = {
                    when (it.resultCode) {
                        // The safe call means a response arriving after the view is gone is
                        // dropped without error.
                        0 -> view?.showGrantSummary(it.data)
                        3012 -> view?.showNotAuthUser()
                        else -> view?.showMessage(it.getApiExceptionMessage())
                    }
                }))
    }

    override fun queryAuthTime() {
        // Uses the same routing as loadGrantSummary, with 3012 sent to showNotAuthUser.
        QueryRemoteRepository().getAuthCycle(ResponseObserver(view?.context, false,
                onSuccess = {
                    when (it.resultCode) {
                        0 -> view?.showAuthTime(it.data)
                        3012 -> view?.showNotAuthUser()
                        else -> view?.showMessage(it.getApiExceptionMessage())
                    }
                }))
    }

    /**
     * Unlike the two calls above, a 3012 result here has no branch of its own and falls through to
     * showMessage.
     */
    override fun loadGrantRecord(year: String) {
        // The year string is passed to the repository unchanged and unchecked.
        QueryRemoteRepository().getGrantRecords(year, ResponseObserver(view?.context, false,
                onSuccess = {
                    when (it.resultCode) {
                        0 -> view?.showGrantList(it.data)
                        else -> view?.showMessage(it.getApiExceptionMessage())
                    }
                }))
    }
}
