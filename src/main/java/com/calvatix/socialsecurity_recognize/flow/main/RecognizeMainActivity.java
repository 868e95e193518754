/*
 * Entry screen reached through the ARouter path. It copies the caller's session, region, server
 * and switch extras into the shared AppContext, clears the three check flags, and hosts one
 * fragment chosen by the real-name test. The extras are read again on every onCreate, so a
 * recreated activity overwrites AppContext each time. The fragment, however, is added only on a
 * fresh start, because the fragment manager restores it otherwise. Results from routes that the
 * fragment starts through this activity are forwarded to the fragment.
 */
package com.calvatix.socialsecurity_recognize.flow.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.module_common.network.http.UserAgent;
import com.calvatix.socialsecurity_recognize.AppContext;
import com.calvatix.socialsecurity_recognize.R;
import com.calvatix.socialsecurity_recognize.flow.main.notretired.NotRetiredUserFragment;
import com.calvatix.socialsecurity_recognize.flow.main.notretired.RetiredUserFragment;

/**
 * The module's entry: takes what the app hands over (user, token, region, switches) into
 * AppContext and shows real-name authentication (universal, relatives) or the retirees' periodic
 * authentication. The caller gets RESULT_OK with the voice switch back.
 */
@Route(path = "/recognize/activity/main")
public class RecognizeMainActivity extends UiBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recog_activity_main);
        Intent intent = getIntent();
        AppContext appContext = AppContext.get();
        UserAgent.setAgent(intent.getStringExtra("UserAgent"));
        appContext.setAuthToken(intent.getStringExtra("Authorization"));
        appContext.setCurrentUser((UserInfo) intent.getSerializableExtra("currentUser"));
        appContext.setProvince(intent.getStringExtra("selectProvince"));
        appContext.setCity(intent.getStringExtra("selectCity"));
        appContext.setCounty(intent.getStringExtra("selectCounty"));
        appContext.setRouteUrl(intent.getStringExtra("route_url"));
        // route_url feeds both the route URL and the server URL.
        appContext.setServerUrl(intent.getStringExtra("route_url"));
        appContext.fileUrl = intent.getStringExtra("fileUrl");
        appContext.setDeviceToken(intent.getStringExtra("deviceToken"));
        appContext.setAppVersion(intent.getStringExtra("parentAppVersion"));
        // Voice and phone-side recognition default to on when the caller leaves them out, and
        // helpType defaults to 0.
        appContext.voiceEnabled = intent.getBooleanExtra("voiceOpen", true);
        appContext.voiceType = intent.getIntExtra("helpType", 0);
        appContext.phoneAuthEnabled = intent.getBooleanExtra("isUseLocalRecon", true);
        // Every new entry starts with no check passed. CollectActivity sets isCheckPassed and
        // isFaceChecked again later in the flow.
        appContext.isCheckPassed = appContext.isFaceChecked = appContext.isIdChecked = false;

        String category = intent.getStringExtra("authCategory");
        // Either flag or either category string selects real-name mode. For example, authCategory
        // "universal" with both flags absent still counts as real-name.
        boolean realName = intent.getBooleanExtra("isUniversal", false) || intent.getBooleanExtra("isRelative", false)
                || "universal".equals(category) || "relatives".equals(category);
        initTitle(realName ? "实名认证" : "资格认证");
        // The result is set up front with the voice switch as read here, so the caller gets
        // RESULT_OK even if the screen is left at once.
        setResult(RESULT_OK, new Intent().putExtra("voiceOpen", appContext.voiceEnabled));
        if (savedInstanceState == null) {
            Fragment fragment = realName ? new NotRetiredUserFragment() : new RetiredUserFragment();
            // The fragment receives all of the caller's extras, or an empty bundle when there are
            // none.
            fragment.setArguments(intent.getExtras() == null ? new Bundle() : intent.getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.recog_main_container, fragment).commit();
        }
    }

    /** The fragment's routes (member choice, profile editor) start from here: their answers go on to it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment is looked up by its container id, so only the fragment added to
        // recog_main_container can receive forwarded results.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.recog_main_container);
        // codes above 16 bits are the fragment's own requests, which super has delivered
        if ((requestCode >> 16) == 0 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
