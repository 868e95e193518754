/*
 * Password login screen that accepts an 18-character ID number or an 11-digit phone number, and
 * prefills a masked copy of the last saved account. On login it creates a per-user directory
 * holding pub_key.der and asks LoginPresenter to download the public key. In onPublicKeyDownloaded
 * it encrypts the password with that key, Base64-encodes it and calls the presenter's ID or phone
 * login. The presenter reads the request through getRequestParams, and the UploadView callbacks
 * clear requesting, show dialogs, or save the account and leave the screen. The saved account and
 * the key timestamp live in SharedPreferences, and the phone login screen reads the same account
 * preference.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvatix.socialsecurity.module_common.util.log.AppLogger;
import com.calvatix.socialsecurity.module_common.widget.DialogHelper.DialogListener;
import com.calvatix.socialsecurity.module_common.widget.DialogHelper.DialogUtils;
import com.calvatix.socialsecurity.xiajin.app.AppConstants;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.core.CertificateHelper;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.presenter.LoginPresenter;
import com.calvatix.socialsecurity.xiajin.app.util.Base64Encoder;
import com.calvatix.socialsecurity.xiajin.app.view.UploadView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.feedback.CustomerServiceActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;

import java.io.File;
import java.io.IOException;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements UploadView {

    private LoginPresenter loginPresenter = new LoginPresenter(this);
    /**
     * Stops a second key download from starting while one is in progress. onPublicKeyDownloaded,
     * showError and showRegisterPrompt reset it.
     */
    private boolean requesting = false;
    /**
     * Sent as userPwd by getRequestParams; an empty value after encryption makes
     * onPublicKeyDownloaded start a new login attempt.
     */
    private String password;
    /**
     * Set from the account length just before downloadKey. getRequestParams and onPublicKeyDownloaded branch on
     * it.
     */
    private int accountType; // 0 身份证   1 手机号
    /**
     * Loaded from baseUserInfoPreference in onCreate; it stands in for the account field whenever
     * that field shows the masked form.
     */
    @Nullable
    private String userIdNumber;

    /**
     * Read from preferences only when no ID number is saved, so it stays null when an ID exists.
     */
    @Nullable
    private String userPhoneNumber;

    @Nullable
    @BindView(R.id.login_input_password)
    TextInputLayout inputPassword;

    @Nullable
    @BindView(R.id.login_input_account)
    TextInputLayout inputAccount;

    @Nullable
    @BindView(R.id.snack_container)
    CoordinatorLayout container;

    @Nullable
    @BindView(R.id.login_action_login)
    Button actionLogin;

    @OnClick(R.id.login_action_register)
    void register() {

        // Opens ForgetPasswordActivity with status 0; the account text, masked or not, is passed
        // along when the field is non-empty.
        Intent intent = new Intent(this, ForgetPasswordActivity.class);
        if (inputAccount.getEditText() != null && inputAccount.getEditText().getText() != null && !TextUtils.isEmpty(inputAccount.getEditText().getText())) {
            intent.putExtra("inputAccount", inputAccount.getEditText().getText().toString());
        }
        intent.putExtra("status", 0);
        startActivity(intent);
    }

    @OnClick(R.id.login_action_help)
    void help() {
        startActivity(new Intent(this, CustomerServiceActivity.class)
                .putExtra("enterPage", AppConstants.PageCode.LOGIN.getCode()));
    }

    /**
     * Validates the fields, then starts the key download that the rest of the login depends on.
     * The account type is picked by length alone: 18 characters means ID and 11 means phone. A
     * masked prefill keeps those lengths (6+8+4 = 18, 3+4+4 = 11).
     */
    @OnClick(R.id.login_action_login)
    public void login() {
        String account = inputAccount.getEditText().getText().toString();
        // 先判断登录账号
        if (TextUtils.isEmpty(account)) {
            inputAccount.setError("账号不能为空！");
        } else if (inputPassword.getEditText() == null || TextUtils.isEmpty(inputPassword.getEditText().getText()) || TextUtils.isEmpty(inputPassword.getEditText().getText().toString().trim())) {
            // A password made only of spaces counts as empty because the check also trims it.
            inputPassword.setError("密码不能为空");
            inputAccount.setError(null);
        } else {
            inputAccount.setError(null);
            inputPassword.setError(null);
            // Holds the plain trimmed password until onPublicKeyDownloaded replaces it with the encrypted
            // form.
            password = inputPassword.getEditText().getText().toString().trim();

            if (account.length() == 18) { // 身份证登录
                // A second tap while a download is pending does nothing and shows no message.
                if (!requesting) {
                    requesting = true;
                    try {
                        // The key path is getFilesDir()/<session ID card>/pub_key.der. mkdir runs
                        // only when the directory is absent, and createNewFile leaves an existing
                        // file in place, so a repeat attempt reuses the same path.
                        File publicKeyFile = new File(getFilesDir() + File.separator + SessionManager.getInstance().getIdCard());
                        if (!publicKeyFile.exists()) {
                            publicKeyFile.mkdir();
                        }
                        publicKeyFile = new File(publicKeyFile + File.separator + "pub_key.der");
                        publicKeyFile.createNewFile();
                        accountType = 0;
                        loginPresenter.downloadKey(publicKeyFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (account.length() == 11) {// 手机号登录
                if (!requesting) {
                    requesting = true;
                    try {
                        // Same key path and steps as the ID branch; only accountType differs.
                        File publicKeyFile = new File(getFilesDir() + File.separator + SessionManager.getInstance().getIdCard());
                        if (!publicKeyFile.exists()) {
                            publicKeyFile.mkdir();
                        }
                        publicKeyFile = new File(publicKeyFile + File.separator + "pub_key.der");
                        publicKeyFile.createNewFile();
                        accountType = 1;
                        loginPresenter.downloadKey(publicKeyFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Any other length, such as 12 characters, is rejected here even though the button
                // turns active at 11 or more.
                inputAccount.setError("您的输入有误！");
            }
        }
    }

    @OnClick(R.id.login_action_forget_password)
    public void forgetPassword() {
        // The presenter gets the real account, not the masked text shown in the field.
        loginPresenter.checkForgotPassword(resolveAccount());
    }

    /**
     * 输入框显示的是打码后的账号时，使用保存的身份证号或手机号
     */
    @Nullable
    private String resolveAccount() {
        String idNumberOrPhoneNumber;
        // Two asterisks are enough to treat the text as masked; when an ID number is saved it wins
        // over the phone number.
        if (inputAccount.getEditText().getText().toString().contains("**")) {
            idNumberOrPhoneNumber = !TextUtils.isEmpty(userIdNumber) ? userIdNumber : userPhoneNumber;
        } else {
            idNumberOrPhoneNumber = inputAccount.getEditText().getText().toString();
        }
        return idNumberOrPhoneNumber;
    }


    @OnClick(R.id.login_action_phone_login)
    public void phoneLogin() {
        startActivity(new Intent(this, PhoneLoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        setupTitleBar("登录", true, false);
        setHomeIcon(R.drawable.ic_close);
        setHomeClickListener(LoginCloseClickListener.create(this));

        // Only one saved account is shown: a non-empty ID number takes precedence, and then the
        // phone number is not read at all.
        SharedPreferences sharedPreferences = getSharedPreferences("baseUserInfoPreference", MODE_PRIVATE);
        userIdNumber = sharedPreferences.getString("userIdNumber", "");
        if (!TextUtils.isEmpty(userIdNumber)) {
            // IDs of 15 or more characters keep the first 6 and last 4, so 123456789012345678
            // becomes 123456********5678. The result is always 18 characters, so login() treats it
            // as an ID. A shorter saved ID leaves the field empty.
            if (!TextUtils.isEmpty(userIdNumber) && userIdNumber.length() >= 15) {
                String id = userIdNumber.substring(0, 6) + "********" + userIdNumber.substring(userIdNumber.length() - 4, userIdNumber.length());
                inputAccount.getEditText().setText(id);
            }
        } else {
            userPhoneNumber = sharedPreferences.getString("userPhoneNumber", "");
            String phone = userPhoneNumber;
            if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                // For example 12345678901 becomes 123****8901, which is still 11 characters.
                phone = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length());
                inputAccount.getEditText().setText(phone);
            }
        }

        // This watcher and the password watcher apply the same rule, so editing either field
        // re-evaluates it. The button turns active and clickable only with at least 11 account
        // characters and a non-empty password.
        inputAccount.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s) && s.length() >= 11 && !TextUtils.isEmpty(inputPassword.getEditText().getText()) && inputPassword.getEditText().getText().length() >= 1) {
                    actionLogin.setBackgroundResource(R.drawable.blue_btn_selector);
                    actionLogin.setClickable(true);
                } else {
                    actionLogin.setBackgroundResource(R.drawable.bg_corner_button_passive);
                    actionLogin.setClickable(false);
                }
            }
        });

        inputPassword.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!TextUtils.isEmpty(inputAccount.getEditText().getText()) && inputAccount.getEditText().getText().length() >= 11 && !TextUtils.isEmpty(s) && s.length() >= 1) {
                    actionLogin.setBackgroundResource(R.drawable.blue_btn_selector);
                    actionLogin.setClickable(true);
                } else {
                    actionLogin.setBackgroundResource(R.drawable.bg_corner_button_passive);
                    actionLogin.setClickable(false);
                }
            }
        });
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Nullable
    public String getIdNumber() {
        // Returns the field text unless it contains three asterisks, in which case the saved ID
        // number from onCreate is used; getPhoneNumber applies the same test.
        if(inputAccount.getEditText() != null && !TextUtils.isEmpty(inputAccount.getEditText().getText()) && !inputAccount.getEditText().getText().toString().contains("***")){
            return inputAccount.getEditText().getText().toString();
        }
        return userIdNumber;
    }

    @Nullable
    public String getPhoneNumber() {
        String phoneNumber;
        if(inputAccount.getEditText() != null && !TextUtils.isEmpty(inputAccount.getEditText().getText()) && !inputAccount.getEditText().getText().toString().contains("***")){
            phoneNumber = inputAccount.getEditText().getText().toString();
        }else{
            phoneNumber = userPhoneNumber;
        }
        return phoneNumber;
    }

    /**
     * Runs on successful login and also from the "继续使用" choice in showError. The user info
     * is saved before finish() so the next launch can prefill it.
     */
    @Override
    public void onLoginSuccess() {
        saveUserInfo();
        SharedPreferences preferences = getSharedPreferences("token_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The session's user name is what gets stored under the token key.
        editor.putString("token", SessionManager.getInstance().getUserName());
        editor.apply();
        SessionManager.getInstance().setLoggedIn(true);

        // A caller that passed required="2" gets result code 10012 and is returned to. Otherwise
        // MainActivity starts as the root of a new task, which clears the existing back stack,
        // this screen included.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getStringExtra("required") != null && getIntent().getStringExtra("required").equals("2")) {
            setResult(10012);
        } else {
            startActivity(new Intent(this, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        finish();
    }

    /**
     * Sends either idNumber or phoneNumber, never both. The choice follows accountType. Once
     * onPublicKeyDownloaded has run, userPwd is the encrypted password.
     */
    @Override
    public ArrayMap<String, Object> getRequestParams() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        if(accountType == 0){
            params.put("idNumber", getIdNumber());
        }else{
            params.put("phoneNumber", getPhoneNumber());
        }
        params.put("userPwd", password);
        params.put("deviceToken", SessionManager.getInstance().getAccessToken());
        params.put("deviceType", "Android");
        // If the package lookup fails, deviceVersion is left out of the map rather than sent
        // empty.
        try {
            params.put("deviceVersion", "Qiandongnan-Android-" + getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Clearing requesting lets the user try again. The isFinishing check avoids showing a dialog
     * on a closing window.
     */
    @Override
    public void showError(String error) {
        requesting = false;
        if (!LoginActivity.this.isFinishing()) {
            // Only an exact match on this message opens the two-choice dialog, offering to change
            // the phone binding or to continue. Every other message gets a single dismiss button.
            if (error.equals("当前手机号码绑定多个身份证号码，将影响后续使用，请尽快修改。")) {
                new AlertDialog.Builder(LoginActivity.this).setTitle("重要提示")
                        .setMessage(error)
                        .setPositiveButton("去修改", LoginReplacePhoneClickListener.create(this))
                        .setNegativeButton("继续使用", LoginDialogCancelListener.create(this))
                        .show();
            } else {
                DialogUtils.createDialog(LoginActivity.this, error, "知道了", new DialogListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, View v) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(DialogInterface dialog, View v) {
                        dialog.dismiss();
                    }
                }).show();
            }
        }
    }

    @Override
    public void onPublicKeyDownloaded(@Nullable File result) {
        // Cleared first so the retries below can start a new download.
        requesting = false;
        File newFile = null;
        // With no file passed in, the saved pub_key.der path is used when the per-user directory
        // exists; the file's own existence is not checked here.
        if (null != result) {
            newFile = result;
        } else {
            File publicKeyPath = new File(getFilesDir() + File.separator + SessionManager.getInstance().getIdCard());
            if (publicKeyPath.exists()) {
                newFile = new File(publicKeyPath + File.separator + "pub_key.der");
            }
        }
        try {
            if(null != newFile){
                // The plain password bytes are encrypted with the loaded public key and
                // Base64-encoded, replacing the plain text, so getRequestParams sends only the
                // encrypted form.
                password = Base64Encoder.encode(CertificateHelper.encryptWithPublicKey(password.getBytes(), CertificateHelper.loadPublicKey(newFile)));
            }else{
                // With no key file at all, the stored last-modified value is cleared and login()
                // runs again. It re-reads the plain password from the field and starts a new
                // download.
                setPublicKeyLastModified(null);
                this.login();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while loading the key or encrypting empties password, which sends
            // control to the retry branch below.
            password = "";
        }
        // Only whether encryption produced a value is logged, never the value itself.
        AppLogger.log("encrypted password is :" + (TextUtils.isEmpty(password) ? "" : "******"));
        if (!TextUtils.isEmpty(password)) {
            if (accountType == 0) {
                loginPresenter.loginByIdNumber();
            } else if (accountType == 1) {
                loginPresenter.loginByPhonePassword();
            }
        } else {
            setPublicKeyLastModified(null);
            this.login();
        }
    }

    @Nullable
    @Override
    public String getPublicKeyLastModified() {
        // Returns null when nothing has been stored, or after setPublicKeyLastModified(null)
        // removed the key.
        SharedPreferences sharedPreferences = getSharedPreferences("modifySincePreference", Context.MODE_PRIVATE);
        return sharedPreferences.getString("publicKeyLastModifyTime", null);
    }

    @Override
    public void setPublicKeyLastModified(String url) {
        // Passing null removes publicKeyLastModifyTime, because putString with a null value
        // removes the key.
        SharedPreferences sharedPreferences = getSharedPreferences("modifySincePreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("publicKeyLastModifyTime", url);
        editor.apply();
    }

    /**
     * Keeps only one of the two accounts and removes the other, which is why onCreate shows at
     * most one. An 11-character field is saved as a phone number and anything else as an ID
     * number. getPhoneNumber and getIdNumber swap a masked field for the values loaded in
     * onCreate.
     */
    private void saveUserInfo(){
        SharedPreferences preferences = getSharedPreferences("baseUserInfoPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // 保存用户输入的用户名到偏好中
        if (inputAccount.getEditText().getText().length() == 11) {
            editor.putString("userPhoneNumber", getPhoneNumber());
            editor.putString("userIdNumber", null);
        } else {
            editor.putString("userPhoneNumber", null);
            editor.putString("userIdNumber", getIdNumber());
        }
        editor.apply();
    }

    @Override
    public void showRegisterPrompt(String error) {
        // The 去注册 choice reuses register(), so it opens ForgetPasswordActivity with status 0.
        requesting = false;
        if (!LoginActivity.this.isFinishing()) {
            DialogUtils.createDialog(LoginActivity.this, error, "去注册", "输错了",
                    new DialogListener() {
                        @Override
                        public void onConfirm(DialogInterface dialog, View v) {
                            if (null != dialog) {
                                dialog.dismiss();
                            }
                            register();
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

    @Override
    public void openForgetPassword(Integer status) {
        // Same extras as register(), but the status comes from the caller.
        Intent intent = new Intent(this, ForgetPasswordActivity.class);
        if (inputAccount.getEditText() != null && inputAccount.getEditText().getText() != null && !TextUtils.isEmpty(inputAccount.getEditText().getText())) {
            intent.putExtra("inputAccount", inputAccount.getEditText().getText().toString());
        }
        intent.putExtra("status", status);
        startActivity(intent);
    }

    /**
     * Finishes without setting a result.
     */
    static void onCloseClick(LoginActivity activity, View view) {
        activity.finish();
    }

    static void onReplacePhoneClick(LoginActivity activity, DialogInterface dialog, int which) {
        activity.startActivity(new Intent(activity, ReplacePhoneActivity.class));
    }

    /**
     * Completes the login exactly as a successful response would, saving the account and leaving
     * the screen.
     */
    static void onLoginDialogCancel(LoginActivity activity, DialogInterface dialog, int which) {
        activity.onLoginSuccess();
    }
}
