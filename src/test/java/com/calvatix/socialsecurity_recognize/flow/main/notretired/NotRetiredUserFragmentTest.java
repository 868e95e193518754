/*
 * End-to-end tests of authentication from the not-retired home screen. A test signs in, opens
 * RecognizeMainActivity, and presses Authenticate. It then builds each screen in turn from the
 * intent the previous one started: ID card capture, collection tip, camera, upload. Afterwards it
 * asks the server endpoints for the resulting status. Other tests cover server recognition against
 * a collected face, relatives and chosen members, a review already in progress, and the masking of
 * a relative's ID number. AppContext is shared global state, so several tests wait for its
 * configuration before acting.
 */
package com.calvatix.socialsecurity_recognize.flow.main.notretired;

import static com.calvatix.socialsecurity_recognize.RecogTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.module_reletive.view.activity.RecognizeResultActivity;
import com.calvatix.socialsecurity.module_reletive.view.relative.SuccessBindFragment;
import com.calvatix.socialsecurity.modulequery.flow.QueryMainActivity;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.PayJobsTest;
import com.calvatix.socialsecurity_recognize.AppContext;
import com.calvatix.socialsecurity_recognize.R;
import com.calvatix.socialsecurity_recognize.RecogTestSupport;
import com.calvatix.socialsecurity_recognize.RecognizeConfig;
import com.calvatix.socialsecurity_recognize.flow.authenticate.AuthenticateUploadActivity;
import com.calvatix.socialsecurity_recognize.flow.collect.CollectActivity;
import com.calvatix.socialsecurity_recognize.flow.collect.CollectTipActivity;
import com.calvatix.socialsecurity_recognize.flow.identify.IdCardCaptureActivity;
import com.calvatix.socialsecurity_recognize.flow.main.RecognizeMainActivity;
import com.calvatix.stubs.server.AccountEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotRetiredUserFragmentTest {
    /**
     * The same bytes in both frames count as one face photographed twice; the review test swaps in
     * different bytes for the second frame.
     */
    private static final byte[] FACE = "the same face, photographed twice".getBytes();

    private static RecognizeMainActivity open(Intent extras) {
        return Robolectric.buildActivity(RecognizeMainActivity.class, extras).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks Authenticate once the configuration has replaced the waiting handler. */
    private static void authenticate(Activity home) throws InterruptedException {
        // Both conditions are waited on: the configuration must be loaded and the auth time filled
        // before the click does anything useful.
        await(() -> AppContext.get().getGlobalConfig() != null && text(home, R.id.recognize_not_retired_auth_time).length() > 0);
        home.findViewById(R.id.recognize_not_retired_action_authenticate).performClick();
    }

    /** Real-name authentication of the signed-in user: ID-card photos, then the face (first frame) and the second frame, handed in. */
    public static void realName(byte[] face, byte[] second) throws Exception {
        RecognizeMainActivity home = open(RecogTestSupport.home().putExtra("isUniversal", true));
        authenticate(home);
        // The click starts the next screen in the background, so it is read only once something
        // has been started.
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        // With no earlier authentication, the time shows "暂无认证" and the button reads "实名认证".
        assertEquals("暂无认证", text(home, R.id.recognize_not_retired_auth_time));
        assertEquals("实名认证", text(home, R.id.recognize_not_retired_action_authenticate));
        IdCardCaptureActivity idCard = Robolectric.buildActivity(IdCardCaptureActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idCard.findViewById(R.id.take_front_photo).performClick();
        RecogTestSupport.shoot(idCard, "front of the card".getBytes());
        idCard.findViewById(R.id.take_backend_photo).performClick();
        RecogTestSupport.shoot(idCard, "back of the card".getBytes());
        idCard.findViewById(R.id.action_submit_id_card_photos).performClick();
        // The tip is built only after the ID check flag is set, which happens once both sides are
        // accepted.
        await(() -> AppContext.get().isIdChecked);
        CollectTipActivity tip = Robolectric.buildActivity(CollectTipActivity.class, shadowOf(idCard).getNextStartedActivityForResult().intent).setup().get();
        tip.findViewById(R.id.recog_collect_tip_start).performClick();
        CollectActivity camera = Robolectric.buildActivity(CollectActivity.class, shadowOf(tip).getNextStartedActivityForResult().intent).setup().get();
        RecogTestSupport.shoot(camera, face);
        RecogTestSupport.shoot(camera, second);
        // The upload screen is built from whatever the camera started after its second shot.
        Robolectric.buildActivity(AuthenticateUploadActivity.class, shadowOf(camera).getNextStartedActivity()).setup();
        await(() -> RecogTestSupport.message().equals("提交成功"));
    }

    @Test
    public void realNameWithIdPhotosAndOneFaceAuthenticatesAndTheQueryOpens() throws Exception {
        // The suffix is 1000 plus a value from 0 to 8998, so it always has four digits and the ID
        // number always has 18 characters. A new account number is drawn on each run.
        String token = PayJobsTest.login("52260119800101" + (1000 + (int) (Math.random() * 8999)), "张三");
        RecogTestSupport.signIn(AccountEndpoints.userFor(token));
        realName(FACE, FACE);
        // A matching face in both frames is expected to leave authStatus at "1".
        assertTrue(RecogTestSupport.get("foundation/v1.1/mobile/api/auth/resultStatus").contains("\"authStatus\":\"1\""));

        // 查询 on the app's home tab
        Application app = RuntimeEnvironment.getApplication();
        // The session flag and the saved token make MainActivity start as signed in with this
        // test's account.
        SessionManager.getInstance().setLoggedIn(true);
        app.getSharedPreferences("token_preference", 0).edit().putString("token", token).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> SessionManager.getInstance().getAgreed());
        main.findViewById(com.calvatix.socialsecurity.xiajin.app.R.id.main_fun_query).performClick();
        // The query screen's start is read from the application's shadow, not the main activity's.
        await(() -> String.valueOf(shadowOf(app).peekNextStartedActivity().getComponent()).contains(QueryMainActivity.class.getName()));
    }

    @Test
    public void realNameWithAnotherFaceInTheSecondFrameGoesToReview() throws Exception {
        RecogTestSupport.signIn();
        // A second frame with different bytes is expected to send the authentication to review.
        realName(FACE, "another face".getBytes());
        assertTrue(RecogTestSupport.get("foundation/v1.1/mobile/api/auth/latest").contains("审核中"));
        // Review shows up as "审核中" in the latest record and as authStatus "-2".
        assertTrue(RecogTestSupport.get("foundation/v1.1/mobile/api/auth/resultStatus").contains("\"authStatus\":\"-2\""));
    }

    /** Authentication of one whose face was collected, recognised by the server; the stand-in's status after. */
    private String serverRecognition(byte[] face) throws Exception {
        RecogTestSupport.signIn();
        // A face is collected for the signed-in user (null), unlike the relative's own id passed
        // in a later test.
        RecogTestSupport.collected(null, FACE);
        // isUseLocalRecon false is what makes the home screen ask for server recognition, checked
        // just below.
        RecognizeMainActivity home = open(RecogTestSupport.home().putExtra("isUniversal", true).putExtra("isUseLocalRecon", false));
        authenticate(home);
        await(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        Intent recognize = shadowOf(home).getNextStartedActivityForResult().intent;
        // The camera must be opened with server recognition as its auth type, not client
        // recognition.
        assertEquals(RecognizeConfig.Companion.getServerRecognize(), recognize.getIntExtra("authType", -1));
        CollectActivity camera = Robolectric.buildActivity(CollectActivity.class, recognize).setup().get();
        RecogTestSupport.shoot(camera, face);
        Robolectric.buildActivity(AuthenticateUploadActivity.class, shadowOf(camera).getNextStartedActivity()).setup();
        await(() -> RecogTestSupport.message().equals("提交成功"));
        return RecogTestSupport.get("foundation/v1.1/mobile/api/auth/resultStatus");
    }

    @Test
    public void serverRecognitionPassesTheCollectedFace() throws Exception {
        assertTrue(serverRecognition(FACE).contains("\"authStatus\":\"1\""));
    }

    @Test
    public void serverRecognitionSendsAnotherFaceToReview() throws Exception {
        // A different face under server recognition gives authStatus "0", not the "-2" the
        // real-name flow returns.
        assertTrue(serverRecognition("another face".getBytes()).contains("\"authStatus\":\"0\""));
    }

    @Test
    public void aNullCompareImageBesideTheCollectedFaceIsLeftOut() throws Exception {
        RecogTestSupport.signIn();
        // The posted collection starts with a null image; the home screen must still choose server
        // recognition using the remaining one.
        RecogTestSupport.post("foundation/v1.1/mobile/api/auth/clientAuth", "{\"collectImages\":[null,\"" + RecogTestSupport.upload(FACE) + "\"],\"status\":\"0\"}");
        RecognizeMainActivity home = open(RecogTestSupport.home().putExtra("isUniversal", true).putExtra("isUseLocalRecon", false));
        authenticate(home);
        await(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        assertEquals(RecognizeConfig.Companion.getServerRecognize(), shadowOf(home).getNextStartedActivityForResult().intent.getIntExtra("authType", -1));
    }

    @Test
    public void aChosenMembersLogStatusGoesToTheMembersRecord() throws Exception {
        RecogTestSupport.signIn();
        // the member's authentication is in review
        RecogTestSupport.post("foundation/v1.1/mobile/api/auth/authImages", "{\"url\":\"x\",\"agentUserId\":3101}");
        AgentMember member = new AgentMember();
        // Id and user id are both 3101, matching the agentUserId posted above.
        member.setId(3101L);
        member.setUserId(3101L);
        member.setUserName("李四");
        ActivityController<RecognizeMainActivity> screen = Robolectric.buildActivity(RecognizeMainActivity.class,
                RecogTestSupport.home().putExtra("isUniversal", true).putExtra("agentMember", member)).setup();
        TextView authTime = screen.get().findViewById(R.id.recognize_not_retired_auth_time);
        await(() -> authTime.length() > 0 && AppContext.get().getGlobalConfig() != null);
        // The text is cleared so the wait below can only pass if the auth time is loaded again
        // after resume.
        authTime.setText("");
        // on resume the log server's status is handed on, and the auth time reloads after
        screen.pause().resume();
        await(() -> authTime.length() > 0);
        // The review status posted for the member, "-2", is expected in resultStatus after the
        // resume.
        assertTrue(RecogTestSupport.get("foundation/v1.1/mobile/api/auth/resultStatus").contains("\"authStatus\":\"-2\""));
    }

    @Test
    public void aRelativeRecognisedByTheirOwnFaceGetsTheBindResult() throws Exception {
        RecogTestSupport.signIn();
        RecogTestSupport.routeOutside("/rela/view/recognizeResult");
        AgentMember relative = new AgentMember();
        relative.setUserId(4101L);
        // The bind user id equals the user id, and the face collected below is stored under the
        // same id.
        relative.setBindUserId(4101L);
        relative.setUserName("李四");
        RecogTestSupport.collected(4101L, FACE);
        RecognizeMainActivity home = open(RecogTestSupport.home().putExtra("isUniversal", true).putExtra("isRelative", true).putExtra("agentMember", relative));
        // Only the configuration is waited for here, not the auth time the shared helper also
        // waits on.
        await(() -> AppContext.get().getGlobalConfig() != null);
        home.findViewById(R.id.recognize_not_retired_action_authenticate).performClick();
        await(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult recognize = shadowOf(home).getNextStartedActivityForResult();
        CollectActivity camera = Robolectric.buildActivity(CollectActivity.class, recognize.intent).setup().get();
        RecogTestSupport.shoot(camera, FACE);
        // Robolectric does not pass results between activities, so the camera's code and intent
        // are handed to the home screen by hand.
        shadowOf(home).receiveResult(recognize.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        RecognizeResultActivity result = Robolectric.buildActivity(RecognizeResultActivity.class,
                new Intent().putExtras(shadowOf(home).getNextStartedActivity())).setup().get();
        assertTrue(result.getSupportFragmentManager().getFragments().get(0) instanceof SuccessBindFragment);
        // Handing on the result must also finish the home screen.
        assertTrue(home.isFinishing());
    }

    @Test
    public void anAuthenticationInReviewOnlyShowsADialog() throws Exception {
        RecogTestSupport.signIn();
        // Posting images with the user's name is what puts an authentication in review before the
        // home screen opens.
        RecogTestSupport.post("foundation/v1.1/mobile/api/auth/authImages", "{\"url\":\"x\",\"userName\":\"张三\"}");
        RecognizeMainActivity home = open(RecogTestSupport.home().putExtra("isUniversal", true));
        authenticate(home);
        // Pressing Authenticate now only shows this message. The button reads "再次认证", and no other
        // screen is started.
        await(() -> RecogTestSupport.message().equals("正在认证中，请耐心等待"));
        assertEquals("再次认证", text(home, R.id.recognize_not_retired_action_authenticate));
        assertEquals(null, shadowOf(home).peekNextStartedActivity());
    }

    @Test
    public void aRelativesIdNumberIsMaskedAndChoosingAMemberShowsThem() throws Exception {
        RecogTestSupport.signIn();
        // The choose-member route is set up so the for-result start below can be read from the
        // shadow.
        RecogTestSupport.routeOutside("/app/activity/chooseMember");
        AgentMember relative = new AgentMember();
        relative.setUserId(3001L);
        relative.setUserName("李四");
        relative.setIdNumber("522601195001011234");
        RecognizeMainActivity home = open(RecogTestSupport.home().putExtra("isRelative", true).putExtra("agentMember", relative));
        // the configuration's answers (here and on the member's reload) land in this test, not the next one
        await(() -> AppContext.get().getGlobalConfig() != null);
        // Of 18 characters, the first six and last three stay visible and the middle nine become
        // asterisks.
        assertEquals("522601*********234", text(home, R.id.recognize_not_retired_id_number));

        home.findViewById(R.id.recognize_not_retired_checkout_member).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(home).getNextStartedActivityForResult();
        // The member chooser is started with agencyType "1".
        assertEquals("1", choose.intent.getStringExtra("agencyType"));
        relative.setUserName("王五");
        // The member is renamed and passed back with result code 802, so the name view must show
        // the new name.
        shadowOf(home).receiveResult(choose.intent, 802, new Intent().putExtra("agentMember", relative));
        assertEquals("王五", text(home, R.id.recognize_not_retired_user_name));
        // Choosing a member reloads the screen, and the test ends only after that reload's dialog
        // has closed.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
