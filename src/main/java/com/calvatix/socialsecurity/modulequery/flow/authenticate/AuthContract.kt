/*
 * Links the authentication screen to its presenter. The presenter queries the current cycle and
 * loads the records. The view receives the cycle, a not-authenticated notice, the record list or
 * an error message, and each nullable parameter may arrive without data.
 */
package com.calvatix.socialsecurity.modulequery.flow.authenticate

import com.calvatix.socialsecurity.module_common.base.BaseMvpPresenter
import com.calvatix.socialsecurity.module_common.base.BaseMvpView
import com.calvatix.socialsecurity.modulequery.data.bean.AuthCycle
import com.calvatix.socialsecurity.modulequery.data.bean.AuthRecord

object AuthContract {
    interface Presenter : BaseMvpPresenter<View> {
        fun queryAuthTime()
        fun loadAuthRecords()
    }

    interface View : BaseMvpView {
        fun showAuthTime(cycle: AuthCycle?)
        /** result code 3012: the person is not authenticated */
        fun showNotAuthUser()
        fun showAuthRecords(list: ArrayList<AuthRecord>?)
        fun showErrorMessage(message: String?)
    }
}
