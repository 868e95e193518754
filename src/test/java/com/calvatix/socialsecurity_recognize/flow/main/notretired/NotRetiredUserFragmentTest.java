package com.calvatix.socialsecurity_recognize.flow.main.notretired;

import static com.calvatix.socialsecurity_recognize.RecogTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity_recognize.AppContext;
import com.calvatix.socialsecurity_recognize.R;
import com.calvatix.socialsecurity_recognize.RecogTestSupport;
import com.calvatix.socialsecurity_recognize.flow.collect.CollectTipActivity;
import com.calvatix.socialsecurity_recognize.flow.main.RecognizeMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NotRetiredUserFragmentTest {

    private RecognizeMainActivity open(Intent extras) {
        return Robolectric.buildActivity(RecognizeMainActivity.class, extras).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks Authenticate once the configuration has replaced the waiting handler. */
    private static void authenticate(Activity home) throws InterruptedException {
        await(() -> AppContext.get().getGlobalConfig() != null && text(home, R.id.recognize_not_retired_auth_time).length() > 0);
        home.findViewById(R.id.recognize_not_retired_action_authenticate).performClick();
    }

    @Test
    public void authenticateWithNothingCollectedOpensTheCollectTip() throws Exception {
        RecogTestSupport.signIn();
        RecognizeMainActivity home = open(RecogTestSupport.home().putExtra("isUniversal", true));
        authenticate(home);
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("暂无认证", text(home, R.id.recognize_not_retired_auth_time));
        assertEquals("实名认证", text(home, R.id.recognize_not_retired_action_authenticate));
        ShadowActivity.IntentForResult tip = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CollectTipActivity.class.getName(), tip.intent.getComponent().getClassName());
        assertTrue(tip.intent.getBooleanExtra("isUniversal", false));
    }

    @Test
    public void anAuthenticationInReviewOnlyShowsADialog() throws Exception {
        RecogTestSupport.signIn();
        RecogTestSupport.post("foundation/v1.1/mobile/api/auth/authImages", "{\"url\":\"x\",\"userName\":\"张三\"}");
        RecognizeMainActivity home = open(RecogTestSupport.home().putExtra("isUniversal", true));
        authenticate(home);
        await(() -> RecogTestSupport.message().equals("正在认证中，请耐心等待"));
        assertEquals("再次认证", text(home, R.id.recognize_not_retired_action_authenticate));
        assertEquals(null, shadowOf(home).peekNextStartedActivity());
    }

    @Test
    public void aRelativesIdNumberIsMaskedAndChoosingAMemberShowsThem() throws Exception {
        RecogTestSupport.signIn();
        RecogTestSupport.routeOutside("/app/activity/chooseMember");
        AgentMember relative = new AgentMember();
        relative.setUserId(3001L);
        relative.setUserName("李四");
        relative.setIdNumber("522601195001011234");
        RecognizeMainActivity home = open(RecogTestSupport.home().putExtra("isRelative", true).putExtra("agentMember", relative));
        assertEquals("522601*********234", text(home, R.id.recognize_not_retired_id_number));

        home.findViewById(R.id.recognize_not_retired_checkout_member).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("1", choose.intent.getStringExtra("agencyType"));
        relative.setUserName("王五");
        shadowOf(home).receiveResult(choose.intent, 802, new Intent().putExtra("agentMember", relative));
        assertEquals("王五", text(home, R.id.recognize_not_retired_user_name));
    }
}
