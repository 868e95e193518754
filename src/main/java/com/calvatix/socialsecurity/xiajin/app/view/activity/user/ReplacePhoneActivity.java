/*
 * Runs a two-phase phone number change. In phase one the user types the current number and
 * requests a code. Confirm then sends ID, number and code to matchIdNumberAndPhoneAndCode, keeps
 * the returned permissionId, clears the form and sets unbound. In phase two the get-code button
 * first asks checkPhoneBinding whether the typed number is taken. Confirm then sends permissionId,
 * ID, new number, code and device details to modifyPhone, and the token that comes back is stored
 * before MainActivity starts as a fresh task. The fields unbound, newPhoneNumber and permissionId
 * decide which request each button makes, and onCodeSent, a FormView callback, starts the resend
 * countdown.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvatix.socialsecurity.module_common.widget.DialogHelper;
import com.calvatix.socialsecurity.xiajin.app.AppConstants;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseObserver;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseUnwrapper;
import com.calvatix.socialsecurity.xiajin.app.presenter.ResetPasswordPresenter;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.view.FormView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.feedback.CustomerServiceActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

/**
 * 更换手机号页面
 */
public class ReplacePhoneActivity extends BaseActivity implements FormView {

    /**
     * Shared stop channel for every countdown started by startCountdown. It is merged into each
     * interval stream, and a PublishSubject delivers to all current subscribers, so one -1 sent
     * here ends every running countdown.
     */
    PublishSubject<Long> countdownSubject = PublishSubject.create();

    TextInputLayout captchaLayout;
    TextInputLayout originPhoneLayout;
    /**
     * Null until get-code is first tapped. When it is empty or contains ***, getPhoneNumber and
     * both requests fall back to savedPhoneNumber.
     */
    String newPhoneNumber;
    /**
     * The presenter receives this activity as its FormView, whose methods are implemented further
     * down, including onCodeSent.
     */
    ResetPasswordPresenter presenter = new ResetPasswordPresenter(this);
    private TextView forgetPasswordView;
    private Boolean useVoiceCode = false;
    /**
     * Length of the resend countdown: the stream emits countdownSeconds + 1 values, from 60 down
     * to 0.
     */
    Long countdownSeconds = 60L;
    /**
     * Value returned by the phase-one check. It is null until verifyCheckCode succeeds, and
     * replacePhone sends it as it is.
     */
    Long permissionId;
    /**
     * False in phase one and true after verifyCheckCode succeeds. It chooses verifyCheckCode or
     * replacePhone on confirm, and which request checkNewPhone makes.
     */
    boolean unbound = false;
    @Nullable
    @BindView(R.id.replace_id_number)
    TextView idNumberText;
    @Nullable
    private String savedPhoneNumber;
    @Nullable
    private String savedIdNumber;
    /**
     * ID number passed in the starting intent. It may be masked with ***, in which case the
     * requests skip it and use the saved or session value, but the label still shows it.
     */
    private String idNumberExtra;

    /**
     * Set only in onCodeSent. Confirm stays disabled until then, even when a code has been typed.
     */
    private boolean codeSent = false;

