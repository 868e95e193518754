/*
 * Changes the signed-in user's password. Two text watchers keep a pair of fill flags and enable
 * the submit card only when both hold. On click, each password is encrypted with a public key read
 * from the app's files directory and Base64-encoded into shared fields. submitModifyPassword then
 * posts those fields, and on success a dialog can send the user to the login screen on a fresh
 * task. A second link opens the forgot-password screen, prefilled with the id number from the
 * session or from preferences.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.coine.android_cancer.network_wrapper.log.NetworkLogger;
import com.coine.android_cancer.network_wrapper.util.ToastUtils;
import com.calvatix.socialsecurity.module_common.widget.DialogHelper.DialogListener;
import com.calvatix.socialsecurity.module_common.widget.DialogHelper.DialogUtils;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.AppConstants;
import com.calvatix.socialsecurity.xiajin.app.core.CertificateHelper;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseObserver;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseUnwrapper;
import com.calvatix.socialsecurity.xiajin.app.util.Base64Encoder;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.feedback.CustomerServiceActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.ForgetPasswordActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.LoginActivity;

import java.io.File;

public class ModifyPasswordActivity extends BaseActivity {
    /**
     * Both watchers read these flags, so each watcher can decide the button state from the other
     * field's last result as well as its own.
     */
    private boolean oldPasswordFilled = false;
    private boolean newPasswordFilled = false;
    /**
     * The click handler fills these fields, and submitModifyPassword later reads them. After a
     * successful encryption they hold Base64 ciphertext, and after a failure they hold empty
     * strings. The click handler must set them before the submit runs.
     */
    String oldPassword;
    String newPassword;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        setupTitleBar("修改密码", true, false);
        setHomeClickListener(v -> finish());
        initViews();
    }

    private void initViews() {
        // Passes the page code so the customer service screen can tell which page it was opened
        // from.
        findViewById(R.id.action_feedback).setOnClickListener(v ->
                startActivity(new Intent(this, CustomerServiceActivity.class)
                        .putExtra("enterPage", AppConstants.PageCode.MODIFY_PASSWORD.getCode())));
        TextInputEditText oldPwd = (TextInputEditText)findViewById(R.id.modify_old_password);
        TextInputEditText newPwd = (TextInputEditText)findViewById(R.id.modify_new_password);
        oldPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The old password needs at least one character. For example, typing "a" sets the
                // flag to true, and deleting it sets the flag back to false.
                oldPasswordFilled = !TextUtils.isEmpty(s) && s.length() >= 1;
                if(oldPasswordFilled && newPasswordFilled) {
                    findViewById(R.id.action_do_modify).setClickable(true);
                    ((CardView)findViewById(R.id.action_do_modify)).setCardBackgroundColor(Color.parseColor("#03a9f4"));
                }else {
                    findViewById(R.id.action_do_modify).setClickable(false);
                    ((CardView)findViewById(R.id.action_do_modify)).setCardBackgroundColor(Color.parseColor("#818a91"));
                }
            }
        });

        newPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The new password needs six or more characters. "abc12" (length 5) leaves the
                // card grey and not clickable. "abc123" (length 6) turns it blue and clickable,
                // but only if the old-password flag is also true.
                newPasswordFilled = !TextUtils.isEmpty(s) && s.length() >= 6;
                if(oldPasswordFilled && newPasswordFilled) {
                    findViewById(R.id.action_do_modify).setClickable(true);
                    ((CardView)findViewById(R.id.action_do_modify)).setCardBackgroundColor(Color.parseColor("#03a9f4"));
                }else {
                    findViewById(R.id.action_do_modify).setClickable(false);
                    ((CardView)findViewById(R.id.action_do_modify)).setCardBackgroundColor(Color.parseColor("#818a91"));
                }
            }
        });

        findViewById(R.id.action_do_modify).setOnClickListener(v -> {
            // The raw text is copied into the fields first, and the try block below then replaces
            // it with the encrypted form.
            oldPassword = oldPwd.getText().toString();
            newPassword = newPwd.getText().toString();
            // Encrypt both passwords with the stored public key before sending them
            try {
                // The key file path is the files directory, then the session's key folder name,
                // then "pub_key.der". The key is loaded separately for each password. Each
                // password's default-charset bytes are encrypted and the result is Base64-encoded.
                oldPassword = Base64Encoder.encode(CertificateHelper.encryptWithPublicKey(oldPassword.getBytes(),
                        CertificateHelper.loadPublicKey(new File(getFilesDir() + File.separator
                                + SessionManager.getInstance().getKeyFolderName() + File.separator + "pub_key.der"))));
                newPassword = Base64Encoder.encode(CertificateHelper.encryptWithPublicKey(newPassword.getBytes(),
                        CertificateHelper.loadPublicKey(new File(getFilesDir() + File.separator
                                + SessionManager.getInstance().getKeyFolderName() + File.separator + "pub_key.der"))));
            } catch (Exception e) {
                // Any failure, whether loading the key or encrypting, empties both fields. The
                // checks below then show the "old password empty" toast instead of submitting.
                e.printStackTrace();
                oldPassword = "";
                newPassword = "";
            }
            NetworkLogger.debug("old and new passwords encrypted");
            // These checks run on the typed and the encrypted values. An empty encrypted value
            // means encryption failed.
            if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(oldPwd.getText())) {
                ToastUtils.show(this, "旧密码不能为空");
            } else if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(newPwd.getText())) {
                ToastUtils.show(this, "新密码不能为空");
            } else {
                submitModifyPassword();
            }
        });
        // Without a current user, the account comes from the "userIdNumber" entry in the
        // "baseUserInfoPreference" preferences, or is empty if that entry is absent. With a
        // current user, it is that user's id number.
        findViewById(R.id.forget_old_password).setOnClickListener(v -> {
            if (SessionManager.getInstance().getCurrentUser() == null) {
                // No current user: fall back to the id number kept in preferences
                SharedPreferences sharedPreferences = getSharedPreferences("baseUserInfoPreference", MODE_PRIVATE);
                startActivity(new Intent(this, ForgetPasswordActivity.class)
                        .putExtra("inputAccount", sharedPreferences.getString("userIdNumber", "")));
            } else {
                startActivity(new Intent(this, ForgetPasswordActivity.class)
                        .putExtra("inputAccount", SessionManager.getInstance().getCurrentUser().getIdNumber()));
            }
        });
    }

    /**
     * Sends the two encrypted values under the keys "newUserPwd" and "oldUserPwd", with the
     * session user name as a separate argument. On success it shows a message dialog. Only that
     * dialog's confirm button navigates; cancel just closes it and leaves the user on this screen.
     */
    final void submitModifyPassword() {
        ArrayMap<String, Object> passwordBody = new ArrayMap<>();
        passwordBody.put("newUserPwd", newPassword);
        passwordBody.put("oldUserPwd", oldPassword);
        ApiClient.execute(
                ApiClient.getInstance()
                        .getMainService()
                        .modifyUserPassword(SessionManager.getInstance().getUserName(), passwordBody)
                        .map(new ResponseUnwrapper<>()),
                new ResponseObserver<>(this, true,
                        o -> DialogUtils.buildMessageDialog(this, "修改成功,请重新登录", "好的", new DialogListener() {
                            @Override
                            public void onConfirm(DialogInterface dialog, View view) {
                                dialog.dismiss();
                                // The clear-top, clear-task and new-task flags leave LoginActivity
                                // alone on a new task, so the user must sign in again.
                                startActivity(new Intent(ModifyPasswordActivity.this, LoginActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }

                            @Override
                            public void onCancel(DialogInterface dialog, View view) {
                                dialog.dismiss();
                            }
                        }).show())
        );
    }
}
