/*
 * Offers four query entries (pension, medical, retirement certification and pension payment) and
 * sends each through a chain of requests to the route for the user's location to decide which
 * screen opens. Every tap stores an insurance type, then queryInsurance validates the user. After
 * that, queryByRoute may divert to AdditionInfoActivity for extra fields, or checkAuthStatus
 * checks the user's level before QueryDetailActivity opens. siType carries the display title from
 * these callbacks into the detail screen. On opening, a failed network check shows a dialog whose
 * button closes the screen.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.query;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.coine.android_cancer.network_wrapper.log.NetworkLogger;
import com.coine.android_cancer.network_wrapper.util.NetworkUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvatix.dolphin.module_route.RouteManagerImpl;
import com.calvatix.dolphin.module_route.database.entity.RouteEntity;
import com.calvatix.socialsecurity.module_common.widget.DialogHelper;
import com.calvatix.socialsecurity.xiajin.app.AppConstants;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.AdditionInfo;
import com.calvatix.socialsecurity.xiajin.app.bean.PayStatus;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseObserver;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.feedback.CustomerServiceActivity;

import io.reactivex.observers.DefaultObserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class IntegratedQueryActivity extends BaseActivity {

    /**
     * siType is set inside the validation callback just before it is used, and keeps its last
     * value between taps.
     */
    String siType; // 险种名称
    /**
     * The tap handlers set only "0" or "2". "0" serves pension, retirement certification and
     * pension payment; "2" serves medical.
     */
    private String insuranceType; // 险种

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integrated_auth_query);
        ButterKnife.bind(this);
        setupTitleBar("综合查询", true, false);
        setHomeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

// 检查网络连接状态，并弹出对话框
         if (!NetworkUtils.isNetworkAvailable(this)) {
             View dialogContent = LayoutInflater.from(this).
                        inflate(R.layout.unlogin_dialog_view, null);

               ImageView img = (ImageView)dialogContent.findViewById(R.id.dialog_hint_image);

               TextView tv = (TextView) dialogContent.findViewById(R.id.dialog_hint_text);

               TextView txt = (TextView) dialogContent.findViewById(R.id.dialog_button_text);

//                 设置图片的显示
               img.setImageResource(R.drawable.no_wifi);
//                 设置按钮文字
               txt.setText("知道了");

// 设置点击事件
               dialogContent.findViewById(R.id.dialog_single_button).setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       // Acknowledging the offline dialog closes the whole query screen, not just
                       // the dialog.
                       finish();
                   }
               });

