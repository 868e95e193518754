/*
 * Finishes sign-in after the user has typed a verification code. The screen starts a resend
 * countdown on creation and enables resending only when it ends. Submitting goes one of two ways:
 * a direct phone-and-code login, or a password login. The password path first downloads or reuses
 * a server public key, encrypts the password with it, then calls a phone or ID-number endpoint
 * depending on forgetStatus. Any successful login stores the member id and session flags, then
 * replaces the task with the main screen.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.coine.android_cancer.network_wrapper.log.NetworkLogger;
import com.calvatix.socialsecurity.module_common.CommonUtilsKt;
import com.calvatix.socialsecurity.module_common.util.log.AppLogger;
import com.calvatix.socialsecurity.module_common.widget.DialogHelper;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.core.CertificateHelper;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseObserver;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseUnwrapper;
import com.calvatix.socialsecurity.xiajin.app.network.transfer.DownloadCallback;
import com.calvatix.socialsecurity.xiajin.app.util.Base64Encoder;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;
import com.calvatix.socialsecurity.xiajin.app.view.custom.SecurityCodeView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

/**
 * 功能：验证码输入Activity
 */
public class CaptchaInputActivity extends BaseActivity {

    @Nullable
    @BindView(R.id.captcha_input_view)
    SecurityCodeView captchaInput;

    @Nullable
    @BindView(R.id.phone_number_text)
    TextView phoneText;
    @Nullable
    @BindView(R.id.captcha_time_counter)
    TextView timeCounter;
    /**
     * Unlike the other bound views this one is required, so binding fails if the layout lacks it;
     * actionLogin reads it on every submit.
     */
    @BindView(R.id.agree_use_description)
    CheckBox agreement;

    @Nullable
    @BindView(R.id.validate_captcha)
    Button validateCaptcha;

    /**
     * Shared stop channel: each countdown subscription merges this subject, so a single -1 pushed
     * here ends every running countdown at once.
     */
    PublishSubject<Long> countdownSubject = PublishSubject.create();
    /**
     * Countdown length; with 60 the timer shows 60 down to 0, which is 61 ticks.
     */
    Long countdownSeconds = 60L;
    /**
     * Chooses the code delivery mode sent by requestCaptcha; reset to false by the plain resend
     * paths.
     */
    Boolean isVoiceCode = false;
    private String idNumber;
    private String password;
    private String phone;
    /**
     * Read from the intent with default -1; only 1 or 2 route the password login to the phone
     * endpoint, any other value uses the ID-number endpoint.
     */
    private int forgetStatus;
    private boolean isPhoneLogin;
    /**
     * False while a countdown is running, true after it completes or errors; sendOtherCaptcha does
     * nothing while it is false.
     */
    boolean canResendCaptcha = false;

    @OnClick(R.id.user_apply_description)
    void showApplyDescription() {
        // Falls back to an empty URL when the host map or its static server entry is missing, so
        // the web screen always gets an extra.
        String detailUrl = (CommonUtilsKt.getServerHosts() != null && CommonUtilsKt.getServerHosts().get("static-app-server") != null) ?
                CommonUtilsKt.getServerHosts().get("static-app-server") + "/files/html/qiandongnan_user_agreement.html" : "";
        startActivity(new Intent(this, SimpleWebActivity.class)
                .putExtra("detailUrl", detailUrl));
    }

    @OnClick(R.id.private_description)
    void showPrivateDescription() {
        String detailUrl = (CommonUtilsKt.getServerHosts() != null && CommonUtilsKt.getServerHosts().get("static-app-server") != null) ?
                CommonUtilsKt.getServerHosts().get("static-app-server") + "/files/html/qiandongnan_privacy_agreement.html" : "";
        startActivity(new Intent(this, SimpleWebActivity.class)
                .putExtra("detailUrl", detailUrl));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captcha_input);
        ButterKnife.bind(this);
        setupTitleBar("填写验证码", true, false);
        setHomeClickListener(v -> finish());
        // Extras decide the login route: isPhoneLogin picks the code-only login, otherwise
        // password, phone and idNumber feed the password login.
        isPhoneLogin = getIntent().getBooleanExtra("isPhoneLogin", false);
        forgetStatus = getIntent().getIntExtra("forgetStatus", -1);
        phone = getIntent().getStringExtra("phone");
        password = getIntent().getStringExtra("password");
        idNumber = getIntent().getStringExtra("idNumber");
        phoneText.setText(phone);
        // The countdown starts as soon as the screen opens, so resending is blocked for the first
        // full period.
        startCountdown();
        // Switches the submit button between active and passive backgrounds as the code fills or
        // empties; actionLogin still runs either way and checks emptiness itself.
        captchaInput.setInputCompleteListener(new SecurityCodeView.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                validateCaptcha.setBackgroundResource(R.drawable.blue_btn_selector);
            }

