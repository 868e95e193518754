/*
 * Drives the set-password screen in a set order: onCreate binds the views and makes the submit
 * button follow the text length, and submitPassword validates the input and asks the presenter for
 * the key file. The remaining FileView methods are the view's side of that exchange:
 * onPublicKeyDownloaded encrypts, getPassword hands out the result and onPasswordSet navigates.
 * encryptedPassword carries the ciphertext between those steps, so getPassword is meaningful only
 * after onPublicKeyDownloaded. The key's last-modified stamp lives in a private preference file
 * shared by the two PublicKeyLastModified methods.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvatix.socialsecurity.module_common.widget.DialogHelper;
import com.calvatix.socialsecurity.taian.R;
import com.calvatix.socialsecurity.xiajin.app.core.CertificateHelper;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.presenter.SetPasswordPresenter;
import com.calvatix.socialsecurity.xiajin.app.util.Base64Encoder;
import com.calvatix.socialsecurity.xiajin.app.view.FileView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;

import java.io.File;
import java.io.IOException;

/**
 * Screen for setting a password. Submitting prepares a per-user pub_key.der file and hands it to
 * the presenter. onPublicKeyDownloaded then encrypts the trimmed password with that key, and on
 * success calls presenter.setPassword.
 */
public class SetPasswordActivity extends BaseActivity implements FileView {
    /**
     * Filled by SetPasswordActivity_ViewBinding during ButterKnife.bind; its EditText holds the
     * plain password that submitPassword checks and onPublicKeyDownloaded encrypts.
     */
    @Nullable
    @BindView(R.id.set_password_input)
    TextInputLayout passwordInput;
    /**
     * Created with this activity as its view when the field is initialised, before onCreate runs,
     * and kept for the whole life of the screen.
     */
    private SetPasswordPresenter presenter = new SetPasswordPresenter(this);
    /**
     * Base64 text of the encrypted password. It is null until onPublicKeyDownloaded runs, and an empty string
     * after any encryption failure.
     */
    String encryptedPassword;

    @SuppressWarnings("unused")
    @OnClick(com.calvatix.socialsecurity.xiajin.app.R.id.submit_password)
    void submitPassword() {
        // Two checks: the raw text must be non-empty and so must its trimmed form, so input of
        // only spaces such as "   " falls through to the empty-password error.
        if (!TextUtils.isEmpty(passwordInput.getEditText().getText()) && !TextUtils
                .isEmpty(passwordInput.getEditText().getText().toString().trim())) {
            // Length is checked on the trimmed text that onPublicKeyDownloaded encrypts, so " abcde"
            // is refused.
            if (passwordInput.getEditText().getText().toString().trim().length() < 6) {
                passwordInput.setError("密码不少于6位");
            } else {
                // Clears any earlier error before the key step starts.
                passwordInput.setError(null);
                try {
                    // The public key is stored in a per-user folder before the password is encrypted with it
                    File childDir = new File(getFilesDir() + File.separator + SessionManager.getInstance().getIdCard());
                    // The folder is named after the session's ID card value under the app's
                    // private files directory; it is created on first use and reused afterwards.
                    if (!childDir.exists()) {
                        childDir.mkdir();
                    }
                    File publicKeyFile = new File(childDir + File.separator + "pub_key.der");
                    // createNewFile makes an empty file only when none exists and leaves an
                    // existing one untouched, so a key file written earlier at this path survives.
                    publicKeyFile.createNewFile();
                    presenter.downloadPublicKey(publicKeyFile);
                } catch (IOException e) {
                    // An IO failure is only printed: no error is shown and the presenter is not
                    // asked for the key.
                    e.printStackTrace();
                }
            }
        } else {
            passwordInput.setError("密码不能为空");
        }
    }

