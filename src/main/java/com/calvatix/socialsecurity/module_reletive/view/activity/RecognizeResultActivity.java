/*
 * Picks one of three result fragments from the recognizeStutas extra and hands it all of the
 * intent's extras. The screen closes when a retried recognition returns. The fragment is added
 * only on a fresh start, because after a recreate the fragment manager restores the earlier one.
 */
package com.calvatix.socialsecurity.module_reletive.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_reletive.R;
import com.calvatix.socialsecurity.module_reletive.state.RelativeState;
import com.calvatix.socialsecurity.module_reletive.view.relative.CommitAuditFragment;
import com.calvatix.socialsecurity.module_reletive.view.relative.FailedBindFragment;
import com.calvatix.socialsecurity.module_reletive.view.relative.SuccessBindFragment;

/**
 * A relative's recognition result: recognizeStutas 0 recognised on the phone (score at or above
 * the pass score: bind), 1 below it (failed, retry), 2 committed for audit. The fragment gets
 * "agentMember" as its argument.
 */
@Route(path = "/rela/view/recognizeResult")
public class RecognizeResultActivity extends UiBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rela_activity_host);
        initTitle("认证结果");
        if (savedInstanceState == null) {
            // A missing extra defaults to 1, so an unknown result shows the failure screen. Any
            // value other than 0 or 2, such as 5, shows it too.
            int status = getIntent().getIntExtra("recognizeStutas", 1);
            Fragment fragment = status == 0 ? new SuccessBindFragment()
                    : status == 2 ? new CommitAuditFragment() : new FailedBindFragment();
            // Every extra is passed, not just agentMember, so the fragment sees the same bundle
            // this screen received.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.rela_container, fragment).commit();
        }
    }

    /** The retry's recognition (1564) returns the voice switch; this screen then closes. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1564) {
            if (resultCode == RESULT_OK && data != null) {
                RelativeState.getInstance().setVoiceOpen(data.getBooleanExtra("voiceOpen", true));
            }
            finish();
        }
    }
}
