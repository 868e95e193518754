/*
 * Shows grant information: the current authentication period, a grant summary and per-month grant
 * records for a year picked from a spinner. onCreate sets the toolbar title from the pageType
 * extra and asks GrantPresenter for the auth time and the summary. It then fills the spinner with
 * the current year and the ten years before it. The presenter answers through the show methods,
 * and each spinner selection reloads the records for that year.
 */
package com.calvatix.socialsecurity.modulequery.flow.grant

import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import com.calvatix.socialsecurity.module_common.base.BaseActivity
import com.calvatix.socialsecurity.module_common.base.TypedItemAdapter
import com.calvatix.socialsecurity.modulequery.QueryConstants
import com.calvatix.socialsecurity.modulequery.R
import com.calvatix.socialsecurity.modulequery.data.bean.AuthCycle
import com.calvatix.socialsecurity.modulequery.data.bean.GrantRecord
import com.calvatix.socialsecurity.modulequery.data.bean.GrantSummary
import kotlinx.android.synthetic.main.activity_query_grant.*
import java.util.Calendar

class QueryGrantActivity : BaseActivity<GrantContract.View, GrantPresenter>(), GrantContract.View {
    override var mPresenter: GrantPresenter = GrantPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_query_grant)
        // A missing extra defaults to 0, the first entry of QUERY_MAIN_CATEGORY; an index outside
        // 0..6 gives a null title from SparseArray.get.
        val pageType = intent.getIntExtra("pageType", 0)
        val title = QueryConstants.QUERY_MAIN_CATEGORY.get(pageType)
        setToolbarTitle(title)

        mPresenter.queryAuthTime()
        mPresenter.loadGrantSummary()

        val currentYear = Calendar.getInstance().get(Calendar.YEAR)

        val years = ArrayList<Int>().apply {
            // The range 0..10 is inclusive, so for a current year Y the list holds eleven years,
            // from Y down to Y-10, newest first.
            for (i in 0..10) {
                add(currentYear - i)
            }
        }

        query_grant_year_selector.adapter = ArrayAdapter<Int>(this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, years)

        query_grant_year_selector.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {

            }

            // the selected view may be null, e.g. when the spinner state is restored
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // position indexes years directly because the adapter wraps that same list.
                mPresenter.loadGrantRecord(years[position].toString())
            }
        }

        // Loads the current year's records directly; the current year is also the spinner's first
        // entry.
        mPresenter.loadGrantRecord(currentYear.toString())
    }

    override fun showAuthTime(cycle: AuthCycle?) {
        // Matches on the cycle unit: a monthly cycle shows year and month, and a yearly cycle
        // shows only the year; a null cycle or any other unit shows a dash.
        when (cycle?.cycle) {
            "月" -> query_grant_current_time.text = "${cycle.authYear}年${cycle.authMonth}月"
            "年" -> query_grant_current_time.text = "${cycle.authYear}年"
            else -> query_grant_current_time.text = "—"
        }
    }

    override fun showGrantList(list: ArrayList<GrantRecord>?) {
        // The layout manager and adapter are rebuilt on every call, so each reload replaces the
        // whole list.
        query_grant_record_list.layoutManager = LinearLayoutManager(this)
        query_grant_record_list.setHasFixedSize(false)
        query_grant_record_list.itemAnimator = DefaultItemAnimator()
        // A null list becomes an empty one, so the rows from the previous year are cleared.
        query_grant_record_list.adapter = TypedItemAdapter(R.layout.pay_record_item, list
                ?: arrayListOf(), { view, item: GrantRecord, _ ->
            val year = item.grantYear
            val month = item.grantMonth

            view.findViewById<TextView>(R.id.pay_record_item_month)
                    .text = "$year" + "年" + month + "月"
            // Every row shows the same fixed granted-status text.
            view.findViewById<TextView>(R.id.pay_record_item_come_in_amount)
                    .text = "已发放"

            // A missing amount shows a dash.
            view.findViewById<TextView>(R.id.pay_record_item_person_amount)
                    .text = item.grantMoney?.toEngineeringString() ?: "—"
        })
    }

    override fun showNotAuthUser() {
        // For a user without authentication, the content is hidden and the empty page is shown
        // instead.
        query_grant_content_contaienr.visibility = View.GONE
        query_grant_empty_page_container.visibility = View.VISIBLE
    }

    override fun showGrantSummary(summary: GrantSummary?) {
        // Each value gets its unit suffix only when present, and a dash otherwise.
        query_grant_way.text = summary?.grantNumber?.let { "${it}次" } ?: "—"
        query_grant_amount.text = summary?.grantMoneyTotal?.let { "${it}元" } ?: "—"
    }
}