    /**
     * The preference values default to empty strings. They and the idNumber extra are read before
     * initViews because the label and every request builder read these fields.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_phone);
        ButterKnife.bind(this);

        setupTitleBar("更换手机号", true, false);
        setHomeClickListener(view -> finish());

        SharedPreferences userInfoPref = getSharedPreferences("baseUserInfoPreference", Context.MODE_PRIVATE);
        savedIdNumber = userInfoPref.getString("userIdNumber", "");
        savedPhoneNumber = userInfoPref.getString("userPhoneNumber", "");
        idNumberExtra = getIntent().getStringExtra("idNumber");

        initViews();
    }

    private void initViews() {
        findViewById(R.id.action_feedback)
                .setOnClickListener(view -> startActivity(new Intent(this, CustomerServiceActivity.class)
                        .putExtra("enterPage", AppConstants.PageCode.MODIFY_PHONE.getCode())));
        // The listener reads originPhoneLayout and captchaLayout only when clicked, so assigning
        // them a few lines below is enough. Both phases check the same two fields in the same
        // order, clear stale errors, and differ only in which request they send.
        findViewById(R.id.reset_action_confirm)
                .setOnClickListener(view -> {
                    if (!unbound) {
                        if (TextUtils.isEmpty(originPhoneLayout.getEditText().getText())) {
                            originPhoneLayout.setError("手机号不能为空");
                        } else if (TextUtils.isEmpty(captchaLayout.getEditText().getText())) {
                            originPhoneLayout.setError(null);
                            captchaLayout.setError("验证码不能为空");
                        } else {
                            originPhoneLayout.setError(null);
                            captchaLayout.setError(null);
                            verifyCheckCode();
                        }
                    } else if (TextUtils.isEmpty(originPhoneLayout.getEditText().getText())) {
                        originPhoneLayout.setError("手机号不能为空");
                    } else if (TextUtils.isEmpty(captchaLayout.getEditText().getText())) {
                        originPhoneLayout.setError(null);
                        captchaLayout.setError("验证码不能为空");
                    } else {
                        originPhoneLayout.setError(null);
                        captchaLayout.setError(null);
                        replacePhone();
                    }
                });
        originPhoneLayout = (TextInputLayout) findViewById(R.id.reset_origin_phone);
        captchaLayout = (TextInputLayout) findViewById(R.id.reset_input_captcha);
        forgetPasswordView = (TextView) findViewById(R.id.reset_action_forget_password);

        // The hint shows the session's current number. verifyCheckCode later replaces it with the
        // new-number prompt.
        originPhoneLayout.setHint("原手机号:" + SessionManager.getInstance().getUserInfo().getUserPhone());

        // The extra takes precedence here even when masked, unlike the requests, which skip values
        // containing ***.
        if (idNumberExtra != null) {
            idNumberText.setText("身份证号码：" + idNumberExtra);
        } else if (!TextUtils.isEmpty(savedIdNumber)) {
            idNumberText.setText("身份证号码：" + savedIdNumber);
        } else if (SessionManager.getInstance().getPhoneNumber() != null) {
            idNumberText.setText("身份证号码：" + SessionManager.getInstance().getPhoneNumber());
        } else {
            idNumberText.setText("身份证号码：");
        }

        // The typed number is captured only here. In phase one it is the old number, in phase two
        // the new one; getPhoneNumber and both requests read it.
        forgetPasswordView.setOnClickListener(view -> {
            if (!TextUtils.isEmpty(originPhoneLayout.getEditText().getText())) {
                originPhoneLayout.setError(null);
                newPhoneNumber = originPhoneLayout.getEditText().getText().toString().trim();
                checkNewPhone();
            } else {
                cancelCountdown();
                originPhoneLayout.setError("手机号不能为空");
            }
        });

        captchaLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs on every edit, including the setText(null) in verifyCheckCode. That leaves the
            // field empty and so greys out confirm for the start of phase two.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s) || !codeSent) {
                    findViewById(R.id.reset_action_confirm).setClickable(false);
                    findViewById(R.id.reset_action_confirm).setBackgroundResource(R.drawable.bg_corner_button_passive);
                } else {
                    findViewById(R.id.reset_action_confirm).setClickable(true);
                    findViewById(R.id.reset_action_confirm).setBackgroundResource(R.drawable.blue_btn_selector);
                }
            }
        });

    }

    /**
     * Observable.interval emits 0, 1, 2 and so on, the first after one second. take(61) and the
     * map turn elapsed 0 into 60 and elapsed 60 into 0, and then the stream completes. A -1 from
     * countdownSubject fails takeWhile and completes it early. Either way onComplete makes the
     * button clickable, blue and labelled for a new request.
     */
    private void startCountdown() {

        // -1 from the subject stops the countdown early
        countdownSubject.mergeWith(Observable.interval(1, TimeUnit.SECONDS))
                .takeWhile(value -> value != -1L)
                .take(countdownSeconds + 1)
                .map(elapsed -> countdownSeconds - elapsed)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        showCountdown(aLong);
                    }

