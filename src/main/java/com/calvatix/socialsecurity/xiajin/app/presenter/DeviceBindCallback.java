/*
 * Handles the user-info reply. A success is turned into a UserInfo, shown, and followed by device
 * registration when the bind status is "0". The renewed-token code stores the new value and
 * repeats the request. Any other code marks the session logged out and reports the resolved
 * message. The presenter field gives access to the presenter's view and its request methods.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.coine.android_cancer.network_wrapper.log.NetworkLogger;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.xiajin.app.AppConstants;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

/**
 * Callback for requestUserInfo: shows the user info and registers the device when unbound,
 * refreshes the token and repeats the request on the AppConstants.tokenRenewedCode code, and otherwise
 * reports the error.
 */
final class DeviceBindCallback implements ResultCallback {
    /**
     * Owner whose view receives the results and whose requestUserInfo and registerDeviceToken this
     * callback calls.
     */
    private final DeviceBindPresenter presenter;
    /**
     * The needLoading flag of the original request, passed back unchanged when the request is
     * repeated after a token renewal.
     */
    private final boolean refresh;

    @Override
    public void onResult(Object result) {
        // The result is assumed to be a ResponseEntity; any other type throws ClassCastException
        // here.
        ResponseEntity entity = (ResponseEntity) result;
        if (entity.getResultCode() == 0) {
            try {
                ObjectMapper mapper = new ObjectMapper();
                // getData is untyped, so it is written to a JSON string and read back as a
                // UserInfo.
                String jsonStr = mapper.writeValueAsString(entity.getData());
                UserInfo userInfo = mapper.readValue(jsonStr,
                        new TypeReference<UserInfo>() {
                        });
                presenter.view.showUserInfo(userInfo);
                // A null bind status throws here. Like a mapping failure, it is caught below and
                // only printed, after showUserInfo has already run.
                if (userInfo.getUserDeviceBindStatus().equals("0")) {
                    presenter.registerDeviceToken();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // This code carries a new value in getData, which is cast to String. A non-String
            // value throws ClassCastException.
            if (entity.getResultCode().equals(AppConstants.tokenRenewedCode)) {
                SessionManager.getInstance().setLoggedIn(false);
                SessionManager.getInstance().setUserName((String) entity.getData());
                if (presenter.view.getViewContext() != null) {
                    // The new value is saved under "token" in the private "token_preference" file.
                    // It is skipped when the view has no context, but the request below is still
                    // repeated.
                    SharedPreferences.Editor editor = presenter.view.getViewContext()
                            .getSharedPreferences("token_preference", Context.MODE_PRIVATE).edit();
                    editor.putString("token", SessionManager.getInstance().getUserName());
                    editor.apply();
                }
                // Each repeat creates a fresh callback with the same flag, so the cycle continues
                // for as long as the server keeps answering with this code.
                presenter.requestUserInfo(refresh);
            } else {
                SessionManager.getInstance().setLoggedIn(false);
                // The same resolved message is both logged and shown to the view.
                NetworkLogger.error(ApiException.resolveErrorMessage(entity));
                //  处理失败
                presenter.view.showError(ApiException.resolveErrorMessage(entity));
            }
        }
    }

    private DeviceBindCallback(DeviceBindPresenter presenter, boolean refresh) {
        this.presenter = presenter;
        this.refresh = refresh;
    }

    /**
     * Callers get the callback only through this factory; the constructor is private.
     */
    public static ResultCallback create(DeviceBindPresenter presenter, boolean refresh) {
        return new DeviceBindCallback(presenter, refresh);
    }
}
