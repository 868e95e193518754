/*
 * Contract for the pay screen. The view has callbacks for three kinds of data: pension state and
 * records, medical state only, and staff info and records. Every parameter is nullable, so each
 * callback must cope with missing data; QueryPayActivity shows dashes or an empty list.
 */
package com.calvatix.socialsecurity.modulequery.flow.pay

import com.calvatix.socialsecurity.module_common.base.BaseMvpPresenter
import com.calvatix.socialsecurity.module_common.base.BaseMvpView
import com.calvatix.socialsecurity.modulequery.data.bean.MedicinePayStatus
import com.calvatix.socialsecurity.modulequery.data.bean.PayRecord
import com.calvatix.socialsecurity.modulequery.data.bean.PayStatus
import com.calvatix.socialsecurity.modulequery.data.bean.StaffPayRecord
import com.calvatix.socialsecurity.modulequery.data.bean.StaffUserInfo

object PayContract {

    /**
     * Declares no functions. QueryPayActivity holds a concrete PayPresenter and calls loadPension,
     * loadMedical and loadStaff on it directly.
     */
    interface Presenter : BaseMvpPresenter<View>

    /**
     * Each insurance type pairs a state callback with a record list, except resident medical
     * insurance, which has only a state callback.
     */
    interface View : BaseMvpView {
        /**
         * --------------------------------
         * 职工养老保险的接口使用
         * --------------------------------
         */
        fun showPensionState(data: PayStatus?)
        /**
         * The list may be null, so implementations must handle a missing list as well as an empty
         * one.
         */
        fun showPensionList(data: ArrayList<PayRecord>?)

        /**
         * --------------------------------
         * 居民医疗保险的接口使用
         * --------------------------------
         */
        fun showMedicalState(data: MedicinePayStatus?)

        /**
         * --------------------------------
         * 职工
         * --------------------------------
         */
        fun showStaffState(data: StaffUserInfo?)
        /**
         * Staff records use StaffPayRecord, not the PayRecord type of the pension list.
         */
        fun showStaffRecordList(data: ArrayList<StaffPayRecord>?)
    }
}
