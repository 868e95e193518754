/*
 * The confirm screen for a newly added relative. It reads the RelativeEntity from the intent,
 * shows its details and builds an AgentMember from it. The recognize button routes to the
 * recognition module with that member and the session values held in RelativeState. Recognition is
 * started for a result under request code 1564. onActivityResult stores the voice switch it
 * returns and closes this screen.
 */
package com.calvatix.socialsecurity.module_reletive.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.module_common.network.http.UserAgent;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_reletive.R;
import com.calvatix.socialsecurity.module_reletive.bean.RelativeEntity;
import com.calvatix.socialsecurity.module_reletive.state.RelativeState;

/**
 * Shows the relative just added ("relativeInfo") and sends the user to recognize them; the
 * recognition module then opens /rela/view/recognizeResult.
 */
public class ConfirmAddActivity extends UiBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rela_activity_confirm_add);
        initTitle("确认亲属信息");
        RelativeEntity info = (RelativeEntity) getIntent().getSerializableExtra("relativeInfo");
        ((TextView) findViewById(R.id.rela_confirm_info)).setText("姓名：" + info.getUserName()
                + "\n身份证号：" + info.getIdNumber() + "\n关系：" + info.getRemark()
                + "\n参保地：" + info.getProvince() + info.getCity() + info.getCounty());

        AgentMember member = new AgentMember();
        member.setId(info.getId());
        // bindUserId travels as a String in RelativeEntity, so it is parsed back to a Long here.
        // The same value also becomes the member's userId.
        member.setBindUserId(Long.valueOf(info.getBindUserId()));
        member.setUserId(member.getBindUserId());
        member.setUserName(info.getUserName());
        member.setIdNumber(info.getIdNumber());
        member.setIdNumberEnc(info.getIdNumberEnc());
        // The state values are read inside the click listener, so values changed before the click
        // are the ones sent.
        RelativeState state = RelativeState.getInstance();
        // voiceOpen and isUseLocalRecon send true unless the stored value is exactly false, so a
        // null stored value sends true.
        findViewById(R.id.rela_confirm_recognize).setOnClickListener(v -> ARouter.getInstance()
                .build("/recognize/activity/main")
                .withString("UserAgent", UserAgent.get())
                .withString("Authorization", state.getAuthToken())
                .withSerializable("currentUser", state.getCurrentUser())
                .withString("selectProvince", info.getProvince())
                .withString("selectCity", info.getCity())
                .withString("selectCounty", info.getCounty())
                .withString("route_url", state.getRouteUrl())
                .withString("deviceToken", state.getDeviceToken())
                .withString("fileUrl", state.getFileUrl())
                .withBoolean("isUniversal", true)
                .withBoolean("isRelative", true)
                .withSerializable("agentMember", member)
                .withString("parentAppVersion", state.getParentAppVersion())
                .withBoolean("voiceOpen", !Boolean.FALSE.equals(state.getVoiceOpen()))
                .withBoolean("isUseLocalRecon", !Boolean.FALSE.equals(state.getUserLocalRecon()))
                .navigation(this, 1564));
    }

    /** Recognition (1564) returns the voice switch; this screen then closes. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1564) {
            if (resultCode == RESULT_OK && data != null) {
                // If the voiceOpen extra is missing, the switch is stored as on.
                RelativeState.getInstance().setVoiceOpen(data.getBooleanExtra("voiceOpen", true));
            }
            // This screen closes whatever the result code, including a cancel, so leaving
            // recognition never returns here.
            finish();
        }
    }
}
