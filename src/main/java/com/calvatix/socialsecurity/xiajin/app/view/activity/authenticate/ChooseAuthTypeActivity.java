/*
 * Entry screen for retirement authentication, offering to authenticate someone else or oneself,
 * plus a customer service link. Both choices first load the routes for the last known location,
 * and an empty list stops with an error dialog. Helping others moves on to ChangePayManActivity.
 * Self authentication posts a pay-status query to the first route's URL and lets
 * ChooseAuthResultCallback decide the next screen. showUserInfo applies the same level rules to a
 * UserInfo delivered through the UserInfoView interface.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.authenticate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvatix.dolphin.module_route.RouteManagerImpl;
import com.calvatix.dolphin.module_route.database.dao.FavoriteLocationDaoUtil;
import com.calvatix.dolphin.module_route.database.dao.RouteDaoUtil;
import com.calvatix.dolphin.module_route.database.entity.RouteEntity;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.module_common.widget.DialogHelper.DialogListener;
import com.calvatix.socialsecurity.taian.R;
import com.calvatix.socialsecurity.xiajin.app.AppConstants;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseObserver;
import com.calvatix.socialsecurity.xiajin.app.presenter.DeviceBindPresenter;
import com.calvatix.socialsecurity.xiajin.app.view.UserInfoView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.feedback.CustomerServiceActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.ChangePayManActivity;

import java.util.List;

public class ChooseAuthTypeActivity extends BaseActivity implements UserInfoView {

    /**
     * Package-private and built at construction time with this activity; ChooseAuthResultCallback
     * calls its registerDeviceToken after a successful status reply.
     */
    DeviceBindPresenter authPresenter = new DeviceBindPresenter(ChooseAuthTypeActivity.this);

    /**
     * Bound as optional, so the binder does not fail when this id is missing from the layout.
     */
    @Nullable
    @BindView(com.calvatix.socialsecurity.xiajin.app.R.id.help_others_hint)
    TextView helpOthersHint;

    @Nullable
    @BindView(com.calvatix.socialsecurity.xiajin.app.R.id.help_self_hint)
    TextView helpSelfHint;
    private RouteDaoUtil routeDao;
    private FavoriteLocationDaoUtil routeCacheDao;

    /**
     * Order matters: ButterKnife.bind must run after setContentView so the views exist, and before
     * setHintTexts, which writes to the bound hints.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.calvatix.socialsecurity.xiajin.app.R.layout.activity_choose_pay_type);
        ButterKnife.bind(this);
        routeDao = new RouteDaoUtil(ChooseAuthTypeActivity.this);
        routeCacheDao = new FavoriteLocationDaoUtil(ChooseAuthTypeActivity.this);
        setupTitleBar("退休认证", true, false);
        // The title bar home button finishes this activity through ChooseAuthBackListener.
        setHomeClickListener(ChooseAuthBackListener.create(this));
        setHintTexts();
    }

    private void setHintTexts() {
        helpOthersHint.setText("帮人认证");
        helpSelfHint.setText("自己认证");
    }

    /**
     * Help-others path: checks routes locally, with no network call, then opens
     * ChangePayManActivity with insuranceType "0" and agencyType "1".
     */
    @OnClick(com.calvatix.socialsecurity.xiajin.app.R.id.type_help_others)
    void typeHelpOthers() {

        List<RouteEntity> routeList = getRouteList();
        if (routeList.isEmpty()) {
            showError("该地区服务尚未开通");
        } else {
            startActivity(new Intent(this, ChangePayManActivity.class).putExtra("insuranceType", "0").putExtra("agencyType", "1"));
        }

    }

    /**
     * Self path: all the work happens in queryAuthStatus.
     */
    @OnClick(com.calvatix.socialsecurity.xiajin.app.R.id.type_help_self)
    void typeHelpSelf() {
        queryAuthStatus();
    }

    /**
     * Opens customer service tagged with the AUTHENTICATE page code and type "1".
     */
    @OnClick(com.calvatix.socialsecurity.xiajin.app.R.id.action_feedback)
    void actionFeedback() {
        Intent intent = new Intent(this, CustomerServiceActivity.class).putExtra("enterPage", AppConstants.PageCode.AUTHENTICATE.getCode());
        intent.putExtra("type", "1");
        startActivity(intent);
    }

    /**
     * Builds the request body from the session user and, when present, the favourite location. It
     * then posts the body to the first route's service, and the reply goes to
     * ChooseAuthResultCallback through a ResponseObserver.
     */
    private void queryAuthStatus() {
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("idNumberEnc", SessionManager.getInstance().getUserInfo().getIdNumberEnc());
        map.put("userName", SessionManager.getInstance().getUserInfo().getUserName());
        // Location is sent only as a full set: a null location, or an empty province, city or
        // county, leaves all three keys out, so a partial address is never sent.
        if (SessionManager.getInstance().getFavoriteLocation() != null && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getProvince())
                && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCity()) && !TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCounty())) {
            map.put("province", SessionManager.getInstance().getFavoriteLocation().getProvince());
            map.put("city", SessionManager.getInstance().getFavoriteLocation().getCity());
            map.put("county", SessionManager.getInstance().getFavoriteLocation().getCounty());
        }
        List<RouteEntity> routeList = getRouteList();
        // No route for the location means no server to ask, so the user sees the same not-opened
        // message as on the help-others path.
        if (routeList.isEmpty()) {
            showError("该地区服务尚未开通");
        } else {
            // Only the first route is used when several are returned.
            String routeUrl = routeList.get(0).getRouteUrl();
            ApiClient.execute(ApiClient.getInstance().createService(routeUrl).getPayStatus(SessionManager.getInstance().getUserName(), map),
                    new ResponseObserver(this, true, ChooseAuthResultCallback.create(this)));
        }

    }

    private List<RouteEntity> getRouteList() {
        // falls back to the anonymous user id when no user id is known
        Long userId = AppConstants.anonymousUserId;
        if (SessionManager.getInstance().getUserInfo() != null && SessionManager.getInstance().getUserInfo().getUserId() != null) {
            userId = SessionManager.getInstance().getUserInfo().getUserId();
        }
        // Both entry paths pass the same arguments, "0" and "1", so both choices see the same
        // route list.
        return new RouteManagerImpl().loadRouteUrlWithLastLocation(this, userId, "0", "1");
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    /**
     * Error dialog used by both route checks and by the status callback; either button just
     * dismisses it.
     */
    @Override
    public void showError(String message) {
        AppDialog.createConfirmDialog(ChooseAuthTypeActivity.this, message, "知道了", new DialogListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog, View v) {
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick(DialogInterface dialog, View v) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Stores the given user in the session, then branches on getCxjmUserLevel: "1" opens
     * HelpTypeActivity with helpType 0, another non-empty value shows not_auth_user, and null or
     * empty shows can_not_auth.
     */
    @Override
    public void showUserInfo(UserInfo userInfo) {
        SessionManager.getInstance().setUserInfo(userInfo);
        // Checks the session after storing, so when the session holds no user, the login_faded
        // dialog is shown instead.
        if (SessionManager.getInstance().getUserInfo() != null) {

            if (!TextUtils.isEmpty(userInfo.getCxjmUserLevel())) {
                if (userInfo.getCxjmUserLevel().equals("1")) {
                    startActivity(new Intent(ChooseAuthTypeActivity.this, HelpTypeActivity.class).putExtra("helpType", 0));
                } else {
                    AppDialog.createConfirmDialog(ChooseAuthTypeActivity.this, getString(com.calvatix.socialsecurity.xiajin.app.R.string.not_auth_user), "知道了", new DialogListener() {
                        @Override
                        public void onPositiveClick(DialogInterface dialog, View v) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick(DialogInterface dialog, View v) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            } else {
                AppDialog.createConfirmDialog(ChooseAuthTypeActivity.this, getString(com.calvatix.socialsecurity.xiajin.app.R.string.can_not_auth), "知道了", new DialogListener() {
                    @Override
                    public void onPositiveClick(DialogInterface dialog, View v) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog, View v) {
                        dialog.dismiss();
                    }
                }).show();
            }
        } else {
            AppDialog.createConfirmDialog(ChooseAuthTypeActivity.this, getString(com.calvatix.socialsecurity.xiajin.app.R.string.login_faded), "知道了", new DialogListener() {
                @Override
                public void onPositiveClick(DialogInterface dialog, View v) {
                    dialog.dismiss();
                    // Only this confirm button leaves the screen; the other button just dismisses
                    // the dialog.
                    finish();
                }

                @Override
                public void onNegativeClick(DialogInterface dialog, View v) {
                    dialog.dismiss();
                }
            }).show();
        }
    }
}