            @Override
            public void onInputIncomplete(boolean autoComplete) {
                validateCaptcha.setBackgroundResource(R.drawable.bg_corner_button_passive);
            }
        });
    }

    @OnClick(R.id.others_captcha)
    void sendOtherCaptcha() {
        // Ignored until the current countdown has finished.
        if (canResendCaptcha) {
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
            View modalView = LayoutInflater.from(this).inflate(R.layout.authentication_type, null);
            // Both delivery choices stop the running countdown before requesting, so the old timer
            // completes and the new request restarts it on success.
            modalView.findViewById(R.id.voice_code).setOnClickListener(view -> {
                if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                    stopCountdown();
                    isVoiceCode = true;
                    bottomSheetDialog.dismiss();
                    requestCaptcha();
                }
            });
            modalView.findViewById(R.id.resend).setOnClickListener(view -> {
                if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                    stopCountdown();
                    isVoiceCode = false;
                    bottomSheetDialog.dismiss();
                    requestCaptcha();
                }
            });
            modalView.findViewById(R.id.cancel_send).setOnClickListener(view -> {
                if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                    bottomSheetDialog.dismiss();
                }
            });
            bottomSheetDialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
            bottomSheetDialog.setContentView(modalView);
            bottomSheetDialog.show();
        }
    }

    @OnClick(R.id.validate_captcha)
    void actionLogin() {
        // Order of checks: the agreement box first, then an empty code, then the login route.
        if (agreement.isChecked()) {
            if (TextUtils.isEmpty(captchaInput.getEditContent())) {
                DialogHelper.DialogUtils.createDialog(CaptchaInputActivity.this, "验证码不能为空", "知道了", new DialogHelper.DialogListener() {
                    @Override
                    public void onPositiveClick(DialogInterface dialog, View v) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog, View v) {
                        dialog.dismiss();
                    }
                }).show();
            } else if (isPhoneLogin) {
                loginByPhone();
            } else {
                try {
                    // Key file lives in a per-user folder named by the session's ID card, and is
                    // created empty before the download writes into it.
                    File subFile = new File(getFilesDir() + File.separator + SessionManager.getInstance().getIdCard());
                    if (!subFile.exists()) {
                        subFile.mkdir();
                    }
                    File publicKey = new File(subFile + File.separator + "pub_key.der");
                    publicKey.createNewFile();
                    downloadPublicKey(publicKey);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(CaptchaInputActivity.this, "请先阅读并勾选用户协议及隐私条款", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends a phone-login verification code request, by voice or text per isVoiceCode. Nothing is
     * sent if the SMS service is unavailable. A result code of 0 restarts the countdown; any other
     * code stops it and shows the server's error message.
     */
    final void requestCaptcha() {
        ArrayMap<String, Object> requestMap = new ArrayMap<>();
        requestMap.put("category", "phone_login");
        requestMap.put("verificationPatten", isVoiceCode ? "voice" : "text");
        requestMap.put("mobile", phone);
        requestMap.put("appName", "Qiandongnan-Society");
        requestMap.put("signature", "阳光人社");
        if (ApiClient.getInstance().getSmsService() != null) {
            ApiClient.execute(ApiClient.getInstance().getSmsService().requestVerificationCode(requestMap),
                    new ResponseObserver(this, true, response -> {
                        ResponseEntity entity = (ResponseEntity) response;
                        if (entity.getResultCode() == 0) {
                            startCountdown();
                        } else {
                            stopCountdown();
                            DialogHelper.DialogUtils.createDialog(CaptchaInputActivity.this, ApiException.resolveErrorMessage(entity), "知道了",
                                    new DialogHelper.DialogListener() {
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
                    }));
        }
    }

    /**
     * Fetches the encryption public key and uses it to encrypt the password before logging in. The
     * stored Last-Modified value is sent as If-Modified-Since, so the server may skip the body. On
     * a 200 the new time is saved and the downloaded file is used. Any other code, such as 304,
     * reuses the key already on disk. If encryption fails, the saved time is cleared and
     * actionLogin reruns, so the retry asks for the full key with no condition header.
     */
    private void downloadPublicKey(File publicKey) {
        SharedPreferences preferences = getSharedPreferences("modifySincePreference", MODE_PRIVATE);
        String modifySince = preferences.getString("publicKeyLastModifyTime", null);
        ArrayMap<String, Object> customHeaders = new ArrayMap<>();
        if (!TextUtils.isEmpty(modifySince)) {
            customHeaders.put("If-Modified-Since", modifySince);
        }
        ApiClient.postForm((String) CommonUtilsKt.getServerHosts().get("security-public-key-url"),
                customHeaders, publicKey, new DownloadCallback<ArrayMap<String, Object>>() {
                    @Override
                    public void onProgress(int progress, long current) {

                    }

                    @Override
                    public void onSuccess(@Nullable ArrayMap<String, Object> result) {
                        // A missing or null origin response means the download produced nothing
                        // usable, so the error dialog branch runs.
                        if (result != null && result.containsKey("originResult") && result.get("originResult") != null) {
                            Response response = (Response) result.get("originResult");
                            if (response.code() == 200) {
                                if (response.headers() != null) {
                                    // Saved before encryption is tried; if encryption then fails
                                    // the value is cleared again below.
                                    savePublicKeyLastModifyTime(response.headers().get("Last-Modified"));
                                    File sourceFile = (File) result.get("file");
                                    // When the callback carries no file, falls back to the
                                    // per-user pub_key.der path, which stays null if the folder is
                                    // missing and makes encryption fail.
                                    if (sourceFile == null) {
                                        File keyFile = new File(getFilesDir() + File.separator + SessionManager.getInstance().getIdCard());
                                        if (keyFile.exists()) {
                                            sourceFile = new File(keyFile + File.separator + "pub_key.der");
                                        }
                                    }
                                    try {
                                        // The password field is replaced by the encrypted Base64 form
                                        // of the password the screen was given (so a retry never
                                        // encrypts an emptied or encrypted one); loginWithPassword
                                        // sends it as userPwd. An empty result marks failure.
                                        password = Base64Encoder.encode(CertificateHelper.encryptWithPublicKey(getIntent().getStringExtra("password").getBytes(),
                                                CertificateHelper.loadPublicKey(sourceFile)));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        password = "";
                                    }
                                    NetworkLogger.log("password encrypted: " + !TextUtils.isEmpty(password));
                                    if (!TextUtils.isEmpty(password)) {
                                        loginWithPassword();
                                    } else {
                                        savePublicKeyLastModifyTime(null);
                                        actionLogin();
                                    }
                                }
                            } else {
                                // Non-200 branch, e.g. 304 after If-Modified-Since: no new body,
                                // so the key written earlier in the per-user folder is loaded
                                // instead.
                                File dirFile = new File(getFilesDir() + File.separator + SessionManager.getInstance().getIdCard());
                                File sourceFile = null;
                                if (dirFile.exists()) {
                                    sourceFile = new File(dirFile + File.separator + "pub_key.der");
                                }
                                try {
                                    password = Base64Encoder.encode(CertificateHelper.encryptWithPublicKey(getIntent().getStringExtra("password").getBytes(),
                                            CertificateHelper.loadPublicKey(sourceFile)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    password = "";
                                }
                                NetworkLogger.log("password encrypted: " + !TextUtils.isEmpty(password));
                                if (!TextUtils.isEmpty(password)) {
                                    loginWithPassword();
                                } else {
                                    savePublicKeyLastModifyTime(null);
                                    actionLogin();
                                }
                            }
                        } else {
                            DialogHelper.DialogUtils.createDialog(CaptchaInputActivity.this, "操作失败，请重试!", "知道了",
                                    new DialogHelper.DialogListener() {
                                        @Override
                                        public void onPositiveClick(DialogInterface dialog, View v) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onNegativeClick(DialogInterface dialog, View v) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                            Log.d("onDownLoadSuccess", "onDownLoadSuccess: [-] 获取密钥失败:originResult is not exists");
                        }
                        NetworkLogger.log("[+] file download complete!" + (result != null ? result.toString() : "result is null"));
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // A dialog needs a live activity, so once finishing only an
                        // application-context toast is shown.
                        if (!isFinishing()) {
                            DialogHelper.DialogUtils.createDialog(CaptchaInputActivity.this, "操作失败，请重试!", "知道了",
                                    new DialogHelper.DialogListener() {
                                        @Override
                                        public void onPositiveClick(DialogInterface dialog, View v) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onNegativeClick(DialogInterface dialog, View v) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "操作失败，请重试!", Toast.LENGTH_SHORT).show();
                        }
                        e.printStackTrace();
                    }
                }, (current, total, done) -> AppLogger.debug("download key file"));
    }

    /**
     * Code-only login: sends phone, typed code, device token and app version, then passes the
     * unwrapped member id to saveTokenAndEnter.
     */
    private void loginByPhone() {
        ArrayMap<String, Object> requestMap = new ArrayMap<>();
        requestMap.put("phoneNumber", phone);
        requestMap.put("checkCode", captchaInput.getEditContent());
        requestMap.put("deviceToken", SessionManager.getInstance().getAccessToken());
        requestMap.put("deviceType", "Android");
        try {
            // If the package lookup fails the request is still sent, just without deviceVersion.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
            requestMap.put("deviceVersion", "Qiandongnan-Android-" + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ApiClient.execute(ApiClient
                        .getInstance()
                        .getMainService()
                        .loginByPhone(requestMap).map(new ResponseUnwrapper<>()),
                new ResponseObserver(this, true, memberId -> saveTokenAndEnter((String) memberId)));
    }

    /**
     * Password login using the already encrypted password field plus the typed code. Must run only
     * after downloadPublicKey has replaced the plain password.
     */
    private void loginWithPassword() {
        ArrayMap<String, Object> requestMap = new ArrayMap<>();
        requestMap.put("phoneNumber", phone);
        requestMap.put("userPwd", password);
        requestMap.put("checkCode", captchaInput.getEditContent());
        requestMap.put("deviceToken", SessionManager.getInstance().getAccessToken());
        requestMap.put("deviceType", "Android");
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
            requestMap.put("deviceVersion", "Qiandongnan-Android-" + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // forgetStatus 1 or 2 uses the phone-and-password endpoint; otherwise idNumber is added
        // and the ID-number endpoint is used, including the default -1.
        if (forgetStatus == 1 || forgetStatus == 2) {
            ApiClient
                    .execute(ApiClient
                                    .getInstance()
                                    .getMainService()
                                    .loginByPhonePassword(requestMap).map(new ResponseUnwrapper<>()),
                            new ResponseObserver(this, true, memberId -> saveTokenAndEnter((String) memberId)));
        } else {
            requestMap.put("idNumber", idNumber);
            ApiClient
                    .execute(ApiClient
                                    .getInstance()
                                    .getMainService()
                                    .loginByIdNumber(requestMap).map(new ResponseUnwrapper<>()),
                            new ResponseObserver(this, true, memberId -> saveTokenAndEnter((String) memberId)));
        }
    }

    /**
     * Stores the key's Last-Modified header for later conditional downloads; passing null removes
     * the entry, which drops If-Modified-Since on the next request.
     */
    public void savePublicKeyLastModifyTime(String modifyTime) {
        SharedPreferences preferences = getSharedPreferences("modifySincePreference", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("publicKeyLastModifyTime", modifyTime);
        editor.apply();
    }

    /**
     * Runs the resend timer, showing remaining seconds and blocking resends, then offers a plain
     * text resend when it ends.
     */
    final void startCountdown() {
        // Example: interval emits 0 after one second, 1 after two and so on; take(61) keeps 0..60,
        // map turns them into 60..0, then onComplete fires after about 61 seconds.
        countdownSubject
                .mergeWith(Observable.interval(1, TimeUnit.SECONDS))
                // -1 pushed by stopCountdown() ends the countdown
                .takeWhile(value -> value != -1L)
                .take(countdownSeconds + 1)
                .map(elapsed -> countdownSeconds - elapsed)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<Long>() {
                    @Override
                    public void onNext(Long seconds) {
                        timeCounter.setText("（" + seconds + "秒）");
                        timeCounter.setOnClickListener(null);
                        canResendCaptcha = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        canResendCaptcha = true;
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        // Completion also happens when stopCountdown sends -1, because takeWhile
                        // ends the stream normally.
                        canResendCaptcha = true;
                        Log.d("counter", "onComplete: complete");
                        timeCounter.setText("重新获取");
                        timeCounter.setOnClickListener(view -> {
                            isVoiceCode = false;
                            requestCaptcha();
                        });
                    }
                });
    }

    /**
     * Only pushes the stop value if a countdown is subscribed, so calling it with no timer running
     * does nothing.
     */
    final void stopCountdown() {
        if (countdownSubject.hasObservers()) {
            countdownSubject.onNext(-1L);
        }
    }

    /**
     * Records the member id as the session user name and token, marks the session logged in, then
     * clears the back stack so the main screen is the only task left.
     */
    private void saveTokenAndEnter(String memberId) {
        SessionManager.getInstance().setUserName(memberId);
        saveUserInfo();
        SharedPreferences preferences = getSharedPreferences("token_preference", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("token", SessionManager.getInstance().getUserName());
        editor.apply();
        SessionManager.getInstance().setLoggedIn(true);
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }

    /**
     * Saves idNumber under the user preferences and pushes it into the session's phone number
     * setter.
     */
    private void saveUserInfo() {
        SharedPreferences preferences = getSharedPreferences("baseUserInfoPreference", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("userIdNumber", idNumber);
        editor.apply();
        SessionManager.getInstance().setPhoneNumber(idNumber);
    }

}
