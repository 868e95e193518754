/*
 * Links the pension payout screen to its presenter. The presenter loads the payout summary, the
 * current authentication cycle and one year's records, with the year passed as a string. The view
 * receives each of these, or a not-authenticated notice, and every parameter may arrive as null.
 */
package com.calvatix.socialsecurity.modulequery.flow.grant

import com.calvatix.socialsecurity.module_common.base.BaseMvpPresenter
import com.calvatix.socialsecurity.module_common.base.BaseMvpView
import com.calvatix.socialsecurity.modulequery.data.bean.AuthCycle
import com.calvatix.socialsecurity.modulequery.data.bean.GrantRecord
import com.calvatix.socialsecurity.modulequery.data.bean.GrantSummary

object GrantContract {
    interface Presenter : BaseMvpPresenter<View> {
        fun loadGrantSummary()
        fun queryAuthTime()
        fun loadGrantRecord(year: String)
    }

    interface View : BaseMvpView {
        fun showAuthTime(cycle: AuthCycle?)
        fun showGrantSummary(summary: GrantSummary?)
        fun showGrantList(list: ArrayList<GrantRecord>?)
        /** result code 3012: the person is not authenticated */
        fun showNotAuthUser()
    }
}
