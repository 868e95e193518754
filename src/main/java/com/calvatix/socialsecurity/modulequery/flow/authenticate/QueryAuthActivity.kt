/*
 * Shows the authentication screen. onCreate sets the title from the page type and asks the
 * presenter for the current cycle and the records, and the callbacks fill the time text and the
 * list. showAuthTime and showNotAuthUser write the same text view, so whichever runs last decides
 * what the user sees.
 */
package com.calvatix.socialsecurity.modulequery.flow.authenticate

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.TextView
import com.calvatix.socialsecurity.module_common.base.BaseActivity
import com.calvatix.socialsecurity.module_common.base.TypedItemAdapter
import com.calvatix.socialsecurity.modulequery.QueryConstants
import com.calvatix.socialsecurity.modulequery.R
import com.calvatix.socialsecurity.modulequery.data.bean.AuthCycle
import com.calvatix.socialsecurity.modulequery.data.bean.AuthRecord
import kotlinx.android.synthetic.main.activity_query_auth.*

/** 退休认证: the current authentication cycle (or that the person is not authenticated) and the records. */
class QueryAuthActivity : BaseActivity<AuthContract.View, AuthPresenter>(), AuthContract.View {
    override var mPresenter: AuthPresenter = AuthPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_query_auth)
        // A missing extra falls back to 5, the page type the query home passes when it opens this
        // screen.
        setToolbarTitle(QueryConstants.QUERY_MAIN_CATEGORY.get(intent.getIntExtra("pageType", 5)))
        query_auth_record_list.layoutManager = LinearLayoutManager(this)
        // The cycle request feeds the time text and the records request feeds the list, so the two
        // results do not overwrite each other.
        mPresenter.queryAuthTime()
        mPresenter.loadAuthRecords()
    }

    override fun showAuthTime(cycle: AuthCycle?) {
        // A null cycle, or a cycle other than month or year, shows a dash.
        when (cycle?.cycle) {
            "月" -> query_auth_current_time.text = "${cycle.authYear}年${cycle.authMonth}月"
            "年" -> query_auth_current_time.text = "${cycle.authYear}年"
            else -> query_auth_current_time.text = "—"
        }
    }

    override fun showNotAuthUser() {
        // Overwrites whatever showAuthTime put in the same view.
        query_auth_current_time.text = "您尚未进行待遇资格认证"
    }

    override fun showAuthRecords(list: ArrayList<AuthRecord>?) {
        // A null list is shown as an empty list.
        query_auth_record_list.adapter = TypedItemAdapter(R.layout.pay_record_item, list
                ?: arrayListOf(), { view, item: AuthRecord, _ ->
            view.findViewById<TextView>(R.id.pay_record_item_month).text = item.authTime ?: "—"
            view.findViewById<TextView>(R.id.pay_record_item_come_in_amount).text = item.authStatus ?: "—"
        })
    }

    override fun showErrorMessage(message: String?) {
        showMessage(message)
    }
}
