/*
 * Collects the ID number and name of a person to add, under one of two insurance tabs, and hands
 * the lookup to AgentPresenter. The activity passes itself to the presenter as an AgentMemberView,
 * so the presenter can read the entered values through getIdNumber, getUserName, getInsuranceType
 * and getAgencyType and report back through showMessage, showConfirm and onMemberAdded. On submit
 * both fields are checked, routes for the current user and insurance type are loaded, and the
 * first route's URL, or null when there is none, goes to queryInsuranceInfo. A confirm dialog can
 * open a web page with request code 1566, and coming back with RESULT_OK repeats that same query.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.authenticate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatix.dolphin.module_route.RouteManagerImpl;
import com.calvatix.dolphin.module_route.database.entity.RouteEntity;
import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.module_common.widget.DialogHelper;
import com.calvatix.socialsecurity.xiajin.app.AppConstants;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.presenter.AgentPresenter;
import com.calvatix.socialsecurity.xiajin.app.view.AgentMemberView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.feedback.CustomerServiceActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.SimpleWebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加认证人员
 */
public class AddAgencyAuthManActivity extends BaseActivity implements AgentMemberView {
    TextInputLayout nameLayout;
    TextInputLayout socialNumberLayout;
    AgentPresenter presenter;
    /**
     * Insurance type code sent with each query: "0" for the first tab, "3" for the second. It
     * starts at "0" because the tab listener is attached after the tabs are added, so the first
     * tab's initial selection never reaches the listener.
     */
    private String insuranceType = "0";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_auth_man);
        presenter = new AgentPresenter(this);
        setupTitleBar("添加认证人员", true, false);
        setHomeClickListener(AddAgencyBackListener.create(this));
        // Tabs are set up first; selecting a tab later calls initViews again, so initViews must
        // stay fine to run more than once.
        initInsuranceTabs();
        initViews();
    }

    /**
     * Runs once from onCreate and again on every tab change. Each run looks the views up afresh,
     * reattaches the click listeners and reapplies visibility, hint and tip.
     */
    private void initViews() {
        findViewById(R.id.action_feedback).setOnClickListener(AddAgencyFeedbackListener.create(this));
        socialNumberLayout = (TextInputLayout) findViewById(R.id.add_auth_social_number);
        nameLayout = (TextInputLayout) findViewById(R.id.add_auth_name);
        ((Button) findViewById(R.id.action_add_agency)).setOnClickListener(AddAgencySubmitListener.create(this));
        nameLayout.setVisibility(View.VISIBLE);
        socialNumberLayout.setVisibility(View.VISIBLE);
        socialNumberLayout.setHint("请输入身份证号码");
        // The tip text is replaced only when the saved location has province, city and county all
        // non-empty; otherwise the layout's own text stays. Only the city goes into the message.
        if (SessionManager.getInstance().getFavoriteLocation() != null
                && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getProvince())
                && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCity())
                && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCounty())) {
            TextView agencyTip = (TextView) findViewById(R.id.add_agency_member_tip);
            agencyTip.setText("提示：只能添加参保地为【" + SessionManager.getInstance().getFavoriteLocation().getCity() + "】的认证人");
        }
    }

    void onFeedbackClick(View view) {
        startActivity(new Intent(this, CustomerServiceActivity.class)
                        .putExtra("enterPage", AppConstants.PageCode.AUTHENTICATE_ADD_MEMBER.getCode()));
    }

    /**
     * Checks the ID number first and then the name, showing one error at a time. Clearing the ID
     * error in the second branch removes a message left by an earlier tap.
     */
    void onAddAgencyClick(View view) {
            // both the id number and the name are required before querying
            if (TextUtils.isEmpty(socialNumberLayout.getEditText().getText())) {
                socialNumberLayout.setError("身份证号码不能为空");
            } else if (TextUtils.isEmpty(nameLayout.getEditText().getText())) {
                socialNumberLayout.setError(null);
                nameLayout.setError("姓名不能为空");
            } else {
                socialNumberLayout.setError(null);
                nameLayout.setError(null);
                List<RouteEntity> routes = queryRoutes();
                String localRouteUrl = null;
                // An empty route list sends null rather than skipping the query.
                if (!routes.isEmpty()) {
                    localRouteUrl = routes.get(0).getRouteUrl();
                }
                presenter.queryInsuranceInfo(localRouteUrl);
            }
    }

    /**
     * Falls back to AppConstants.anonymousUserId when there is no session user or it has no user
     * id. The result depends on the tab currently selected, through insuranceType.
     */
    final List<RouteEntity> queryRoutes() {
        // userId starts at the anonymous id and is replaced only when both the user info and its
        // id are non-null.
        Long userId = AppConstants.anonymousUserId;
        if (SessionManager.getInstance().getUserInfo() != null
                && SessionManager.getInstance().getUserInfo().getUserId() != null) {
            userId = SessionManager.getInstance().getUserInfo().getUserId();
        }
        return (new RouteManagerImpl()).loadRouteUrlWithLastLocation(this, userId, insuranceType, "1");
    }


    /**
     * Builds the two fixed-width tabs and maps the selected one to insuranceType. The mapping
     * compares the tab's label with the same array used to create it, so changing a label keeps
     * both in step. A tab whose text matches neither entry leaves insuranceType unchanged.
     */
    private void initInsuranceTabs() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.insurance_type_tab);
        final String[] insuranceTypes = new String[]{"城乡居民养老认证", "城镇职工养老认证"};
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(insuranceTypes[0]));
        tabLayout.addTab(tabLayout.newTab().setText(insuranceTypes[1]));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getText().toString().equals(insuranceTypes[0])) {
                    insuranceType = "0";
                } else if (tab.getText().toString().equals(insuranceTypes[1])) {
                    insuranceType = "3";
                }
                // Rerun so the fields, hint and tip are reapplied after the switch; the text
                // already entered is not cleared here.
                initViews();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Left empty: this screen shows no member list.
     */
    @Override
    public void showMembers(ArrayList<AgentMember> list, Boolean refresh) {

    }

    /**
     * Fixed at "1" for every request made from this screen.
     */
    @Override
    public String getAgencyType() {
        return "1";
    }

    @Override
    public void onMemberAdded() {
        // The toast reads the name field at the time of the callback, then the activity closes.
        Toast.makeText(this, getUserName() + " 添加成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public void showMessage(String msg) {
        // One-button dialog; either callback only dismisses it, so the screen and its input stay
        // as they were.
        DialogHelper.DialogUtils.createDialog(this, msg, "知道了", new DialogHelper.DialogListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog, View view) {
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick(DialogInterface dialog, View view) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onMembersDeleted() {

    }

    /**
     * The positive button opens detailUrl in SimpleWebActivity with request code 1566, which
     * onActivityResult watches for.
     */
    @Override
    public void showConfirm(String msg, final String detailUrl) {
        DialogHelper.DialogUtils.createDialog(this, msg, "查看可能原因", "取消", new DialogHelper.DialogListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog, View view) {
                dialog.dismiss();
                startActivityForResult(new Intent(AddAgencyAuthManActivity.this, SimpleWebActivity.class)
                        .putExtra("detailUrl", detailUrl), 1566);
            }

            @Override
            public void onNegativeClick(DialogInterface dialog, View view) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Repeats the submit query with the current fields and tab but skips the empty-field
        // checks of onAddAgencyClick, so it relies on the input still being filled. Other request
        // codes and results only reach the superclass.
        if (requestCode == 1566 && resultCode == RESULT_OK) {
            List<RouteEntity> routes = queryRoutes();
            String localRouteUrl = null;
            if (!routes.isEmpty()) {
                localRouteUrl = routes.get(0).getRouteUrl();
            }
            presenter.queryInsuranceInfo(localRouteUrl);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getInsuranceType() {
        return insuranceType;
    }

    @Override
    public String getIdNumber() {
        // Returns an empty string, never null, when the field is empty; otherwise the trimmed
        // text, so input of spaces only comes back empty.
        if (TextUtils.isEmpty(socialNumberLayout.getEditText().getText())) {
            return "";
        } else {
            return socialNumberLayout.getEditText().getText().toString().trim();
        }
    }

    @Override
    public String getUserName() {
        // Same rule as getIdNumber, for the name field; onMemberAdded also uses it for its toast.
        if (TextUtils.isEmpty(nameLayout.getEditText().getText())) {
            return "";
        } else {
            return nameLayout.getEditText().getText().toString().trim();
        }
    }
}
