/*
 * Opens RecognizeMainActivity as the host app does: ARouter navigation from a plain activity, with
 * the token, user, server URLs and switches passed as extras. It then checks which fragment the
 * main container holds. With the universal extras, the screen must take its user and server host
 * from the extras and answer RESULT_OK with the voice switch. Without them, the
 * periodic-authentication fragment is shown.
 */
package com.calvatix.socialsecurity_recognize.flow.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity_recognize.AppContext;
import com.calvatix.socialsecurity_recognize.R;
import com.calvatix.socialsecurity_recognize.RecogTestSupport;
import com.calvatix.socialsecurity_recognize.flow.main.notretired.NotRetiredUserFragment;
import com.calvatix.socialsecurity_recognize.flow.main.notretired.RetiredUserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RecognizeMainActivityTest {

    private RecognizeMainActivity open(boolean universal) {
        // A plain host activity lets the ARouter navigation be started for a result and captured
        // from its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfo user = RecogTestSupport.signIn();
        // The token is kept and the current user cleared, so the main screen can only get its user
        // from the extras.
        String token = AppContext.get().getAuthToken();
        AppContext.get().setCurrentUser(null);
        ARouter.getInstance().build("/recognize/activity/main").withString("Authorization", token)
                .withSerializable("currentUser", user).withString("route_url", RecogTestSupport.serverUrl())
                .withString("fileUrl", RecogTestSupport.serverUrl()).withBoolean("voiceOpen", false)
                .withBoolean("isUniversal", universal).withString("authCategory", universal ? "universal" : null)
                .navigation(host, 1564);
        // Robolectric only records the start, so the main activity is built by hand from the
        // captured intent.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(1564, started.requestCode);
        return Robolectric.buildActivity(RecognizeMainActivity.class, started.intent).setup().get();
    }

    @Test
    public void realNameAuthenticationTakesTheExtrasAndAnswersTheVoiceSwitch() {
        RecognizeMainActivity home = open(true);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.recog_main_container) instanceof NotRetiredUserFragment);
        // The user name and server host here both come from the navigation extras, since the
        // current user was cleared above.
        assertEquals("张三", AppContext.get().getUserInfo().getUserName());
        assertEquals(RecogTestSupport.serverUrl(), AppContext.get().getServerHost());
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
        // The voiceOpen extra passed as false must be given back unchanged in the result.
        assertFalse(shadowOf(home).getResultIntent().getBooleanExtra("voiceOpen", true));
    }

    @Test
    public void withoutRealNameExtrasItIsThePeriodicAuthentication() {
        RecognizeMainActivity home = open(false);
        // With isUniversal false and no authCategory, the main container holds the retired-user
        // fragment instead.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.recog_main_container) instanceof RetiredUserFragment);
    }
}
