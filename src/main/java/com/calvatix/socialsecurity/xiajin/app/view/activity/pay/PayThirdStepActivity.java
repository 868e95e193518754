/*
 * Runs the last step of a payment. It looks up the route URL for the user's region and insurance
 * type, then asks the server whether this user may pay; on a positive reply it shows the payer and
 * tier sections and has the presenter load payment tiers. Tiers arrive through showPayCategories,
 * which replaces payCategories and re-runs setupViews so that the first tier fills the three
 * amount labels, and tapping a tier updates them. A different payer can be picked in
 * ChangePayManActivity, whose result reloads tiers for that member. confirmPay reads the amount
 * back from the shown label, sends the pay request and on success opens PayWebActivity with the
 * returned content.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.coine.android_cancer.network_wrapper.log.NetworkLogger;
import com.calvatix.dolphin.module_route.RouteManagerImpl;
import com.calvatix.dolphin.module_route.database.entity.RouteEntity;
import com.calvatix.socialsecurity.module_common.CommonUtilsKt;
import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.module_common.widget.DialogHelper;
import com.calvatix.socialsecurity.xiajin.app.AppConstants;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.PayCategoryAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.MedicinePayStatus;
import com.calvatix.socialsecurity.xiajin.app.bean.PayCategory;
import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceCategory;
import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceType;
import com.calvatix.socialsecurity.xiajin.app.bean.PayStatus;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseObserver;
import com.calvatix.socialsecurity.xiajin.app.presenter.InsurancePresenter;
import com.calvatix.socialsecurity.xiajin.app.view.PayView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 支付页面 - 支付项目选择
 */
public class PayThirdStepActivity extends BaseActivity implements PayView {
    /**
     * Bound as optional, so this stays null if the layout has no such view. It is made visible by
     * showPayManSection and by a payer result in onActivityResult.
     */
    @Nullable
    @BindView(R.id.pay_category_container)
    LinearLayout categoryContainer;
    @Nullable
    @BindView(R.id.confirm_pay_container)
    LinearLayout confirmContainer;

    /**
     * These labels are not bound by annotation; setupViews finds them again on every run.
     */
    TextView sumCashText;
    TextView subsidyText;


    /**
     * Holds "￥" plus the amount. confirmPay strips the sign and parses the rest, so this text is
     * where the paid amount comes from, and an empty text means no tier is chosen.
     */
    TextView needPaySumText;

    /**
     * Read from the intent. It must be a numeric string because setupViews parses it. It is
     * compared with "2" to choose the status call, and it is passed to the route lookup, the
     * presenter and the pay request.
     */
    String insuranceType;

    private TextView changePayManText;

    /**
     * Set only from a result code of 802. When it is non-null, its user id goes into the pay
     * request as agentUserId.
     */
    private AgentMember agentMember;
    private boolean skipMemberSelect;

    /**
     * Built with this activity as its view and detached in onDestroy.
     */
    private InsurancePresenter payPresenter = new InsurancePresenter(this);

