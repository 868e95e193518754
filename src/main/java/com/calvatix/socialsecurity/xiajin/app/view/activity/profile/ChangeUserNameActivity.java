/*
 * Lets a signed-in user change their recorded name, then restarts the app at the main screen. A
 * text watcher turns the change button on or off, and its look with it, as the field fills or
 * empties. The click handler trims the input, checks it with InputUtils.isValidChineseName, and
 * shows a confirm dialog. Only the dialog's confirm button calls changeUserName, which sends the
 * request under the session's current user name.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.widget.DialogHelper.DialogListener;
import com.calvatix.socialsecurity.module_common.widget.DialogHelper.DialogUtils;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseObserver;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseUnwrapper;
import com.calvatix.socialsecurity.xiajin.app.util.InputUtils;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;

/**
 * 修改姓名
 */

public class ChangeUserNameActivity extends UiBaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_user_name);
        initTitle("修改姓名", true, false);
        AppCompatEditText nameInput = (AppCompatEditText) findViewById(R.id.name_input);
        final TextView changeButton = (TextView) findViewById(R.id.action_change_name);
        // Validation runs in a fixed order: a missing or blank value gets the "empty" error, and a
        // non-blank value that fails the name check gets the "invalid" error. Only input that
        // passes both reaches the dialog.
        changeButton.setOnClickListener(v -> {
            if (nameInput.getText() != null && !TextUtils.isEmpty(nameInput.getText().toString().trim())) {
                if (!InputUtils.isValidChineseName(nameInput.getText().toString().trim())) {
                    nameInput.setError("请输入合法姓名");
                } else {
                    // Clears any error left over from an earlier failed attempt before the dialog
                    // opens.
                    nameInput.setError(null);
                    // Ask the user to confirm the name matches the social security card before submitting
                    DialogUtils.buildConfirmDialog(this, "提示", "请确保填写的姓名与社会保障卡上一致！",
                            "确认无误", "取消", new DialogListener() {
                        @Override
                        public void onConfirm(DialogInterface dialog, View view) {
                            // The field is read and trimmed again when confirm is pressed, so the
                            // name sent is whatever the field holds at that moment.
                            changeUserName(nameInput.getText().toString().trim());
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            } else {
                nameInput.setError("姓名不能为空");
            }
        });
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character enables the button, spaces included. Whitespace-only input
                // therefore still reaches the click handler, where the trimmed check rejects it.
                if(!TextUtils.isEmpty(s)) {
                    changeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_btn_selector));
                    changeButton.setClickable(true);
                }else {
                    changeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_button_passive));
                    changeButton.setClickable(false);
                }
            }
        });
    }

    /**
     * Builds a one-entry body mapping "userName" to the new name, and passes the current session
     * user name as a separate argument. The result goes through ResponseUnwrapper before the
     * observer. Only its success callback is given here, and that callback shows the toast and
     * navigates.
     */
    private void changeUserName(String newName) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("userName", newName);
        ApiClient.execute(
                ApiClient.getInstance()
                        .getMainService()
                        .resetUserName(SessionManager.getInstance().getUserName(), params)
                        .map(new ResponseUnwrapper<>()),
                new ResponseObserver<>(this, true,
                        o -> {
                            Toast.makeText(this, "修改成功!", Toast.LENGTH_SHORT).show();
                            // The clear-task and new-task flags together make MainActivity the
                            // only activity left, so the back stack is not kept after a successful
                            // change.
                            startActivity(new Intent(this, MainActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        })
        );
    }
}
