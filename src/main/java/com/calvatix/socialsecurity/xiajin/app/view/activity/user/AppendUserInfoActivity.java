/*
 * Collects a name and an ID number, prefilled from the session's cached UserInfo, and checks them
 * locally. It sends both in one supplementUserInfo request keyed by the session's user name, with
 * the response mapped by ResponseUnwrapper. On success, the ResponseObserver lambda copies the
 * same trimmed values into the cached UserInfo and closes the screen. The home button reaches
 * onCloseClick through AppendUserInfoClickListener.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseObserver;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseUnwrapper;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;

/**
 * Completes the account with the real name and ID number (supplementUserInfo); the session's user
 * info takes them on success.
 */
public class AppendUserInfoActivity extends BaseActivity {
    private EditText nameInput;
    private EditText idNumberInput;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_append_user_info);
        setupTitleBar("完善信息", true, false);
        setHomeClickListener(AppendUserInfoClickListener.create(this));
        nameInput = (EditText) findViewById(R.id.append_input_name);
        idNumberInput = (EditText) findViewById(R.id.append_input_id_number);
        // Fields are prefilled only when the session holds info; with no cached info they start
        // empty, and the success path also skips the cache update.
        UserInfo info = SessionManager.getInstance().getUserInfo();
        if (info != null) {
            nameInput.setText(info.getUserName());
            idNumberInput.setText(info.getIdNumber());
        }
        findViewById(R.id.append_action_submit).setOnClickListener(v -> submit());
    }

    /**
     * Reached from AppendUserInfoClickListener; the view is ignored and the screen closes without
     * sending anything.
     */
    static void onCloseClick(AppendUserInfoActivity activity, View view) {
        activity.finish();
    }

    private void submit() {
        String name = nameInput.getText().toString().trim();
        String idNumber = idNumberInput.getText().toString().trim();
        // Checks run in order and stop at the first failure, so only one field shows an error at a
        // time; the ID passes on trimmed length alone, e.g. 17 or 19 characters fail while any 18
        // characters pass.
        if (TextUtils.isEmpty(name)) {
            nameInput.setError("姓名不能为空");
        } else if (idNumber.length() != 18) {
            idNumberInput.setError("您的输入有误！");
        } else {
            // The body carries exactly the two trimmed values that passed the checks.
            ArrayMap<String, Object> body = new ArrayMap<>();
            body.put("userName", name);
            body.put("idNumber", idNumber);
            ApiClient.execute(ApiClient.getInstance().getMainService()
                            .supplementUserInfo(SessionManager.getInstance().getUserName(), body).map(new ResponseUnwrapper<>()),
                    new ResponseObserver<>(this, true, result -> {
                        // The cache is updated from the local name and idNumber captured at submit
                        // time, not from anything in the response.
                        UserInfo info = SessionManager.getInstance().getUserInfo();
                        if (info != null) {
                            info.setUserName(name);
                            info.setIdNumber(idNumber);
                        }
                        // The screen closes only on success; otherwise it stays open with the
                        // typed values intact.
                        finish();
                    }));
        }
    }
}