    /**
     * Starts empty, so the first setupViews run fills no amounts. showPayCategories replaces it,
     * and each setupViews run builds a new adapter over whatever list is current.
     */
    ArrayList<PayCategory> payCategories = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_final_step);
        // Binding must happen before anything touches categoryContainer, confirmContainer or the
        // confirm click.
        ButterKnife.bind(this);
        // The extras are read before setupViews because setupViews parses insuranceType and checks
        // skipMemberSelect.
        insuranceType = getIntent().getStringExtra("selectedInsuranceType");
        skipMemberSelect = getIntent().getBooleanExtra("isSkip", false);
        setupTitleBar("缴费", true, false);
        setHomeClickListener(PayThirdStepHomeClickListener.create(this));
        setupViews();
        queryPayStatus();

        ((RadioGroup) findViewById(R.id.pay_methods_radio)).check(R.id.pay_method_union_pay);
        ((TextView) findViewById(R.id.third_step_title)).setText("当前缴费险种："
                + getIntent().getStringExtra("selectedInsuranceTypeName"));
    }

    /**
     * Only the first route's URL is used; with no route or an empty URL a tip dialog is shown and
     * nothing is sent. Type "2" uses the medicine status call and every other type uses the
     * general one. Both send the encrypted id number and the user name.
     */
    private void queryPayStatus() {
        List<RouteEntity> routeInfo = getRoutes();
        NetworkLogger.log("routeInfo:" + routeInfo.size());
        String url = null;
        if (!routeInfo.isEmpty()) {
            url = routeInfo.get(0).getRouteUrl();
        }
        if (!TextUtils.isEmpty(url)) {
            if (insuranceType.equals("2")) {
                ArrayMap<String, Object> map = new ArrayMap<>();
                map.put("idNumberEnc", SessionManager.getInstance().getUserInfo().getIdNumberEnc());
                map.put("userName", SessionManager.getInstance().getUserInfo().getUserName());
                // The location is sent only when province, city and county are all non-empty; a
                // partial location is left out entirely.
                if (SessionManager.getInstance().getFavoriteLocation() != null &&
                        !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getProvince())
                        && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCity())
                        && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCounty())) {
                    map.put("province", SessionManager.getInstance().getFavoriteLocation().getProvince());
                    map.put("city", SessionManager.getInstance().getFavoriteLocation().getCity());
                    map.put("county", SessionManager.getInstance().getFavoriteLocation().getCounty());
                }
                ApiClient.execute(
                        ApiClient.getInstance()
                                .createService(url)
                                .getMedicinePayStatus(SessionManager.getInstance().getUserName(), map),
                        new ResponseObserver<>(this, true, PayThirdStepMedicinePayStatusHandler.create(this)));
            } else {
                ArrayMap<String, Object> map = new ArrayMap<>();
                map.put("idNumberEnc", SessionManager.getInstance().getUserInfo().getIdNumberEnc());
                map.put("userName", SessionManager.getInstance().getUserInfo().getUserName());
                if (SessionManager.getInstance().getFavoriteLocation() != null &&
                        !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getProvince())
                        && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCity())
                        && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCounty())) {
                    map.put("province", SessionManager.getInstance().getFavoriteLocation().getProvince());
                    map.put("city", SessionManager.getInstance().getFavoriteLocation().getCity());
                    map.put("county", SessionManager.getInstance().getFavoriteLocation().getCounty());
                }
                ApiClient.execute(
                        ApiClient.getInstance()
                                .createService(url)
                                .getPayStatus(SessionManager.getInstance().getUserName(), map),
                        new ResponseObserver<>(this, true, PayThirdStepPayStatusHandler.create(this)));
            }
        } else {
            DialogHelper.DialogUtils.buildTipDialog(this, "该地区尚未开通", "知道了", new DialogHelper.DialogListener() {
                @Override
                public void onConfirm(DialogInterface dialog, View view) {
                    dialog.dismiss();
                }

                @Override
                public void onCancel(DialogInterface dialog, View view) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * Reveals the payer section only when the result code is 0 and payStatus is non-empty. Any
     * other reply leaves the tier and confirm sections as they were.
     */
    void onMedicinePayStatusResult(ResponseEntity<MedicinePayStatus> response) {
                                    if (response.getResultCode() == 0 && response.getData() != null
                                            && !TextUtils.isEmpty(response.getData().getPayStatus())) {
                                        showPayManSection();
                                    }
    }

    /**
     * Passes only when the result code is 0 and userLevel is exactly "0"; any other level,
     * including null, changes nothing.
     */
    void onPayStatusResult(ResponseEntity<PayStatus> response) {
                                    if (response.getResultCode() == 0 && response.getData() != null
                                            && "0".equals(response.getData().getUserLevel())) {
                                        showPayManSection();
                                    }
    }

    /**
     * Runs from onCreate, from showPayCategories and on result code 10012. Each run finds the
     * labels again, sets the change-payer listener again and builds a fresh three-column grid
     * adapter over the current payCategories.
     */
    private void setupViews() {
        TextView feeDescTitle = findViewById(R.id.fee_description_title);
        // Throws NumberFormatException if insuranceType is not numeric. A type of 2 or above gets
        // the other title, so "1" keeps the layout's own text.
        if (Integer.parseInt(insuranceType) >= 2) {
            feeDescTitle.setText("您的缴费标准");
        }
        sumCashText = findViewById(R.id.sum_cash_in);
        subsidyText = findViewById(R.id.subsidy_amount);
        needPaySumText = findViewById(R.id.need_pay_sum_text);
        changePayManText = findViewById(R.id.change_pay_man_text);
        findViewById(R.id.change_pay_man).setOnClickListener(PayThirdStepChangePayManClickListener.create(this));
        // When the member step is skipped, the change button is hidden and the logged-in user is
        // shown as the payer. This satisfies the payer check in confirmPay.
        if (skipMemberSelect) {
            findViewById(R.id.change_pay_man).setVisibility(View.GONE);
            findViewById(R.id.selected_member_container).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.selected_pay_man_name_text))
                    .setText(SessionManager.getInstance().getUserInfo().getUserName());
            ((TextView) findViewById(R.id.selected_pay_man_id_text))
                    .setText(SessionManager.getInstance().getUserInfo().getIdNumber());
        }
        RecyclerView mRcvPayCategoryList = findViewById(R.id.pay_category_list_view);
        mRcvPayCategoryList.setItemAnimator(new DefaultItemAnimator());
        mRcvPayCategoryList.setLayoutManager(new GridLayoutManager(this, 3));
        mRcvPayCategoryList.setHasFixedSize(false);

        PayCategoryAdapter categoryAdapter = new PayCategoryAdapter(this,
                payCategories);
        mRcvPayCategoryList.setAdapter(categoryAdapter);
        // Looks up the tapped item by position in the payCategories field. A null amount leaves
        // both labels blank.
        categoryAdapter.setOnItemSelectListener(PayThirdStepPageListener.create(this));

        // Example: a first tier with payMoney 280 and a null subsidy gives "缴费金额：280元", a blank
        // subsidy label and "￥280". If payMoney is null, both money labels are blank and
        // confirmPay asks for a tier.
        if (payCategories != null && !payCategories.isEmpty()) {
            sumCashText.setText(payCategories.get(0).getPayMoney() == null ? "" : "缴费金额：" + payCategories.get(0).getPayMoney().toEngineeringString() + "元");
            subsidyText.setText(payCategories.get(0).getSubsidyAmount() == null ? "" : "包含政府补贴：" + payCategories.get(0).getSubsidyAmount().toEngineeringString() + "元");
            needPaySumText.setText(payCategories.get(0).getPayMoney() == null ? "" : "￥" + payCategories.get(0).getPayMoney().toEngineeringString());
        }
    }

    /**
     * Request code 666 is not checked on return; onActivityResult acts on the result code only.
     */
    void onChangePayManClick(View v) {
                startActivityForResult(new Intent(this, ChangePayManActivity.class).putExtra("agencyType", "0")
                        .putExtra("insuranceType", insuranceType), 666);
    }

    /**
     * position must be a valid index into payCategories, which is the list the current adapter was
     * built over.
     */
    void onCategorySelected(int position) {
            sumCashText.setText(payCategories.get(position).getPayMoney() == null ? "" : "缴费金额：" + payCategories.get(position).getPayMoney().toEngineeringString() + "元");
            subsidyText.setText(payCategories.get(position).getSubsidyAmount() == null ? "" : "包含政府补贴：" + payCategories.get(position).getSubsidyAmount().toEngineeringString() + "元");
            needPaySumText.setText(payCategories.get(position).getPayMoney() == null ? "" : "￥" + payCategories.get(position).getPayMoney().toEngineeringString());
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public void showInsuranceCategories(ArrayList<PayInsuranceCategory> categories) {

    }

    @Override
    public void showPayCategories(PayInsuranceType insuranceType, ArrayList<PayCategory> payCategories) {
        // Replaces the list reference. An empty list shows an error and leaves the labels from any
        // earlier tiers in place.
        this.payCategories = payCategories;
        if (!payCategories.isEmpty()) {
            setupViews();
        } else {
            showError("未查询到该用户的缴费档次");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10012 only rebuilds the views. 802 carries the chosen member, which is shown as payer
        // and used to load that member's tiers. Any other code is passed on to super without
        // effect here.
        if (resultCode == 10012) {
            setupViews();
        } else if (resultCode == 802) {
            agentMember = ((AgentMember) data.getSerializableExtra("agentMember"));
            changePayManText.setText("修改缴费人");
            findViewById(R.id.selected_member_container).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.selected_pay_man_name_text))
                    .setText(agentMember.getUserName());
            ((TextView) findViewById(R.id.selected_pay_man_id_text))
                    .setText(agentMember.getIdNumber());
            categoryContainer.setVisibility(View.VISIBLE);
            confirmContainer.setVisibility(View.VISIBLE);
            // Unlike showPayManSection, which passes null, this passes the chosen member's user
            // id.
            payPresenter.loadPaymentItems(agentMember.getUserId(), insuranceType);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showError(String message) {
        // onCancel leaves the dialog open; only the confirm button dismisses it.
        DialogHelper.DialogUtils.buildTipDialog(this, message, "知道了", new DialogHelper.DialogListener() {
            @Override
            public void onConfirm(DialogInterface dialog, View view) {
                dialog.dismiss();
            }

            @Override
            public void onCancel(DialogInterface dialog, View view) {

            }
        }).show();
    }

    @Override
    public void showInsuranceUnavailable(Long insuranceId, Integer resultCode) {
        // no op.
    }

    @Override
    public String getInsuranceType() {
        return insuranceType;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        payPresenter.detach();
    }

    /**
     * Uses AppConstants.anonymousUserId as the member id when there is no user info or no user id.
     */
    private List<RouteEntity> getRoutes() {
        Long offsetId = AppConstants.anonymousUserId;
        Long memberId = SessionManager.getInstance().getUserInfo() != null ? SessionManager.getInstance().getUserInfo().getUserId() != null ?
                SessionManager.getInstance().getUserInfo().getUserId() : offsetId : offsetId;
        // queryPayStatus, confirmPay and confirmPayIfAvailable each call this anew, so the routes
        // are reloaded every time.
        return new RouteManagerImpl().loadRouteUrlWithLastLocation(this, memberId, insuranceType, "0");
    }

    /**
     * The payer name and id labels must both have text before the tier check; otherwise the user
     * is asked to pick a payer.
     */
    @OnClick(R.id.pay_action_confirm_pay)
    void confirmPay() {
        if (!TextUtils.isEmpty(((TextView) findViewById(R.id.selected_pay_man_name_text)).getText())
                && !TextUtils.isEmpty(((TextView) findViewById(R.id.selected_pay_man_id_text)).getText())) {
            if (TextUtils.isEmpty(needPaySumText.getText())) {
                showError("请先选择缴费档次");
            } else {
                // Example: "￥280.50" becomes "280.50", then the double 280.5, then BigDecimal
                // 280.5. Text that is not a number throws NumberFormatException here.
                BigDecimal needPay = BigDecimal.valueOf(Double.valueOf(needPaySumText.getText().toString().replace("￥", "")));
                ArrayMap<String, Object> parameter = new ArrayMap<>();
                parameter.put("payMoney", needPay);
                parameter.put("insuranceType", insuranceType);
                if (agentMember != null) {
                    parameter.put("agentUserId", agentMember.getUserId());
                }
                // The device fields are added only when there is an access token. If the package
                // lookup fails, deviceVersion is simply left out and the request still goes ahead.
                if (SessionManager.getInstance().getAccessToken() != null) {
                    parameter.put("deviceToken", SessionManager.getInstance().getAccessToken());
                    parameter.put("deviceType", "Android");
                    try {
                        parameter.put("deviceVersion", "Qiandongnan-Android-" +
                                getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                List<RouteEntity> routeInfo = getRoutes();
                String url = null;
                if (!routeInfo.isEmpty()) {
                    url = routeInfo.get(0).getRouteUrl();
                }
                // The request runs on the io scheduler and its result is handled on the main
                // thread.
                if (!TextUtils.isEmpty(url)) {
                    ApiClient.getInstance()
                            .createService(url)
                            .applyPay(SessionManager.getInstance().getUserName(), parameter)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ResponseObserver<>(this, true, PayThirdStepApplyPayHandler.create(this)));
                } else {
                    // With no route URL, route info is downloaded from the "society-app-server"
                    // host instead, and no pay request is sent by this call.
                    RouteManagerImpl routeManager = new RouteManagerImpl();
                    routeManager.downloadRouteInfo(this, CommonUtilsKt.getServerHosts().get("society-app-server"),
                            PayThirdStepRouteCallback.create(this));
                }
            }
        } else {
            showError("请先选择缴费人");
        }
    }

    /**
     * On result code 0 with non-null data, PayWebActivity opens with the data as "payContent";
     * code 0 with null data does nothing. Any other code shows the resolved error message.
     */
    void onApplyPayResult(ResponseEntity<String> response) {
                                        if (response.getResultCode() == 0) {
                                            try {
                                                if (response.getData() != null) {
                                                    Log.d("confirmPay", "confirmPay: " + response.getData());
                                                    startActivity(new Intent(this, PayWebActivity.class)
                                                            .putExtra("payContent", response.getData()));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            showError(ApiException.resolveErrorMessage(response));
                                        }
    }

    /**
     * Called by both status results. It shows the logged-in user as payer, reveals both containers
     * and loads tiers with a null user id, meaning the current user.
     */
    final void showPayManSection() {
        changePayManText.setText("修改缴费人");
        findViewById(R.id.selected_member_container).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.selected_pay_man_name_text))
                .setText(SessionManager.getInstance().getUserInfo().getUserName());
        ((TextView) findViewById(R.id.selected_pay_man_id_text))
                .setText(SessionManager.getInstance().getUserInfo().getIdNumber());
        categoryContainer.setVisibility(View.VISIBLE);
        confirmContainer.setVisibility(View.VISIBLE);
        payPresenter.loadPaymentItems(null, insuranceType);
    }

    /**
     * This checks the route first and shows a dialog when there is none. confirmPay then looks the
     * routes up again on its own.
     */
    final void confirmPayIfAvailable() {
        List<RouteEntity> routeInfo = getRoutes();
        String url = null;
        if (!routeInfo.isEmpty()) {
            url = routeInfo.get(0).getRouteUrl();
        }
        if (!TextUtils.isEmpty(url)) {
            confirmPay();
        } else {
            DialogHelper.DialogUtils.buildTipDialog(this, "该地区服务尚未开通", "知道了", new DialogHelper.DialogListener() {
                @Override
                public void onConfirm(DialogInterface dialog, View view) {
                    dialog.dismiss();
                }

                @Override
                public void onCancel(DialogInterface dialog, View view) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

}
