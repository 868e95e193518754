/*
 * Fetches the user's info through getUserInfo, with DeviceBindCallback handling the reply. That
 * callback calls back into registerDeviceToken when the device is unbound. registerDeviceToken
 * posts the device type, the session access token and the app version to bindUserDevice. It only
 * logs the outcome and never updates the view. Both methods do nothing while the view is null.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.coine.android_cancer.network_wrapper.log.NetworkLogger;
import com.calvatix.socialsecurity.xiajin.app.api.DocumentApi;
import com.calvatix.socialsecurity.xiajin.app.api.impl.SecurityServiceImpl;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseObserver;
import com.calvatix.socialsecurity.xiajin.app.view.UserInfoView;

import io.reactivex.observers.DefaultObserver;

import java.io.IOException;

import okhttp3.ResponseBody;

public class DeviceBindPresenter {

    /**
     * Package-visible so DeviceBindCallback can call showUserInfo, showError and getViewContext.
     */
    @Nullable
    UserInfoView view;
    private DocumentApi repository;

    public DeviceBindPresenter(@Nullable UserInfoView view) {
        this.view = view;
        // Each presenter builds its own SecurityServiceImpl.
        repository = new SecurityServiceImpl();
    }

    /**
     * 请求查询信息的方法
     *
     * @param needLoading 是否需要显示loading框
     */
    public void requestUserInfo(boolean needLoading) {
        if (view != null) {
            // needLoading is used twice: it tells ResponseObserver whether to show a loading
            // dialog, and it is stored in the callback so a token-renewal repeat behaves the same
            // way.
            repository.getUserInfo(new ResponseObserver(view.getViewContext(),
                    needLoading, DeviceBindCallback.create(this, (needLoading))));
        }
    }

    /**
     * 设备注册通知服务器接口
     */
    public void registerDeviceToken() {
        if (view != null) {
            ArrayMap<String, Object> map = new ArrayMap<>();
            map.put("deviceType", "Android");
            // The access token is read at call time from SessionManager, after any token renewal
            // stored by the callback.
            map.put("deviceToken", SessionManager.getInstance().getAccessToken());
            try {
                // deviceVersion is only added when a context and a package manager are available.
                // For versionName "2.1.0" it becomes "Qiandongnan-Android-2.1.0".
                Context contex = view.getViewContext();
                if (contex != null) {
                    PackageManager packageManager = contex.getPackageManager();
                    if (packageManager != null) {
                        map.put("deviceVersion", "Qiandongnan-Android-" + packageManager.getPackageInfo(
                                contex.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // If the package is not found, the map is still sent, just without deviceVersion.
                e.printStackTrace();
            }
            // Every outcome of the bind request goes only to logs. The view is not told whether
            // binding succeeded.
            repository.bindUserDevice(map,new DefaultObserver() {
                @Override
                public void onNext(Object o) {
                    ResponseBody responseBody = (ResponseBody) o;
                    logResponse(responseBody);
                }
                public void logResponse(ResponseBody body) {
                    try {
                        // string() reads the whole response body in order to log it.
                        NetworkLogger.info("device token has send" + body.string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onComplete() {
                    NetworkLogger.debug("device token send complete!");
                }
            });
        }
    }
}
