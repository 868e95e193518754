package com.calvatix.socialsecurity.xiajin.app.presenter;

import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.api.InsuranceApi;
import com.calvatix.socialsecurity.xiajin.app.api.impl.CommonServiceImpl;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseObserver;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;
import com.calvatix.socialsecurity.xiajin.app.view.BaseInfoView;

/**
 * Registration runs in steps: requestVerificationCode submits the form, and only a 0 result leads
 * to registerUser sending the SMS code request; submitRegistration then sends the check code and
 * passes the returned string to onRegistered.
 */
public class RegisterPresenter {

    private static final String TAG = RegisterPresenter.class.getSimpleName();

    @Nullable
    private BaseInfoView view;
    private InsuranceApi repository;

    public RegisterPresenter(@Nullable BaseInfoView view) {
        this.view = view;
        repository = new CommonServiceImpl();
    }

    /**
     * 释放view和数据源
     */
    public void detach() {
        // After detach every public method does nothing, since each one checks view first.
        if (view != null) {
            view = null;
        }
        if (repository != null) {

            repository.release();
        }
    }

    /**
     * 发送验证码
     */
    public void requestVerificationCode() {
        if (view != null) {
            ArrayMap<String, Object> submitMap = new ArrayMap<>();
            // getPhoneNumber supplies the phone number here and the mobile in registerUser, so both
            // requests use the same number.
            submitMap.put("idNumber", view.getIdNumber());
            submitMap.put("phoneNumber", view.getPhoneNumber());

            repository.validateIdNumberAndPhone(submitMap, new ResponseObserver(view.getContext(), true, new ResultCallback<ResponseEntity<Object>>() {
                @Override
                public void onResult(ResponseEntity<Object> entity) {
                    // Only result code 0 continues to registerUser; any other code shows the
                    // resolved message through showMessage.
                    if (entity.getResultCode() == 0) {
                        registerUser();
                    } else {
                        view.showMessage(ApiException.resolveErrorMessage(entity));
                    }
                }
            }));
        }
    }

    private void registerUser() {
        if (view != null) {
            ArrayMap<String, Object> registerMap = new ArrayMap<>();
            registerMap.put("category", "register_user");
            // appName and signature are the same fixed values that
            // ResetPasswordPresenter.sendBindVerificationCode sends.
            registerMap.put("verificationPatten", view.getVerificationPattern());
            registerMap.put("mobile", view.getPhoneNumber());
            registerMap.put("appName", "Qiandongnan-Society");
            registerMap.put("signature", "阳光人社");
            repository.requestVerificationCode(registerMap, new ResponseObserver<>(view.getContext(), true, new ResultCallback<Object>() {
                @Override
                public void onResult(Object result) {
                    // The result itself is ignored; success only triggers onCodeSent.
                    view.onCodeSent();
                }
            }));
        }
    }


    /**
     * 注册请求
     */
    public void submitRegistration() {
        if (view != null) {

            ArrayMap<String, Object> dataMap = new ArrayMap<>();
            dataMap.put("idNumber", view.getIdNumber());
            dataMap.put("phoneNumber", view.getPhoneNumber());
            dataMap.put("userName", view.getRealName());
            dataMap.put("checkCode", view.getCheckCode());
            try {
                // If the package lookup fails, the form is still sent without deviceVersion.
                dataMap.put("deviceVersion", "Qiandongnan-Android-" + view.getContext().getPackageManager().getPackageInfo(
                        view.getContext().getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            repository.registerUserInfo(dataMap, new ResponseObserver<>(view.getContext(), true, new ResultCallback<String>() {
                @Override
                public void onResult(String data) {
                    view.onRegistered(data);
                }
            }));
        }
    }
}
