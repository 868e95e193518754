/*
 * Shows the pay records for one insurance type and acts as the PayRecordView that a
 * PayRecordPresenter is built with and asked to load. The siType extra sets the title and selects
 * the code returned by getInsuranceType. Records arrive through showPayRecords, and problems
 * through showMessage or showError.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.query;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calvatix.socialsecurity.module_common.widget.DialogHelper;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.PayRecordAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.PayRecord;
import com.calvatix.socialsecurity.xiajin.app.presenter.PayRecordPresenter;
import com.calvatix.socialsecurity.xiajin.app.view.PayRecordView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;

import java.util.ArrayList;

/**
 * 查询详情: the records of the insurance type the siType extra names (医疗保险 medical "2", the
 * pension labels "1"), through the pay-records call.
 */
public class QueryDetailActivity extends BaseActivity implements PayRecordView {
    private RecyclerView list;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_detail);
        setupTitleBar(getIntent().getStringExtra("siType"), true, false);
        setHomeClickListener(v -> finish());
        // The list and its layout manager are set up before loading, so records delivered to
        // showPayRecords can go straight into an adapter.
        list = (RecyclerView) findViewById(R.id.my_pay_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        new PayRecordPresenter(this).loadPayRecords();
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public String getInsuranceType() {
        // Only the exact title 医疗保险 gives "2". 养老保险, 退休认证, 退休金发放 or a missing extra all give "1",
        // and calling equals on the literal keeps a null extra from throwing.
        return "医疗保险".equals(getIntent().getStringExtra("siType")) ? "2" : "1";
    }

    @Override
    public String getOperationType() {
        return "2";
    }

    @Override
    public void showPayRecords(ArrayList<PayRecord> records) {
        // Each call installs a new adapter in place of any earlier one. The empty-data container
        // is visible only when there are no records.
        list.setAdapter(new PayRecordAdapter(records));
        findViewById(R.id.pay_empty_data_container).setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMessage(String message) {
        DialogHelper.DialogUtils.createDialog(this, message, "知道了", new DialogHelper.DialogListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog, View view) {
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick(DialogInterface dialog, View view) {
            }
        }).show();
    }

    @Override
    public void showError(String message) {
        // An error shows the empty-data container even over a list that an earlier load filled,
        // and the message dialog follows.
        findViewById(R.id.pay_empty_data_container).setVisibility(View.VISIBLE);
        showMessage(message);
    }
}
