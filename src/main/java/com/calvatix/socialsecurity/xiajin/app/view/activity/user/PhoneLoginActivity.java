/*
 * SMS-code login screen: it checks the entered phone number and asks the main service how many ID
 * numbers are bound to it. Depending on the count, it either points the user back to ID login or
 * requests a login code from the SMS service. A successful code request saves the phone number to
 * baseUserInfoPreference and opens CaptchaInputActivity with isPhoneLogin set. The static
 * onPhoneBindingCount and onLoginCodeResult forward a count or a response entity to the instance
 * handlers onCount and onCodeSent.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvatix.socialsecurity.module_common.widget.DialogHelper.DialogListener;
import com.calvatix.socialsecurity.module_common.widget.DialogHelper.DialogUtils;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseObserver;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseUnwrapper;
import com.calvatix.socialsecurity.module_common.CommonUtilsKt;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;

/**
 * 手机号登录界面
 */
public class PhoneLoginActivity extends BaseActivity {

    @Nullable
    @BindView(R.id.phone_input_phone_number)
    TextInputLayout phoneInput;

    /**
     * Read from the same preference key that LoginActivity.saveUserInfo writes and that this
     * screen writes after a code is sent.
     */
    @Nullable
    private String phoneNumber;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
        ButterKnife.bind(this);
        setupTitleBar("短信验证码登录", true, false);
        setHomeClickListener(PhoneLoginCloseClickListener.create(this));

        SharedPreferences sharedPreferences = getSharedPreferences("baseUserInfoPreference", MODE_PRIVATE);
        phoneNumber = sharedPreferences.getString("userPhoneNumber", "");
        String phone = phoneNumber;
        // Unlike the password screen, the saved number is shown unmasked, and only when it has
        // exactly 11 characters.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            this.phoneInput.getEditText().setText(phone);
        }
        phoneInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the background changes here; the button stays clickable, and getCaptcha
                // does its own validation.
                if (!TextUtils.isEmpty(s)) {
                    findViewById(R.id.phone_action_get_captcha).setBackgroundResource(R.drawable.blue_btn_selector);
                } else {
                    findViewById(R.id.phone_action_get_captcha).setBackgroundResource(R.drawable.bg_corner_button_passive);
                }

            }
        });
    }

    @OnClick(R.id.phone_action_get_captcha)
    public void getCaptcha() {
        // 验证手机号
        if (phoneInput.getEditText().getText() == null || TextUtils.isEmpty(phoneInput.getEditText().getText())) {
            phoneInput.setError("手机号不能为空");
            return;
        }
        // The trimmed text is what gets validated and sent, so surrounding spaces are ignored.
        String phoneNumber = phoneInput.getEditText().getText().toString().trim();
        if (!CommonUtilsKt.isPhoneNumber(phoneNumber)) {
            phoneInput.setError("请输入有效的手机号");
            return;
        } else {
            phoneInput.setError(null);
        }

        // 手机号绑定了多个身份证号码时提示改用身份证号码登录
        ApiClient.execute(
                ApiClient.getInstance().getMainService()
                        .checkPhoneBinding(phoneNumber)
                        .map(new ResponseUnwrapper<>()),
                new ResponseObserver<>(this, true, PhoneBindingCountCallback.create(this)));
    }

    static void onPhoneBindingCount(PhoneLoginActivity activity, Integer count) {
        activity.onCount(count);
    }

    private void onCount(Integer count) {
                    // With more than one bound ID, the dialog's confirm button closes this screen.
                    // A count of 0 or 1 goes straight to the code request.
                    if (count.intValue() > 1) {
                        DialogUtils.createDialog(this, "您的手机号绑定了多个身份证号码", "用身份证号码登录",
                                new DialogListener() {
                                    @Override
                                    public void onConfirm(DialogInterface dialog, View v) {
                                        dialog.dismiss();
                                        PhoneLoginActivity.this.finish();
                                    }

                                    @Override
                                    public void onCancel(DialogInterface dialog, View v) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    } else {
                        sendLoginCaptcha();
                    }
    }

    final void sendLoginCaptcha() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("category", "phone_login");
        params.put("verificationPatten", "text");
        // The field is checked again here. An empty field sends the request with no mobile key,
        // and an invalid number stops it with a field error.
        if (phoneInput.getEditText().getText() != null && !TextUtils.isEmpty(phoneInput.getEditText().getText())) {
            String mobile = phoneInput.getEditText().getText().toString().trim();
            if (!CommonUtilsKt.isPhoneNumber(mobile)) {
                phoneInput.setError("请输入有效的手机号");
                return;
            }
            params.put("mobile", mobile);
        }
        params.put("appName", "Qiandongnan-Society");
        params.put("signature", "阳光人社");

        // When no SMS service is available, nothing is sent and no message is shown.
        if (ApiClient.getInstance().getSmsService() != null) {
            ApiClient.execute(
                    ApiClient.getInstance().getSmsService()
                            .requestVerificationCode(params),
                    new ResponseObserver<>(this, true, LoginCodeRequestCallback.create(this)));
        }
    }

    static void onLoginCodeResult(PhoneLoginActivity activity, ResponseEntity entity) {
        activity.onCodeSent(entity);
    }

    private void onCodeSent(ResponseEntity entity) {
                        // Result code 0 is the success case. The trimmed number is saved for the
                        // next prefill on this screen before CaptchaInputActivity opens with the
                        // same number.
                        if (entity.getResultCode().intValue() == 0) {
                            SharedPreferences.Editor editor = getSharedPreferences("baseUserInfoPreference", MODE_PRIVATE).edit();
                            editor.putString("userPhoneNumber", phoneInput.getEditText().getText().toString().trim());
                            editor.apply();
                            startActivity(new Intent(this, CaptchaInputActivity.class)
                                    .putExtra("phone", phoneInput.getEditText().getText().toString().trim())
                                    .putExtra("isPhoneLogin", true));
                            Toast.makeText(this, "验证码已发送", Toast.LENGTH_SHORT).show();
                        } else {
                            // Any other code shows the message produced by
                            // ApiException.resolveErrorMessage, with a single dismiss button.
                            DialogUtils.createDialog(this, ApiException.resolveErrorMessage(entity), "知道了",
                                    new DialogListener() {
                                        @Override
                                        public void onConfirm(DialogInterface dialog, View v) {
                                            if (null != dialog) {
                                                dialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onCancel(DialogInterface dialog, View v) {
                                            if (null != dialog) {
                                                dialog.dismiss();
                                            }
                                        }
                                    }).show();
                        }
    }

    static void onCloseClick(PhoneLoginActivity activity, View view) {
        activity.finish();
    }
}
