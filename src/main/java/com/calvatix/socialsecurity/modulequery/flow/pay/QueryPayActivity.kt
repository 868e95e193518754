/*
 * Shows one category's pay state and payment records. onCreate reads the page type, sets the title
 * and calls the pension, medical or staff loader, whose callbacks fill a state text and a record
 * list. Null data becomes a dash or an empty list. Both record callbacks go through showRecords
 * and rowTexts, so every record kind uses the same row layout and columns.
 */
package com.calvatix.socialsecurity.modulequery.flow.pay

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.calvatix.socialsecurity.module_common.base.BaseActivity
import com.calvatix.socialsecurity.module_common.base.TypedItemAdapter
import com.calvatix.socialsecurity.modulequery.QueryConstants
import com.calvatix.socialsecurity.modulequery.R
import com.calvatix.socialsecurity.modulequery.data.bean.MedicinePayStatus
import com.calvatix.socialsecurity.modulequery.data.bean.PayRecord
import com.calvatix.socialsecurity.modulequery.data.bean.PayStatus
import com.calvatix.socialsecurity.modulequery.data.bean.StaffPayRecord
import com.calvatix.socialsecurity.modulequery.data.bean.StaffUserInfo
import kotlinx.android.synthetic.main.activity_query_pay.*

/** The pay state and records of the category (pageType) the query home opened it for. */
class QueryPayActivity : BaseActivity<PayContract.View, PayPresenter>(), PayContract.View {
    override var mPresenter: PayPresenter = PayPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_query_pay)
        // A missing extra gives 0, which loads pension.
        val pageType = intent.getIntExtra("pageType", 0)
        setToolbarTitle(QueryConstants.QUERY_MAIN_CATEGORY.get(pageType))
        query_pay_record_list.layoutManager = LinearLayoutManager(this)

        // 0 养老保险 and 1 医疗保险 are the resident insurances; the others are staff categories
        when (pageType) {
            // Example: page type 0 loads pension, 1 loads medical, and 4 calls loadStaff("4").
            0 -> mPresenter.loadPension()
            1 -> mPresenter.loadMedical()
            else -> mPresenter.loadStaff(pageType.toString())
        }
    }

    override fun showPensionState(data: PayStatus?) {
        // Each field falls back to a dash, and a null status falls back to a single dash. The pay
        // level has 元 appended.
        query_pay_state.text = data?.let { "参保地：${it.county ?: "—"}\n参保状态：${it.insuredState ?: "—"}\n缴费档次：${it.payLevel ?: "—"}元" } ?: "—"
    }

    override fun showPensionList(data: ArrayList<PayRecord>?) {
        // A null list is shown as an empty list.
        showRecords(data ?: arrayListOf()) { view, item: PayRecord ->
            rowTexts(view, "${item.payYear}年${item.payMonth}月", "已缴费", item.payMoney?.toPlainString())
        }
    }

    override fun showMedicalState(data: MedicinePayStatus?) {
        // Example: county C, payYear Y and payStatus S show two lines, 参保地：C and Y年度：S.
        query_pay_state.text = data?.let { "参保地：${it.county ?: "—"}\n${it.payYear ?: "—"}年度：${it.payStatus ?: "—"}" } ?: "—"
    }

    override fun showStaffState(data: StaffUserInfo?) {
        query_pay_state.text = data?.let { "${it.userName ?: "—"}\n单位：${it.companyName ?: "—"}" } ?: "—"
    }

    override fun showStaffRecordList(data: ArrayList<StaffPayRecord>?) {
        // Staff rows show payMonth as it comes, with no separate year.
        showRecords(data ?: arrayListOf()) { view, item: StaffPayRecord ->
            rowTexts(view, item.payMonth, "已缴费", item.payMoney?.toPlainString())
        }
    }

    // Adapts a two-argument binder to TypedItemAdapter's three-argument one by dropping the
    // position. Each call replaces the list with a new adapter.
    private fun <T> showRecords(list: List<T>, bind: (View, T) -> Unit) {
        query_pay_record_list.adapter = TypedItemAdapter(R.layout.pay_record_item, list, { view, item: T, _ -> bind(view, item) })
    }

    // Fills the three columns of pay_record_item. Only month and amount may be null, and each then
    // shows a dash.
    private fun rowTexts(view: View, month: String?, state: String, amount: String?) {
        view.findViewById<TextView>(R.id.pay_record_item_month).text = month ?: "—"
        view.findViewById<TextView>(R.id.pay_record_item_come_in_amount).text = state
        view.findViewById<TextView>(R.id.pay_record_item_person_amount).text = amount ?: "—"
    }
}