                    // While counting, the get-code button is not clickable, so no second code
                    // request can start from it until onComplete.
                    public void showCountdown(Long sec) {
                        forgetPasswordView.setClickable(false);
                        forgetPasswordView.setTextColor(getResources().getColor(R.color.dark_gray));
                        forgetPasswordView.setText("（" + sec + "秒）");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        forgetPasswordView.setClickable(true);
                        forgetPasswordView.setTextColor(getResources().getColor(R.color.blue_500));
                        Log.d("counter", "onComplete: complete");
                        forgetPasswordView.setText("获取验证码");
                    }
                });

    }

    /**
     * Emits -1 only while some countdown is subscribed. A running countdown then completes at
     * once, and its onComplete resets the button text.
     */
    final void cancelCountdown() {
        if (countdownSubject.hasObservers()) {
            countdownSubject.onNext(-1L);
        }
    }

    /**
     * Phase-two submit. The ID comes from the first usable of three sources: an unmasked extra,
     * the saved preference, or the session user info. With none of them a dialog is shown and
     * nothing is sent. The modifyPhone result is passed to loginWithToken.
     */
    final void replacePhone() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("permissionId", permissionId);
        if (!TextUtils.isEmpty(idNumberExtra) && !idNumberExtra.contains("***")) {
            params.put("idNumber", idNumberExtra);
        } else if (!TextUtils.isEmpty(savedIdNumber)) {
            params.put("idNumber", savedIdNumber);
        } else if (!TextUtils.isEmpty(SessionManager.getInstance().getUserInfo().getIdNumber())) {
            params.put("idNumber", SessionManager.getInstance().getUserInfo().getIdNumber());
        } else {

            DialogHelper.DialogUtils.createDialog(ReplacePhoneActivity.this, "该账户的信息不完善，无法进行更换！请先完善个人信息", "知道了",
                    new DialogHelper.DialogListener() {
                        @Override
                        public void onPositive(final DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegative(final DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }
                    }).show();
            return;
        }
        // The same fallback as getPhoneNumber: an empty, null or ***-containing value sends
        // savedPhoneNumber instead.
        if (!TextUtils.isEmpty(newPhoneNumber) && !newPhoneNumber.contains("***")) {
            params.put("phoneNumber", newPhoneNumber);
        } else {
            params.put("phoneNumber", savedPhoneNumber);
        }
        params.put("checkCode", captchaLayout.getEditText().getText().toString().trim());
        params.put("deviceToken", SessionManager.getInstance().getAccessToken());
        params.put("deviceType", "Android");
        // If the package lookup throws, deviceVersion is left out of params and the request is
        // still sent.
        try {
            params.put("deviceVersion", "Qiandongnan-Android-" + getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ApiClient.execute(ApiClient.getInstance().getMainService().modifyPhone(params)
                .map(new ResponseUnwrapper<>()), new ResponseObserver<>(this, true, this::loginWithToken));
    }

    /**
     * First phase: verifies the code for the old number, choosing ID and phone the same way as
     * replacePhone.
     */
    final void verifyCheckCode() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        if (!TextUtils.isEmpty(idNumberExtra) && !idNumberExtra.contains("***")) {
            params.put("idNumber", idNumberExtra);
        } else if (!TextUtils.isEmpty(savedIdNumber)) {
            params.put("idNumber", savedIdNumber);
        } else if (!TextUtils.isEmpty(SessionManager.getInstance().getUserInfo().getIdNumber())) {
            params.put("idNumber", SessionManager.getInstance().getUserInfo().getIdNumber());
        } else {
            DialogHelper.DialogUtils.createDialog(ReplacePhoneActivity.this, "该账户的信息不完善，无法进行更换！请先完善个人信息", "知道了",
                    new DialogHelper.DialogListener() {
                        @Override
                        public void onPositive(final DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegative(final DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }
                    }).show();
            return;
        }
        if (!TextUtils.isEmpty(newPhoneNumber) && !newPhoneNumber.contains("***")) {
            params.put("phoneNumber", newPhoneNumber);
        } else {
            params.put("phoneNumber", savedPhoneNumber);
        }
        params.put("checkCode", captchaLayout.getEditText().getText().toString().trim());

        ApiClient.execute(ApiClient.getInstance().getMainService().matchIdNumberAndPhoneAndCode(params)
                .map(new ResponseUnwrapper<>()), new ResponseObserver<>(this, true, (Long newPermissionId) -> {
                    // The success value becomes permissionId. Clearing both fields, cancelling the
                    // countdown and setting unbound switch every button to phase-two behaviour.
                    permissionId = newPermissionId;
                    Toast.makeText(this, "解绑成功！", Toast.LENGTH_SHORT).show();
                    originPhoneLayout.getEditText().setText(null);
                    originPhoneLayout.setHint("新手机号:");
                    captchaLayout.getEditText().setText(null);
                    cancelCountdown();
                    unbound = true;
                    // Confirm is greyed and relabelled. Typing a code re-enables it through the
                    // captcha watcher, since codeSent is already true from phase one.
                    findViewById(R.id.reset_action_confirm).setClickable(false);
                    ((TextView) findViewById(R.id.reset_action_confirm)).setText("完成");
                    findViewById(R.id.reset_action_confirm).setBackgroundResource(R.drawable.bg_corner_button_passive);
                }));
    }

    /**
     * The token is stored as the session user name and then read back into token_preference before
     * the session is marked logged in. The clear-task and new-task flags start MainActivity as the
     * only activity, so back cannot return here, and finish closes this screen as well.
     */
    final void loginWithToken(String token) {
        SessionManager.getInstance().setUserName(token);
        SharedPreferences preferences = getSharedPreferences("token_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("token", SessionManager.getInstance().getUserName());
        editor.apply();
        SessionManager.getInstance().setLoggedIn(true);
        Intent intent = new Intent(ReplacePhoneActivity.this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        finish();

    }

    /**
     * In phase one it calls sendVerificationCode right away. In phase two it first checks whether
     * the typed number is already bound. A count of 1 or more shows the occupied dialog and
     * requests no code, while 0 calls sendBindVerificationCode.
     */
    public void checkNewPhone() {
        if (!unbound) {
            presenter.sendVerificationCode();
        } else {
            ApiClient.execute(ApiClient.getInstance().getMainService().checkPhoneBinding(newPhoneNumber)
                    .map(new ResponseUnwrapper<>()), new ResponseObserver<>(this, true, (Integer count) -> {
                        if (count >= 1) {
                            DialogHelper.DialogUtils.createDialog(ReplacePhoneActivity.this, "该手机号已占用，请到【客服与帮助】中找回手机号", "知道了",
                                    new DialogHelper.DialogListener() {
                                        @Override
                                        public void onPositive(final DialogInterface dialog, View view) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onNegative(final DialogInterface dialog, View view) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        } else {
                            presenter.sendBindVerificationCode();
                        }
                    }));
        }
    }


    /**
     * Always null. The request builders read the typed code straight from captchaLayout.
     */
    @Override
    public
    @Nullable
    String getCheckCode() {
        return null;
    }

    /**
     * Ignored by this screen.
     */
    @Override
    public void setBoundPhone(String phone) {

    }

    /**
     * Fixed scene value, the same in both phases.
     */
    @Override
    public String getCaptchaScene() {
        return "phone_login";
    }

    /**
     * 身份证号码
     */
    @Override
    public
    @Nullable
    String getIdNumber() {
        return !TextUtils.isEmpty(idNumberExtra) && !idNumberExtra.contains("***") ? idNumberExtra :
                (!TextUtils.isEmpty(savedIdNumber) ? savedIdNumber :
                        SessionManager.getInstance().getUserInfo().getIdNumber());
    }

    @Override
    public void onIdentityVerified(String token) {
    }

    /**
     * 手机号码
     */
    @Override
    public
    @Nullable
    String getPhoneNumber() {
        // Mirrors the phone choice in both request builders.
        return (!TextUtils.isEmpty(newPhoneNumber) && !newPhoneNumber.contains("***")) ? newPhoneNumber : savedPhoneNumber;
    }

    /**
     * One-button dialog whose positive and negative actions both just dismiss it.
     */
    @Override
    public void showMessage(String message) {
        DialogHelper.DialogUtils.createDialog(ReplacePhoneActivity.this, message, "知道了",
                new DialogHelper.DialogListener() {
                    @Override
                    public void onPositive(final DialogInterface dialog, View view) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(final DialogInterface dialog, View view) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * useVoiceCode is only ever false in this class, so this yields text.
     */
    @Override
    public String getVerificationPattern() {
        return useVoiceCode ? "voice" : "text";
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * codeSent is set here and never cleared, so after phase one it also holds for phase two.
     */
    @Override
    public void onCodeSent() {
        startCountdown();
        codeSent = true;
        DialogHelper.DialogUtils.createDialog(ReplacePhoneActivity.this, "发送成功", "知道了",
                new DialogHelper.DialogListener() {
                    @Override
                    public void onPositive(final DialogInterface dialog, View view) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(final DialogInterface dialog, View view) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
