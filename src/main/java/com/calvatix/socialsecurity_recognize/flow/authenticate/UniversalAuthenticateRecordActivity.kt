/*
 * Fetches the user's authentication records once, in onCreate, and shows each record as a two-line
 * list item. The service is built on the server host plus the foundation mobile path and
 * subscribed through ApiManager. ResponseObserver hands the response to the lambda, which takes
 * exactly one of three outcomes: an error toast for a nonzero result code, a toast when the list
 * is null or empty, or the list adapter.
 */
package com.calvatix.socialsecurity_recognize.flow.authenticate

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity
import com.calvatix.socialsecurity.module_common.getApiExceptionMessage
import com.calvatix.socialsecurity.module_common.network.ApiManager
import com.calvatix.socialsecurity.module_common.network.ResponseObserver
import com.calvatix.socialsecurity_recognize.AppContext
import com.calvatix.socialsecurity_recognize.R
import com.calvatix.socialsecurity_recognize.data.api.ApiService
import org.jetbrains.anko.find
import org.jetbrains.anko.toast

/**
 * The user's authentication records (own and for members), newest first.
 */
class UniversalAuthenticateRecordActivity : UiBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.recog_activity_record)
        initTitle("认证记录")
        ApiManager.subscribe(ApiManager.createService(AppContext.get().serverHost + "/foundation/v1.1/mobile/", ApiService::class.java).queryAuthRecords(),
                ResponseObserver(this, true) {
                    val records = it.data
                    if (it.resultCode != 0) {
                        toast(getApiExceptionMessage(it) ?: "获取认证记录失败")
                    } else if (records == null || records.isEmpty()) {
                        toast("暂无认证记录")
                    } else {
                        // Each record is a map. Only authScore has a fallback, so a null score
                        // shows as a dash, while any other absent key prints as "null" through the
                        // string template.
                        find<ListView>(R.id.recog_record_list).adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
                                records.map { record -> "${record["userName"]}  ${record["authTime"]}\n${record["authStatusName"]}  得分：${record["authScore"] ?: "—"}" })
                    }
                })
    }
}
