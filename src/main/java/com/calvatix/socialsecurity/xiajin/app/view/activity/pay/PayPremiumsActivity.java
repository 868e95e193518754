/*
 * Lists the insurance categories a user can pay premiums for, acting as the PayView that
 * InsurancePresenter drives. The presenter is built with this activity as a field, asked to load
 * categories in onCreate and again on each onResume, and calls back into the show methods here. A
 * type picked in the list goes back to the presenter through onInsuranceTypeSelected, and
 * showPayCategories then opens PayThirdStepActivity with that type and its pay categories.
 * Unavailable types get a two-button dialog whose buttons each post an operationId through
 * submitUserWish, and onDestroy detaches the presenter.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.coine.android_cancer.network_wrapper.log.NetworkLogger;
import com.calvatix.socialsecurity.module_common.widget.DialogHelper.DialogListener;
import com.calvatix.socialsecurity.module_common.widget.DialogHelper.DialogUtils;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.CategoryAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.PayCategory;
import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceCategory;
import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceType;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.AppConstants;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseObserver;
import com.calvatix.socialsecurity.xiajin.app.presenter.InsurancePresenter;
import com.calvatix.socialsecurity.xiajin.app.view.PayView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.feedback.CustomerServiceActivity;

import java.util.ArrayList;

public class PayPremiumsActivity extends BaseActivity implements PayView  {
    /**
     * Field-initialized with this activity, so it exists before onCreate runs; onDestroy is the
     * matching place where it is detached.
     */
    InsurancePresenter presenter =new InsurancePresenter(this);
    /**
     * Assigned in initViews; showInsuranceCategories sets a new adapter on it after every load, so
     * it has to be assigned before the first load returns.
     */
    private RecyclerView payCategoryList;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_premiums);
        setupTitleBar("缴费", true, false);
        setHomeClickListener(PayPremiumsHomeClickListener.create(this));
        // Must run before the load below, because showInsuranceCategories dereferences
        // payCategoryList.
        initViews();
        presenter.loadInsuranceCategories();
    }

    private void initViews() {
        findViewById(R.id.action_feedback).setOnClickListener(PayPremiumsFeedbackClickListener.create(this));
        payCategoryList = (RecyclerView) findViewById(R.id.pay_insurance_category_list);
        payCategoryList.setItemAnimator(new DefaultItemAnimator());
        payCategoryList.setLayoutManager(new LinearLayoutManager(this));
        // The number of rows changes from one reload to the next, so the list is not declared
        // fixed-size.
        payCategoryList.setHasFixedSize(false);
    }

    /**
     * Package-private, reachable from helper classes in the same package; passes the pay page code
     * as the enterPage extra to customer service.
     */
    void onFeedbackClick(View v) {
                startActivity(new Intent(PayPremiumsActivity.this, CustomerServiceActivity.class)
                        .putExtra("enterPage", AppConstants.PageCode.PAY.getCode())
                );
    }
    private void showLocation() {
        TextView addressChoice = (TextView) findViewById(R.id.action_select_location);
        // The label text is left as it was unless a favorite location exists with non-empty
        // province, city and county; only then is the city shown. For example, a location with
        // province and city set but an empty county leaves the label untouched.
        if (SessionManager.getInstance().getFavoriteLocation() == null ||
                (TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getProvince())
                        || TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCity())
                        || TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCounty()))){
        }else{
            addressChoice.setText(SessionManager.getInstance().getFavoriteLocation().getCity());
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        showLocation();
        // onResume always follows onCreate, so on first launch loadInsuranceCategories runs twice. Later
        // resumes reload it again after the location label is refreshed.
        presenter.loadInsuranceCategories();
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public void showInsuranceCategories(ArrayList<PayInsuranceCategory> payInsuranceCategories) {
        // A fresh adapter and select listener are built on every load, so each reload replaces the
        // list contents rather than updating them.
        CategoryAdapter adapter = new CategoryAdapter(payInsuranceCategories);
        adapter.setOnTypeSelectListener(PayPremiumsTypeSelectListener.create(this));
        payCategoryList.setAdapter(adapter);
        // A result with no items hides the category header and the list and shows the empty
        // placeholder; the other branch shows the list and hides the placeholder without touching
        // the header's visibility.
        if(adapter.getItemCount()<1){
            findViewById(R.id.choose_pay_category).setVisibility(View.GONE);
            findViewById(R.id.empty_choice).setVisibility(View.VISIBLE );
            payCategoryList.setVisibility(View.GONE);
        }else{
            findViewById(R.id.empty_choice).setVisibility(View.GONE);
            payCategoryList.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Package-private, callable from helper classes in the same package; what happens with the
     * selection is decided entirely by the presenter.
     */
    void onInsuranceTypeSelected(PayInsuranceType type) {
                presenter.selectInsurance(type);
    }

    @Override
    public void showError(String msg) {
        // One-button dialog: confirming only dismisses it, and the cancel callback does nothing.
        DialogListener listener = new DialogListener() {
            @Override
            public void onConfirm(DialogInterface dialog, View v) {
                dialog.dismiss();

            }

            @Override
            public void onCancel(DialogInterface dialog, View v) {
            }
        };
        DialogUtils.createDialog(this, msg, "知道了", listener).show();
    }

    @Override
    public String getInsuranceType() {
        // Always reports the constant "0" to whoever reads this view's insurance type.
        return "0";
    }

    @Override
    public void showInsuranceUnavailable(Long insuranceId,Integer resultCode) {
        // Only result codes 8002 and 8003 produce a dialog; any other code shows nothing. Every
        // button dismisses the dialog and posts submitUserWish for the session user name with the
        // insuranceId and its own operationId: under 8002 confirm sends 3 and cancel sends 4,
        // under 8003 confirm sends 2 and cancel sends 1.
        if(resultCode==8002){
            DialogListener listener = new DialogListener() {
                @Override
                public void onConfirm(DialogInterface dialog, View v) {
                    dialog.dismiss();
                    // Only the confirm buttons show the thank-you toast; the cancel buttons send
                    // their request silently.
                    Toast.makeText(PayPremiumsActivity.this,"已收到您的反馈，谢谢",Toast.LENGTH_SHORT).show();
                    ArrayMap<String,Object> request =new ArrayMap<>();
                    request.put("operationId",3);
                    request.put("insuranceId",insuranceId);
                    // Each of the four buttons passes its own handler singleton, so every
                    // operationId's response is handled separately.
                    ApiClient.execute(ApiClient.getInstance().getMainService().submitUserWish(SessionManager.getInstance().getUserName(),request),
                            new ResponseObserver<>(PayPremiumsActivity.this, false, PayPremiumsOpenWishHandler.getInstance()));
                }

                @Override
                public void onCancel(DialogInterface dialog, View v) {
                    dialog.dismiss();
                    ArrayMap<String,Object> request =new ArrayMap<>();
                    request.put("operationId",4);
                    request.put("insuranceId",insuranceId);
                    ApiClient.execute(ApiClient.getInstance().getMainService().submitUserWish(SessionManager.getInstance().getUserName(),request),
                            new ResponseObserver<>(PayPremiumsActivity.this, false, PayPremiumsOpenDismissHandler.getInstance()));
                }
            };
            // Html.fromHtml renders the font tag, so the phrase saying the type is not yet opened
            // appears in red.
            DialogUtils.createDialog(this, Html.fromHtml("抱歉，该险种<font color='#ff0000'>尚未开通</font>!"), "强烈请求开通", "失望的走开", listener).show();
        }else if(resultCode==8003){
            DialogListener listener = new DialogListener() {
                @Override
                public void onConfirm(DialogInterface dialog, View v) {
                    dialog.dismiss();
                    Toast.makeText(PayPremiumsActivity.this,"已收到您的反馈，谢谢",Toast.LENGTH_SHORT).show();
                    ArrayMap<String,Object> request =new ArrayMap<>();
                    request.put("operationId",2);
                    request.put("insuranceId",insuranceId);
                    ApiClient.execute(ApiClient.getInstance().getMainService().submitUserWish(SessionManager.getInstance().getUserName(),request),
                            new ResponseObserver<>(PayPremiumsActivity.this, false, PayPremiumsStartWishHandler.getInstance()));

                }

                @Override
                public void onCancel(DialogInterface dialog, View v) {
                    dialog.dismiss();
                    ArrayMap<String,Object> request =new ArrayMap<>();
                    request.put("operationId",1);
                    request.put("insuranceId",insuranceId);
                    ApiClient.execute(ApiClient.getInstance().getMainService().submitUserWish(SessionManager.getInstance().getUserName(),request),
                            new ResponseObserver<>(PayPremiumsActivity.this, false, PayPremiumsStartDismissHandler.getInstance()));
                }
            };
            // Same dialog shape as the 8002 case, with the red phrase saying payment time has not
            // yet arrived.
            DialogUtils.createDialog(this, Html.fromHtml("抱歉,该险种<font color='#ff0000'>未到缴费时间</font>!"), "强烈建议开始", "失望的走开", listener).show();
        }
    }

    @Override
    public void showPayCategories(PayInsuranceType insuranceType, ArrayList<PayCategory> payCategories) {
           // putParcelableArrayListExtra requires the elements to be Parcelable, so PayCategory
           // has to stay Parcelable for this call to compile.
           startActivity(new Intent(PayPremiumsActivity.this, PayThirdStepActivity.class)
                   .putExtra("selectedInsuranceTypeName", insuranceType.getInsuranceName())
                   .putExtra("selectedInsuranceType", insuranceType.getInsuranceType())
                   .putParcelableArrayListExtra("payCategory", payCategories));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching comes after super.onDestroy and is the only release of the presenter created
        // at field initialization.
        presenter.detach();
    }
}