    @Override
    public String getPassword() {
        // Returns the Base64 ciphertext, never the plain text; see encryptedPassword for its null
        // and empty states.
        return encryptedPassword;
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public void onPasswordSet() {
        // With no launching extras the user goes to a fresh MainActivity task; CLEAR_TASK together
        // with NEW_TASK drops every activity of the existing task.
        if (getIntent() == null || getIntent().getExtras() == null) {
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            String required = getIntent().getStringExtra("required");
            // Only a "required" extra equal to "3" returns to the caller with result code 10013; a
            // missing extra or any other value also goes to MainActivity.
            if (required == null || !required.equals("3")) {
                startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                setResult(10013);
            }
        }
        // finish runs on every branch, so this screen does not stay on the back stack after
        // success.
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.calvatix.socialsecurity.xiajin.app.R.layout.activity_set_password);
        ButterKnife.bind(this);
        setupTitleBar("设置密码", true, false);
        // The title bar's home button only closes the screen through onBackClick.
        setHomeClickListener(view -> onBackClick(this, view));
        // The submit button follows the text length: under 6 characters it is greyed and not
        // clickable, and from 6 it turns blue and clickable. Unlike submitPassword, this counts
        // untrimmed text.
        passwordInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: "abcde" (5 characters) disables the button and "abcdef" (6) enables it;
                // " abcde" also enables it, yet submitPassword rejects it after trimming.
                if (TextUtils.isEmpty(editable) || editable.length() < 6) {
                    findViewById(com.calvatix.socialsecurity.xiajin.app.R.id.submit_password)
                            .setBackgroundResource(com.calvatix.socialsecurity.xiajin.app.R.drawable.bg_corner_button_passive);
                    findViewById(com.calvatix.socialsecurity.xiajin.app.R.id.submit_password).setClickable(false);
                } else {
                    findViewById(com.calvatix.socialsecurity.xiajin.app.R.id.submit_password)
                            .setBackgroundResource(com.calvatix.socialsecurity.xiajin.app.R.drawable.blue_btn_selector);
                    findViewById(com.calvatix.socialsecurity.xiajin.app.R.id.submit_password).setClickable(true);
                }
            }
        });
    }

    static void onBackClick(SetPasswordActivity activity, View view) {
        activity.finish();
    }

    @Nullable
    @Override
    public String getPublicKeyLastModified() {
        // Returns the stamp last saved by setPublicKeyLastModified, or null if none has been stored yet. Both
        // methods share the same preference file and key.
        SharedPreferences preferences = getSharedPreferences("modifySincePreference", MODE_PRIVATE);
        return preferences.getString("publicKeyLastModifyTime", null);
    }

    @Override
    public void setPublicKeyLastModified(String lastModified) {
        SharedPreferences preferences = getSharedPreferences("modifySincePreference", MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("publicKeyLastModifyTime", lastModified);
        // apply writes to disk in the background, but the new value is visible to getPublicKeyLastModified at
        // once.
        edit.apply();
    }

    @Override
    public void onPublicKeyDownloaded(@Nullable File localFile) {
        // When null is passed, the same per-user pub_key.der path that submitPassword prepared is
        // rebuilt, but only if the folder exists; otherwise localFile stays null going into the
        // try block.
        if (localFile == null) {
            File childDir = new File(getFilesDir() + File.separator + SessionManager.getInstance().getIdCard());
            if (childDir.exists()) {
                localFile = new File(childDir + File.separator + "pub_key.der");
            }
        }
        try {
            // The trimmed text is turned into bytes with the platform default charset, encrypted
            // with the key loaded from the file and Base64-encoded; any exception from these steps
            // lands in the catch.
            encryptedPassword = Base64Encoder.encode(CertificateHelper.encryptWithPublicKey(passwordInput.getEditText()
                    .getText().toString().trim().getBytes(), CertificateHelper.loadPublicKey(localFile)));
        } catch (Exception e) {
            e.printStackTrace();
            // An empty string rather than null marks the failure, and the isEmpty check below
            // rejects both.
            encryptedPassword = "";
        }
        if (!TextUtils.isEmpty(encryptedPassword)) {
            presenter.setPassword();
        } else {
            showError("密码为空或加密失败，请重试!");
        }
    }

    @Override
    public void showError(String message) {
        // One-button dialog whose positive and negative callbacks both only dismiss it, leaving
        // the user on the screen to retry.
        DialogHelper.DialogUtils.createDialog(this, message, "知道了", new DialogHelper.DialogListener() {
            @Override
            public void onPositive(DialogInterface dialogInterface, View view) {
                dialogInterface.dismiss();
            }

            @Override
            public void onNegative(DialogInterface dialogInterface, View view) {
                dialogInterface.dismiss();
            }
        }).show();
    }
}