//                 设置显示的提示文字
               tv.setText("您的网络状况不佳，请检查后重试");

               new AlertDialog.Builder(this)
                               .setView(dialogContent)
                               .show();

         }
    }


    @OnClick(R.id.action_feedback)
    void help() {
        startActivity(new Intent(this, CustomerServiceActivity.class)
                .putExtra("enterPage", AppConstants.PageCode.QUERY.getCode()));
    }

    /**
     * Each entry pairs a type code with an index that queryInsurance's callback switches on.
     */
    @OnClick(R.id.query_pension_container)
    void pension() {
        // The field must be assigned before the call, because findRoutes, used by queryInsurance,
        // queryByRoute and checkAuthStatus, reads this field and not the method parameter.
        insuranceType = "0";
        queryInsurance(insuranceType, 0);
    }

    @OnClick(R.id.query_medicine_container)
    void medicine() {
        insuranceType = "2";
        queryInsurance(insuranceType, 1);
    }

    @OnClick(R.id.query_retired_container)
    void retired() {
        // Retirement certification and pension payment both use type "0". They differ only by
        // index, which later picks the siType title.
        insuranceType = "0";
        queryInsurance(insuranceType, 2);
    }

    @OnClick(R.id.grant_view_container)
    void grant() {
        insuranceType = "0";
        queryInsurance(insuranceType, 3);
    }

    /**
     * Verifies the user with validateUser, then dispatches on index: 0 goes to queryByRoute, 1 to
     * the medical flow, and 2 or 3 to checkAuthStatus.
     */
    private void queryInsurance(final String insuranceType, final int index) {
        // The validateUser body holds the type, the encrypted id number and the user name.
        // Location is added only when province, city and county are all non-empty, so a partial
        // location sends none of the three.
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("insuranceType", insuranceType);
        params.put("idNumberEnc", SessionManager.getInstance().getUserInfo().getIdNumberEnc());
        params.put("userName", SessionManager.getInstance().getUserInfo().getUserName());
        if (SessionManager.getInstance().getFavoriteLocation() != null
                && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getProvince())
                && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCity())
                && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCounty())) {
            params.put("province", SessionManager.getInstance().getFavoriteLocation().getProvince());
            params.put("city", SessionManager.getInstance().getFavoriteLocation().getCity());
            params.put("county", SessionManager.getInstance().getFavoriteLocation().getCounty());
        }
        final List<RouteEntity> routeEntityList = findRoutes();
        // With no route, the dialog 该地区服务尚未开通 (service not yet open in this area) shows and
        // nothing is sent. Otherwise the first route's URL is the base.
        if (!routeEntityList.isEmpty()) {
            final String baseUrl = routeEntityList.get(0).getRouteUrl();
            ApiClient.execute(ApiClient.getInstance().createService(baseUrl)
                            .validateUser(SessionManager.getInstance().getUserName(), params),
                new ResponseObserver(this, true, new ResultCallback() {
                    @Override
                    public void onResult(Object response) {
                        ResponseEntity responseEntity = (ResponseEntity) response;
                        // Any non-zero validation code stops the chain here, and
                        // ApiException.resolveErrorMessage turns the response into the dialog
                        // text.
                        if (responseEntity.getResultCode() == 0) {
                            switch (index) {
                                case 0:
                                    queryByRoute(insuranceType);
                                    break;
                                case 1:
                                    // Case 1 reuses the route list captured before the request. A
                                    // needCheck of "1" sends medical through queryByRoute, and the
                                    // break inside the if leaves the switch before the direct
                                    // open. Example: with needCheck null and type "2", siType
                                    // becomes 医疗保险 and the detail screen queries type "2".
                                    if (!routeEntityList.isEmpty()) {
                                        if (routeEntityList.get(0).getNeedCheck() != null
                                                && routeEntityList.get(0).getNeedCheck().equals("1")) {
                                            queryByRoute(insuranceType);
                                            break;
                                        }
                                        if (insuranceType.equals("0")) {
                                            siType = "养老保险";
                                        } else if (insuranceType.equals("2")) {
                                            siType = "医疗保险";
                                        }
                                        startActivity(new Intent(IntegratedQueryActivity.this, QueryDetailActivity.class)
                                                .putExtra("siType", siType));
                                    }
                                    break;
                                case 2:
                                    // siType is set before checkAuthStatus because its callback
                                    // opens the detail screen with whatever siType holds then.
                                    // 退休认证 later maps to type "1" in QueryDetailActivity.
                                    siType = "退休认证";
                                    checkAuthStatus();
                                    break;
                                case 3:
                                    siType = "退休金发放";
                                    checkAuthStatus();
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            showMessageDialog(ApiException.resolveErrorMessage(responseEntity));
                        }
                    }
                }));
        } else {
            showMessageDialog("该地区服务尚未开通");
        }
    }

    /**
     * checkRouteConfig returns Boolean data. When it is true, the accessory holds the rules for the
     * extra fields.
     */
    private void queryByRoute(final String insuranceType) {
        // Routes are looked up again from the field, and checkRouteConfig is asked about the first
        // route's id.
        final List<RouteEntity> routeEntityList = findRoutes();
        if (!routeEntityList.isEmpty()) {
            final String baseUrl = routeEntityList.get(0).getRouteUrl();
            ApiClient.execute(ApiClient.getInstance().createService(baseUrl)
                            .checkRouteConfig(SessionManager.getInstance().getUserName(), routeEntityList.get(0).getId()),
                new ResponseObserver(this, true, new ResultCallback() {
                    @Override
                    public void onResult(Object response) {
                        ResponseEntity responseEntity = (ResponseEntity) response;
                        if (responseEntity.getResultCode() == 0) {
                            if ((Boolean) responseEntity.getData()) {
                                Log.i("check user", "needCheck: " + ((ArrayList) responseEntity.getAccessory()).size());
                                // The accessory arrives untyped, so it is written to JSON and read
                                // back as ArrayList<AdditionInfo>, the type AdditionInfoActivity
                                // casts the extra to. If that conversion throws IOException, only
                                // a stack trace is printed and no screen opens.
                                ObjectMapper mapper = new ObjectMapper();
                                try {
                                    ArrayList<AdditionInfo> additionInfos = mapper.readValue(
                                            mapper.writeValueAsString(responseEntity.getAccessory()),
                                            new TypeReference<ArrayList<AdditionInfo>>() {});
                                    startActivity(new Intent(IntegratedQueryActivity.this, AdditionInfoActivity.class)
                                            .putExtra("additionRules", additionInfos)
                                            .putExtra("insuranceType", insuranceType));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else if (insuranceType.equals("0")) {
                                startActivity(new Intent(IntegratedQueryActivity.this, QueryDetailActivity.class)
                                        .putExtra("siType", "养老保险"));
                            } else if (insuranceType.equals("2")) {
                                startActivity(new Intent(IntegratedQueryActivity.this, QueryDetailActivity.class)
                                        .putExtra("siType", "医疗保险"));
                            }
                        } else {
                            Log.e("check user", "needCheck: " + responseEntity.getResultCode()
                                    + responseEntity.getMessage());
                            showMessageDialog(ApiException.resolveErrorMessage(responseEntity));
                        }
                    }
                }));
        } else {
            showMessageDialog("该地区服务尚未开通");
        }
    }

    /**
     * Asks getPayStatus about the user's level and device binding. The body carries the same
     * identity and optional location as queryInsurance, but no insurance type.
     */
    final void checkAuthStatus() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("idNumberEnc", SessionManager.getInstance().getUserInfo().getIdNumberEnc());
        params.put("userName", SessionManager.getInstance().getUserInfo().getUserName());
        if (SessionManager.getInstance().getFavoriteLocation() != null
                && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getProvince())
                && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCity())
                && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCounty())) {
            params.put("province", SessionManager.getInstance().getFavoriteLocation().getProvince());
            params.put("city", SessionManager.getInstance().getFavoriteLocation().getCity());
            params.put("county", SessionManager.getInstance().getFavoriteLocation().getCounty());
        }
        List<RouteEntity> routeEntityList = findRoutes();
        if (!routeEntityList.isEmpty()) {
            final String baseUrl = routeEntityList.get(0).getRouteUrl();
            ApiClient.execute(ApiClient.getInstance().createService(baseUrl)
                            .getPayStatus(SessionManager.getInstance().getUserName(), params),
                    new ResponseObserver(this, true, new ResultCallback() {
                        @Override
                        public void onResult(Object response) {
                            ResponseEntity responseEntity = (ResponseEntity) response;
                            if (responseEntity.getResultCode() == 0) {
                                // For a zero code, data is cast to PayStatus.
                                PayStatus payStatus = (PayStatus) responseEntity.getData();
                                // A userLevel of "1" opens the detail screen titled by siType. Any
                                // other non-null level shows not_auth_user, and a missing level
                                // shows can_not_auth.
                                if (payStatus.getUserLevel() != null) {
                                    if (payStatus.getUserLevel().equals("1")) {
                                        startActivity(new Intent(IntegratedQueryActivity.this, QueryDetailActivity.class)
                                                .putExtra("siType", siType));
                                    } else {
                                        showMessageDialog(getString(R.string.not_auth_user));
                                    }
                                } else {
                                    showMessageDialog(getString(R.string.can_not_auth));
                                }
                                // This check runs whatever the level outcome was, so a bind status
                                // of "0" uploads the device token whether the detail screen opened
                                // or a dialog showed.
                                if ("0".equals(payStatus.getUserDeviceBindStatus())) {
                                    uploadDeviceToken();
                                }
                            } else {
                                showMessageDialog(ApiException.resolveErrorMessage(responseEntity));
                            }
                        }
                    }));
        } else {
            showMessageDialog("该地区服务尚未开通");
        }
    }

    /**
     * 推送使用
     * uploadDeviceToken
     */
    final void uploadDeviceToken() {
        // The session access token is sent as deviceToken, and the app's version name as part of
        // deviceVersion.
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("deviceType", "Android");
        params.put("deviceToken", SessionManager.getInstance().getAccessToken());
        try {
            params.put("deviceVersion", "Qiandongnan-Android-"
                    + getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, deviceVersion is left out and the request is still
            // sent.
            e.printStackTrace();
        }
        // The request goes to the main service, not to a route URL, and its result only reaches
        // the log.
        ApiClient.execute(ApiClient.getInstance().getMainService()
                        .bindUserDevice(SessionManager.getInstance().getUserName(), params),
                new DefaultObserver() {
                    @Override
                    public void onNext(Object object) {
                        logResponse((ResponseBody) object);
                    }

                    // body.string() reads the OkHttp body to the end and closes it, so the body
                    // can be read only once. A read failure only prints the trace.
                    public void logResponse(ResponseBody body) {
                        String strResponse;
                        try {
                            strResponse = body.string();
                            NetworkLogger.logDebug("device token has send" + strResponse);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        NetworkLogger.logInfo("device token send complete!");
                    }
                });
    }

    /**
     * showMessageDialog
     * @param message message
     */
    private void showMessageDialog(String message) {
        // The dialog has one button, 知道了 (got it), which dismisses it; the cancel callback does
        // nothing.
        DialogHelper.DialogUtils.createDialog(this, message, "知道了",
                new DialogHelper.DialogListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, View v) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(DialogInterface dialog, View v) {

                    }
                }).show();
    }

    /**
     * findRoutes
     * @return RouteEntity
     */
    private List<RouteEntity> findRoutes() {
        // Uses AppConstants.anonymousUserId when there is no session user or no user id.
        Long userId = AppConstants.anonymousUserId;
        if ((SessionManager.getInstance().getUserInfo() != null)
                && (SessionManager.getInstance().getUserInfo().getUserId() != null)) {
            userId = SessionManager.getInstance().getUserInfo().getUserId();
        }
        // Routes are loaded for the user, the current insuranceType field and the fixed "2", the
        // same constant that AdditionInfoActivity passes to its route query. Callers use only
        // element 0.
        return (new RouteManagerImpl()).loadRouteUrlWithLastLocation(this,
                userId, insuranceType,
                "2");
    }

}
