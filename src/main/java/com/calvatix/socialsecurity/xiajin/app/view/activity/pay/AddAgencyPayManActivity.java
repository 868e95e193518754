/*
 * Lets the user add a person to pay for by hand. The insurance type from the launching intent
 * decides whether a name field is shown and which hint the ID field has. The query button checks
 * the ID and name, then submitQuery looks up a route URL for the current user and type and passes
 * it to AgentPresenter.queryInsuranceInfo. The type, ID, name and agency type are exposed through
 * the AgentMemberView getters. The view callbacks show a message dialog, a confirm dialog that can
 * open a web page, or a toast that finishes the screen; an OK reply from that page reruns
 * submitQuery.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.MenuItem;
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
 * 添加代缴人
 * <p>
 * 手动添加
 * </p>
 */
public class AddAgencyPayManActivity extends BaseActivity implements AgentMemberView {
    /**
     * Package-visible fields read directly by the static handleQueryClick; both are null until
     * initViews runs.
     */
    TextInputLayout nameLayout;
    TextInputLayout idNumberLayout;

    /**
     * Raw type code from the intent's "insuranceType" extra; set to "0" in initViews when absent,
     * and passed to the route lookup.
     */
    private String insuranceType;
    /**
     * Built when the field is initialized, with this activity as its view; released in onDestroy.
     */
    private AgentPresenter presenter = new AgentPresenter(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_agency_pay);
        insuranceType = getIntent().getStringExtra("insuranceType");
        // A missing type shows a dialog whose positive button finishes the activity, but setup
        // still continues below, so initViews has to cope with a null type.
        if (TextUtils.isEmpty(insuranceType)) {
            DialogHelper.DialogUtils.buildDialog(this, "读取参保类型失败,请返回后重试", "知道了",
                    new DialogHelper.DialogListener() {
                        @Override
                        public void onPositiveClick(DialogInterface dialog, View button) {
                            dialog.dismiss();
                            AddAgencyPayManActivity.this.finish();
                        }

                        @Override
                        public void onNegativeClick(DialogInterface dialog, View button) {
                            dialog.dismiss();
                        }
                    }).show();
        }
        setupTitleBar("添加缴费人员", true, false);
        setHomeClickListener(AddAgencyPayManHomeClickListener.create(this));
        initViews();
    }

    static void handleHomeClick(AddAgencyPayManActivity activity, View view) {

        activity.finish();
    }

    private void initViews() {
        findViewById(R.id.action_feedback).setOnClickListener(AddAgencyPayManCustomerServiceClickListener.create(this));
        idNumberLayout = findViewById(R.id.add_agency_id_number);
        nameLayout = findViewById(R.id.add_agency_name);

        Button button = findViewById(R.id.action_query_and_add_agency);
        button.setOnClickListener(AddAgencyPayManQueryClickListener.create(this));

        // A null type becomes "0", which matches neither branch below, so the name field keeps its
        // layout visibility and the ID field keeps its hint.
        if (insuranceType == null) {
            insuranceType = "0";
        }
        // Types "3" and "1" ask only for an employee number, so the name field is hidden, and the
        // name checks skip it while it is hidden; "2" shows it.
        if (insuranceType.equals("3") || insuranceType.equals("1")) {
            nameLayout.setVisibility(View.GONE);
            idNumberLayout.setHint("请输入企业职工号");
        } else if (insuranceType.equals("2")) {
            nameLayout.setVisibility(View.VISIBLE);
        }

        // 提示添加的人只能为该区域的人员
        if (SessionManager.getInstance().getFavoriteLocation() != null
                && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getProvince())
                && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCity())
                && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCounty())) {
            ((TextView)findViewById(R.id.add_agency_pay_member_tip)).setText("提示：只能添加参保地为【" + SessionManager.getInstance().getFavoriteLocation().getCounty()+ "】的缴费人");
        }
    }

    static void handleCustomerServiceClick(AddAgencyPayManActivity activity, View view) {

        // Opens customer service with this screen's add-member page code in the "enterPage" extra.
        activity.startActivity(new Intent(activity, CustomerServiceActivity.class).putExtra("enterPage", AppConstants.PageCode.PAY_ADD_MEMBER.getCode()));
    }

    /**
     * Checks the ID before the name (where the name is shown), so only one error shows at a time. The ID error is cleared
     * once the ID is filled in.
     */
    static void handleQueryClick(AddAgencyPayManActivity activity, View view) {

        if (TextUtils.isEmpty(activity.idNumberLayout.getEditText().getText())) {
            activity.idNumberLayout.setError("身份证号码不能为空");
        } else if (activity.nameLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(activity.nameLayout.getEditText().getText())) {
            activity.idNumberLayout.setError(null);
            activity.nameLayout.setError("姓名不能为空");
        } else {
            activity.submitQuery();
        }
    }


    /**
     * Repeats the checks of handleQueryClick because onActivityResult calls it directly. On
     * success both errors are cleared and the first route's URL is used; an empty route list or a
     * blank URL shows the not-yet-opened message instead of querying.
     */
    final void submitQuery() {
        String apiUrl = null;
        if (TextUtils.isEmpty(idNumberLayout.getEditText().getText())) {
            idNumberLayout.setError("身份证号码号码不能为空");
        } else if (nameLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(nameLayout.getEditText().getText())) {
            idNumberLayout.setError(null);
            nameLayout.setError("姓名不能为空");
        } else {
            idNumberLayout.setError(null);
            nameLayout.setError(null);
            List<RouteEntity> entities = queryRoutes();
            if (!entities.isEmpty()) {
                apiUrl = entities.get(0).getRouteUrl();
            }
            if (!TextUtils.isEmpty(apiUrl)) {
                presenter.queryInsuranceInfo(apiUrl);
            } else {
                showMessage("该地区服务尚未开通");
            }
        }
    }


    /**
     * Without a logged-in user id, AppConstants.anonymousUserId is used as the user id for the route
     * lookup.
     */
    private List<RouteEntity> queryRoutes() {
        Long offset = AppConstants.anonymousUserId;
        Long userId = SessionManager.getInstance().getUserInfo() != null &&
                SessionManager.getInstance().getUserInfo().getUserId() != null ?
                SessionManager.getInstance().getUserInfo().getUserId() : offset;
        // The user id is a logged-in user's id, or AppConstants.anonymousUserId when no user info
        // or user id exists.
        return new RouteManagerImpl().loadRouteUrlWithLastLocation(this, userId, insuranceType, "0");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home item finishes the activity and still falls through to super.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getAgencyType() {
        // Read from the intent on every call; null when the extra was not supplied.
        return getIntent().getStringExtra("agencyType");
    }

    @Override
    public void showMembers(ArrayList<AgentMember> members, Boolean modify) {

    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public void showMessage(String msg) {
        // No dialog is built once the activity is finishing, for example after the missing-type
        // dialog has closed it.
        if (isFinishing()) {
            return;
        }
        DialogHelper.DialogUtils.buildDialog(this, msg, "知道了",
                new DialogHelper.DialogListener() {
                    @Override
                    public void onPositiveClick(DialogInterface dialog, View button) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog, View button) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onMemberAdded() {
        // While the name field is hidden and empty, getUserName returns "", so the toast begins
        // with a space.
        Toast.makeText(this, getUserName() + " 添加成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onMembersDeleted() {

    }

    @Override
    public void showConfirm(String message, String detailUrl) {
        // The positive button opens the detail page with request code 4088, which onActivityResult
        // checks for.
        DialogHelper.DialogUtils.buildDialog(this, message, "查看可能原因",
                "取消", new DialogHelper.DialogListener() {
                    @Override
                    public void onPositiveClick(DialogInterface dialog, View button) {
                        dialog.dismiss();
                        AddAgencyPayManActivity.this.startActivityForResult(new Intent(AddAgencyPayManActivity.this, SimpleWebActivity.class)
                                .putExtra("detailUrl", detailUrl), 4088);
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog, View button) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int req, int res, Intent data) {
        // Only an OK result from that page reruns submitQuery with the current field values; any
        // other result is only passed to super.
        if (req == 4088 && res == RESULT_OK) {
            submitQuery();
        }
        super.onActivityResult(req, res, data);
    }

    @Override
    public String getInsuranceType() {
        return insuranceType;
    }

    @Override
    public String getIdNumber() {
        // Empty text gives "" rather than null; otherwise the text is trimmed, so "  123 " becomes
        // "123".
        return TextUtils.isEmpty(idNumberLayout.getEditText().getText()) ? "" : idNumberLayout.getEditText().getText().toString().trim();
    }

    @Override
    public String getUserName() {
        return TextUtils.isEmpty(nameLayout.getEditText().getText()) ? "" : nameLayout.getEditText().getText().toString().trim();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter built at field initialization, after super.onDestroy has run.
        presenter.release();
    }
}
