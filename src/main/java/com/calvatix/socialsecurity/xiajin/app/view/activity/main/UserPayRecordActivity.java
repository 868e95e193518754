/*
 * Loads insurance categories, turns their sub types into tabs and shows payment records for the
 * selected type. onCreate asks InsurancePresenter for categories. showInsuranceCategories flattens
 * them and calls setupTabs, which sets up the list, selects the first type and asks
 * PayRecordPresenter for records. Those records arrive in showPayRecords. insuranceCode is updated
 * before every loadPayRecords call, and getInsuranceType exposes it.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.calvatix.socialsecurity.module_common.widget.DialogHelper;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.PayRecordAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.PayCategory;
import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceCategory;
import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceType;
import com.calvatix.socialsecurity.xiajin.app.bean.PayRecord;
import com.calvatix.socialsecurity.xiajin.app.presenter.InsurancePresenter;
import com.calvatix.socialsecurity.xiajin.app.presenter.PayRecordPresenter;
import com.calvatix.socialsecurity.xiajin.app.view.PayRecordView;
import com.calvatix.socialsecurity.xiajin.app.view.PayView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows payment records with one tab per insurance type. insuranceCode holds the selected type and
 * is returned by getInsuranceType.
 */
public class UserPayRecordActivity extends BaseActivity implements PayView, PayRecordView {
    /**
     * Both presenters are given this activity as their view when the fields are initialized,
     * before onCreate runs.
     */
    private PayRecordPresenter payPresenter = new PayRecordPresenter(this);
    private InsurancePresenter insurancePresenter = new InsurancePresenter(this);
    /**
     * This stays null until setupTabs assigns it, which only happens after a category load with at
     * least one type.
     */
    private RecyclerView payList;
    /**
     * Keeps this initial value until setupTabs picks the first type.
     */
    private String insuranceCode = "0";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_pay_record);
        setupTitleBar("我的缴费", true, false);
        setHomeClickListener(UserPayRecordBackListener.create(this));

        insurancePresenter.loadInsuranceCategories();

        View checkTrue = findViewById(R.id.check_true);
        // The check_true view opens the QR code screen through UserPayRecordQrListener.
        checkTrue.setOnClickListener(UserPayRecordQrListener.create(this));
    }

    private void setupTabs(final List<PayInsuranceType> insuranceTypes) {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.pay_insurance_type_tab);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Tabs are added before the listener below is registered, so the automatic selection of
        // the first tab fires no callback. The first load is therefore started explicitly at the
        // end of this method.
        for (PayInsuranceType payInsuranceCategory : insuranceTypes) {
            tabLayout.addTab(tabLayout.newTab().setText(payInsuranceCategory.getInsuranceName()));
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                for (PayInsuranceType insuranceType : insuranceTypes) {
                    // Tabs are matched to types by display name. If two types share a name, the
                    // later one in the list wins, and if none matches, insuranceCode keeps its
                    // previous value.
                    if (tab.getText().equals(insuranceType.getInsuranceName())) {
                        insuranceCode = insuranceType.getInsuranceType();
                    }
                }
                payPresenter.loadPayRecords();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        payList = (RecyclerView) findViewById(R.id.my_pay_list);
        payList.setHasFixedSize(false);
        payList.setLayoutManager(new LinearLayoutManager(this));
        payList.setItemAnimator(new DefaultItemAnimator());
        // For example, with types A and B, insuranceCode becomes A's code and A's records load
        // before any tab is touched. get(0) relies on the caller passing a non-empty list.
        insuranceCode = insuranceTypes.get(0).getInsuranceType();
        payPresenter.loadPayRecords();
    }

    @Override
    public void showError(String exception) {
        // The list is cleared and the empty view shown only if records were showing. The error
        // dialog follows in either case, and its negative action does nothing.
        if (payList.getAdapter() != null) {
            payList.setAdapter(null);
            payList.setVisibility(View.GONE);
            findViewById(R.id.pay_empty_data_container).setVisibility(View.VISIBLE);
        }

        Dialog dialog = DialogHelper.DialogUtils.createDialog(this, exception, "知道了", new DialogHelper.DialogListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog, View view) {
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick(DialogInterface dialog, View view) {

            }
        });
        dialog.show();
    }

    @Override
    public void showInsuranceUnavailable(Long insuranceId, Integer resultCode) {

    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public void showInsuranceCategories(ArrayList<PayInsuranceCategory> categories) {
        List<PayInsuranceType> types = new ArrayList<>();
        for (PayInsuranceCategory category : categories) {
            // Sub types are flattened in category order, so categories with 2 and 1 sub types give
            // 3 tabs.
            types.addAll(category.getSub());
        }
        if (!types.isEmpty()) {
            setupTabs(types);
        } else {
            // With no types, no tabs or list are set up, so payList stays null.
            Toast.makeText(this, "暂无可查看的数据", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showPayCategories(PayInsuranceType insuranceType, ArrayList<PayCategory> categories) {

    }

    @Override
    public String getInsuranceType() {
        return insuranceCode;
    }

    @Override
    public String getOperationType() {
        // The operation type for this screen is fixed at "0".
        return "0";
    }

    @Override
    public void showPayRecords(ArrayList<PayRecord> records) {
        // The old adapter is dropped first, and a new PayRecordAdapter is built for each non-empty
        // result. An empty result hides the list and shows the empty-data container instead.
        if (payList.getAdapter() != null) {
            payList.setAdapter(null);
        }
        if (!records.isEmpty()) {
            PayRecordAdapter payRecordAdapter = new PayRecordAdapter(records);
            payList.setAdapter(payRecordAdapter);
            payList.setVisibility(View.VISIBLE);
            findViewById(R.id.pay_empty_data_container).setVisibility(View.GONE);
        } else {
            payList.setVisibility(View.GONE);
            findViewById(R.id.pay_empty_data_container).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showMessage(String message) {

    }
}
