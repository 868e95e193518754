/*
 * Builds an AgentMember from the session user and shows the user's name. When the start button is
 * pressed, it starts AuthFirstStepActivity with that member.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.authenticate;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;

/**
 * Shows whom the authentication is for (helpType 0: the logged-in user) and leads on to
 * AuthFirstStepActivity with that person and the helpType.
 */
public class HelpTypeActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_type);
        setupTitleBar("退休认证", true, false);
        // The title bar home button closes this screen.
        setHomeClickListener(v -> finish());
        UserInfo user = SessionManager.getInstance().getUserInfo();
        AgentMember member = new AgentMember();
        // With no session user, the member stays empty and the name view keeps its layout text,
        // yet the start button still works.
        if (user != null) {
            member.setUserId(user.getUserId());
            member.setUserName(user.getUserName());
            member.setIdNumber(user.getIdNumber());
            member.setIdNumberEnc(user.getIdNumberEnc());
            ((TextView) findViewById(R.id.help_type_user_name)).setText(user.getUserName());
        }
        // The member is built once here and captured; helpType is read from the launching intent
        // on each click, defaulting to 0 when absent.
        findViewById(R.id.action_start_auth).setOnClickListener(v -> startActivity(
                new Intent(this, AuthFirstStepActivity.class)
                        .putExtra("helpType", getIntent().getIntExtra("helpType", 0))
                        .putExtra("agentMember", member)));
    }
}
