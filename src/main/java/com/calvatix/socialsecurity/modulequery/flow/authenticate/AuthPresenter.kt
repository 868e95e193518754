/*
 * Fetches the authentication cycle and the authentication records through a new
 * QueryRemoteRepository for each call, and sends each response to the view according to its result
 * code.
 */
package com.calvatix.socialsecurity.modulequery.flow.authenticate

import com.calvatix.socialsecurity.module_common.network.ResponseObserver
import com.calvatix.socialsecurity.module_common.base.BaseMvpPresenterImpl
import com.calvatix.socialsecurity.module_common.getApiExceptionMessage
import com.calvatix.socialsecurity.modulequery.data.remote.QueryRemoteRepository

class AuthPresenter : BaseMvpPresenterImpl<AuthContract.View>(), AuthContract.Presenter {
    override fun queryAuthTime() {
        // Safe calls on view mean a response that arrives after the view is gone updates nothing.
        QueryRemoteRepository().getAuthCycle(ResponseObserver(view?.context, false) {
            when {
                it.resultCode == 0 -> view?.showAuthTime(it.data)
                // Result code 3012 gets its own view callback instead of the generic message.
                it.resultCode == 3012 -> view?.showNotAuthUser()
                else -> view?.showMessage(it.getApiExceptionMessage())
            }
        })
    }

    override fun loadAuthRecords() {
        QueryRemoteRepository().getAuthRecords(ResponseObserver(view?.context, false) {
            when {
                // Unlike queryAuthTime, every nonzero code goes to showErrorMessage.
                it.resultCode == 0 -> view?.showAuthRecords(it.data)
                else -> view?.showErrorMessage(it.getApiExceptionMessage())
            }

        })
    }
}
