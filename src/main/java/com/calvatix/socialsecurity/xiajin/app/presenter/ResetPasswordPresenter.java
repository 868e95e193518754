/*
 * Drives identity verification for a password reset through two repositories. identityRepository
 * matches the id number with the phone and submits the login check. registerRepository looks up
 * the bound phone and sends the SMS code. The static handle methods receive the presenter
 * explicitly and forward each reply to the view's callbacks. Public methods return without a
 * request once the view is null. The static handlers read presenter.view without checking it.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.api.AccountApi;
import com.calvatix.socialsecurity.xiajin.app.api.InsuranceApi;
import com.calvatix.socialsecurity.xiajin.app.api.impl.CommonServiceImpl;
import com.calvatix.socialsecurity.xiajin.app.api.impl.ConfigServiceImpl;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseObserver;
import com.calvatix.socialsecurity.xiajin.app.view.FormView;

/**
 * Password reset flow: queryByIdNumber fills the bound phone, handleCodeCheckResponse sends the SMS
 * code only after a 0 result, and verifyIdentity submits the check code with its result going to
 * onIdentityVerified.
 */
public class ResetPasswordPresenter {

    /**
     * Package-visible so ResetPasswordCallback and the static handlers can reach the view.
     */
    @Nullable
    FormView view;
    /**
     * Used for matchIdNumberAndPhone and for the login call in verifyIdentity.
     */
    private AccountApi identityRepository;
    /**
     * Used for the SMS code request and for the phone-by-id lookup.
     */
    private InsuranceApi registerRepository;

    public ResetPasswordPresenter(@Nullable FormView view) {
        this.view = view;
        identityRepository = new ConfigServiceImpl();
        //用于获取短信验证码
        registerRepository = new CommonServiceImpl();
    }

    /**
     * 释放view和数据源
     */
    public void detach() {
        if (view != null) {
            // With the view cleared, every public request method returns before building a
            // request.
            view = null;
        }
        if (identityRepository != null) {
            // detach releases only identityRepository.
            identityRepository.release();
        }
    }

    /**
     * 提交身份验证信息
     */
    public void verifyIdentity() {
        // Both requests read the id number from getIdNumber and the phone number from getPhoneNumber;
        // sendBindVerificationCode also uses getPhoneNumber as the mobile.
        if (view != null) {
            ArrayMap<String, Object> dataMap = new ArrayMap<>();
            dataMap.put("idNumber", view.getIdNumber());
            dataMap.put("phoneNumber", view.getPhoneNumber());
            dataMap.put("checkCode", view.getCheckCode());
            try {
                // Adds a version tag such as "Qiandongnan-Android-2.1.0". If the package name is
                // not found, the request is sent without it.
                dataMap.put("deviceVersion", "Qiandongnan-Android-" + view.getContext().getPackageManager().getPackageInfo(
                        view.getContext().getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The check code is submitted through the login endpoint. ResetPasswordCallback turns
            // a 0 result into onIdentityVerified.
            identityRepository.login(dataMap, new ResponseObserver(view.getContext(), true, ResetPasswordCallback.create(this)));
        }
    }


    /**
     * 请求验证码
     */
    public void sendVerificationCode() {
        if (view != null) {
            ArrayMap<String, Object> submitMap = new ArrayMap<>();
            submitMap.put("idNumber", view.getIdNumber());
            submitMap.put("phoneNumber", view.getPhoneNumber());

            // This is the first step of the code flow. The reply reaches handleCodeCheckResponse,
            // and the SMS is only sent after a 0 result.
            identityRepository.matchIdNumberAndPhone(submitMap, new ResponseObserver<>(view.getContext(), true, CodeCheckCallback.create(this)));
        }
    }

    /**
     * 校验通过后发送短信验证码，否则显示错误信息
     */
    static void handleCodeCheckResponse(ResetPasswordPresenter presenter, ResponseEntity entity) {
        // Static so the callback classes can reach it; the SMS code is requested only on result
        // code 0, otherwise the error goes to showMessage.
        if (entity.getResultCode() == 0) {
            // sendBindVerificationCode checks the view again, so nothing is sent if detach
            // happened while the check was in flight.
            presenter.sendBindVerificationCode();
        } else {
            presenter.view.showMessage(ApiException.resolveErrorMessage(entity));
        }
    }

    /**
     * 发送短信验证码
     */
    public void sendBindVerificationCode() {
        if (view != null) {
            ArrayMap<String, Object> registerMap = new ArrayMap<>();
            // Unlike RegisterPresenter, which fixes the category to "register_user", the category
            // here comes from the view's getCaptchaScene.
            registerMap.put("category", view.getCaptchaScene());
            registerMap.put("verificationPatten", view.getVerificationPattern());
            registerMap.put("mobile", view.getPhoneNumber());
            registerMap.put("appName", "Qiandongnan-Society");
            registerMap.put("signature", "阳光人社");
            registerRepository.requestVerificationCode(registerMap, new ResponseObserver<>(view.getContext(), true, SmsCodeSentCallback.create(this)));
        }
    }

    /**
     * The reply content is ignored. Reaching this handler is what signals that the code was sent.
     */
    static void handleSmsCodeSent(ResetPasswordPresenter presenter, Object result) {
        presenter.view.onCodeSent();
    }

    /**
     * 根据身份证号查询
     */
    public void queryByIdNumber(String idNumber) {
        if (view != null) {
            ArrayMap<String, Object> queryMap = new ArrayMap<>();
            // The id number comes from the argument, not from the view's getIdNumber.
            queryMap.put("idNumber", idNumber);

            registerRepository.getPhoneByIdNumber(queryMap, new ResponseObserver<>(view.getContext(), true, IdQueryCallback.create(this)));
        }
    }

    static void handleIdQueryResponse(ResetPasswordPresenter presenter, ResponseEntity entity) {
        if (entity.getResultCode() == 0) {
            // On success, the data is cast to String and shown as the bound phone. A non-String
            // value throws ClassCastException.
            presenter.view.setBoundPhone((String) entity.getData());
        } else {
            presenter.view.showMessage(ApiException.resolveErrorMessage(entity));
        }
    }
}
