/*
 * Implements FormView for ResetPasswordPresenter, which reads the form through the getters and
 * answers through setBoundPhone, showMessage and onCodeSent. Intent extras decide which field is
 * prefilled and whether the register entry shows. Input is checked locally before
 * sendVerificationCode is called. After the code is sent, the phone, password, ID and incoming
 * status are handed to CaptchaInputActivity. The presenter is built with this activity and
 * detached in onDestroy.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.presenter.ResetPasswordPresenter;
import com.calvatix.socialsecurity.xiajin.app.view.FormView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;

/**
 * A forgotten password: ID number, phone and the new password; once the ID and phone match, the
 * code goes to the phone (ResetPasswordPresenter) and CaptchaInputActivity takes it with the new
 * password.
 */
public class ForgetPasswordActivity extends BaseActivity implements FormView {
    /**
     * Created during field initialization, so the presenter holds this activity before onCreate
     * runs; onDestroy detaches it.
     */
    private final ResetPasswordPresenter presenter = new ResetPasswordPresenter(this);
    private EditText idNumberInput;
    private EditText phoneInput;
    private EditText passwordInput;
    private TextView messageText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        setupTitleBar("身份验证", true, false);
        setHomeClickListener(v -> finish());
        idNumberInput = (EditText) findViewById(R.id.forget_input_id_number);
        phoneInput = (EditText) findViewById(R.id.forget_input_phone);
        passwordInput = (EditText) findViewById(R.id.forget_input_password);
        messageText = (TextView) findViewById(R.id.forget_message);
        // LoginActivity passes the typed account, RegisterActivity the ID number; a masked account
        // is not prefilled.
        String account = getIntent().getStringExtra("inputAccount");
        // When both extras are present, "inputAccount" wins and "idNumber" is ignored.
        if (account == null) account = getIntent().getStringExtra("idNumber");
        // An 11-character value goes to the phone field and any other value to the ID field, e.g.
        // 18 characters fills the ID; a value containing "**" anywhere fills neither.
        if (account != null && account.length() == 11 && !account.contains("**")) {
            phoneInput.setText(account);
        } else if (account != null && !account.contains("**")) {
            idNumberInput.setText(account);
        }
        // Leaving the ID field looks up the phone bound to it.
        idNumberInput.setOnFocusChangeListener((v, hasFocus) -> {
            // The lookup runs only when focus leaves the field and the trimmed ID is exactly 18
            // characters; each getIdNumber call re-reads the field.
            if (!hasFocus && getIdNumber() != null && getIdNumber().length() == 18) {
                presenter.queryByIdNumber(getIdNumber());
            }
        });
        findViewById(R.id.forget_action_code).setOnClickListener(v -> {
            // Blank fields arrive here as null via text. The password needs at least 6 characters
            // after trimming, so "12345" is rejected and " 123456 " passes.
            if (getIdNumber() == null || getPhoneNumber() == null) {
                showMessage("请填写身份证号和手机号");
            } else if (text(passwordInput) == null || text(passwordInput).length() < 6) {
                showMessage("密码不少于6位");
            } else {
                presenter.sendVerificationCode();
            }
        });
        // Status 0 (LoginActivity's register entry, or an account unknown to forgetPwd) offers
        // registration as well.
        View register = findViewById(R.id.forget_action_register);
        // With no "status" extra the default -1 hides the register entry.
        register.setVisibility(getIntent().getIntExtra("status", -1) == 0 ? View.VISIBLE : View.GONE);
        register.setOnClickListener(v -> startActivity(new Intent(this, RegisterActivity.class)));
    }

    @Override
    protected void onDestroy() {
        // Detaches the presenter before the activity's own teardown.
        presenter.detach();
        super.onDestroy();
    }

    /**
     * Returns the trimmed text, or null for empty or whitespace-only input; the nullable getters
     * and the checks in onCreate rely on that null.
     */
    private static String text(EditText input) {
        String s = input.getText().toString().trim();
        return TextUtils.isEmpty(s) ? null : s;
    }

    /** The code has been sent: it is typed on the code screen, which sets the password. */
    @Override
    public void onCodeSent() {
        // The message is set before the next screen starts, and the password passed on is the
        // trimmed one.
        showMessage("验证码已发送至 " + getPhoneNumber());
        // forgetStatus forwards this screen's incoming status, or -1 when none was given.
        startActivity(new Intent(this, CaptchaInputActivity.class).putExtra("phone", getPhoneNumber())
                .putExtra("password", text(passwordInput)).putExtra("idNumber", getIdNumber())
                .putExtra("forgetStatus", getIntent().getIntExtra("status", -1)));
    }

    @Override
    public String getCaptchaScene() {
        return "reset_password";
    }

    @Override
    public String getVerificationPattern() {
        return "text";
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Nullable
    @Override
    public String getCheckCode() {
        // This screen has no code field, so the presenter always gets null here.
        return null;
    }

    /** The phone bound to the ID number. */
    @Override
    public void setBoundPhone(String phone) {
        // Fills only an empty phone field, so a phone typed or prefilled earlier is never
        // overwritten by the lookup.
        if (TextUtils.isEmpty(getPhoneNumber())) phoneInput.setText(phone);
    }

    @Nullable
    @Override
    public String getIdNumber() {
        return text(idNumberInput);
    }

    @Override
    public void showMessage(String message) {
        messageText.setText(message);
    }

    @Nullable
    @Override
    public String getPhoneNumber() {
        return text(phoneInput);
    }

    /** Not reached: the code screen logs in (this screen doesn't call verifyIdentity). */
    @Override
    public void onIdentityVerified(String token) {
    }
}
