/*
 * Robolectric tests of the home screen's retired-user part; each one signs in through
 * RecogTestSupport and then opens RecognizeMainActivity, with or without an agent member. The
 * helpers follow one path: open builds the activity from RecogTestSupport.home() with the
 * agentMember extra, authenticate clicks the authenticate action once the global config is loaded,
 * and confirmHint accepts the hint dialog that follows. The tests then read from the home screen's
 * shadow which activity it started next. The face test also plays the camera itself: it builds
 * CollectActivity from the started intent and hands its result back to the home screen.
 */
package com.calvatix.socialsecurity_recognize.flow.main.notretired;

import static com.calvatix.socialsecurity_recognize.RecogTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity_recognize.AppContext;
import com.calvatix.socialsecurity_recognize.R;
import com.calvatix.socialsecurity_recognize.RecogTestSupport;
import com.calvatix.socialsecurity_recognize.RecognizeConfig;
import com.calvatix.socialsecurity_recognize.flow.authenticate.AuthenticateUploadActivity;
import com.calvatix.socialsecurity_recognize.flow.collect.CollectActivity;
import com.calvatix.socialsecurity_recognize.flow.identify.IdCardCaptureActivity;
import com.calvatix.socialsecurity_recognize.flow.main.RecognizeMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RetiredUserFragmentTest {
    /**
     * One fixed byte array serves as both the collected face and the camera's shot, so the
     * comparison gets identical input and the test expects a max score of 1.
     */
    private static final byte[] FACE = "the same face, photographed twice".getBytes();

    /**
     * A null member puts a null agentMember extra, so the screen opens for the signed-in user. Any
     * id builds an AgentMember with that user id and a fixed name. setup() takes the activity
     * through create, start and resume before it is returned.
     */
    private RecognizeMainActivity open(Long member) {
        AgentMember agent = null;
        if (member != null) {
            agent = new AgentMember();
            agent.setUserId(member);
            agent.setUserName("李四");
        }
        return Robolectric.buildActivity(RecognizeMainActivity.class, RecogTestSupport.home().putExtra("agentMember", agent)).setup().get();
    }

    private static int rows(RecognizeMainActivity home, int list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) home.findViewById(list)).getAdapter();
        // A list whose adapter is not set yet counts as 0 rows, so callers can poll until it fills
        // instead of failing on null.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static void authenticate(RecognizeMainActivity home) throws InterruptedException {
        // The click is made only once AppContext holds a global config.
        await(() -> AppContext.get().getGlobalConfig() != null);
        home.findViewById(R.id.recognize_retired_action_to_authenticate).performClick();
    }

    /** Confirms the configuration's hint. */
    private static void confirmHint() throws InterruptedException {
        // The dialog is recognised by its message, the hint text, before the latest dialog's
        // positive button is pressed; the cast expects that dialog to be the support AlertDialog.
        await(() -> RecogTestSupport.message().equals("请在光线充足处正对镜头完成认证"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void statusesAreGroupedPassedAndSubmittedApartFromRejected() throws Exception {
        RecogTestSupport.signIn();
        RecognizeMainActivity home = open(3002L);
        // Waiting for any unpassed row only shows that the records have arrived; the exact counts
        // for member 3002, 1 unpassed and 2 passed, are asserted after that.
        await(() -> rows(home, R.id.unpassed_type_list) > 0);
        assertEquals(1, rows(home, R.id.unpassed_type_list));
        assertEquals(2, rows(home, R.id.passed_authenticate_record));
        assertEquals(View.VISIBLE, home.findViewById(R.id.submitted_tip).getVisibility());

        RecognizeMainActivity done = open(3003L);
        // Member 3003 is expected to have all 3 records passed, which brings up the all-done tip.
        await(() -> rows(done, R.id.passed_authenticate_record) == 3);
        assertEquals("您已完成当前周期内所有的认证：", ((TextView) done.findViewById(R.id.all_same_tip)).getText().toString());
    }

    @Test
    public void anAgentsMemberWithoutPhoneGivesOneThenGoesToTheIdCardPhotos() throws Exception {
        RecogTestSupport.signIn();
        RecognizeMainActivity home = open(3001L);
        authenticate(home);
        // The phone dialog is recognised by its input view, since it may appear only after the
        // click has returned.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.agent_user_phone_number_input) != null);
        TextInputLayout input = ShadowDialog.getLatestDialog().findViewById(R.id.agent_user_phone_number_input);
        input.getEditText().setText("12345");
        ShadowDialog.getLatestDialog().findViewById(R.id.action_update_agent_user_phone).performClick();
        // Five digits fail the format check and leave an error on the input; the eleven-digit
        // number that follows passes, and the flow goes on to the hint.
        assertEquals("您输入得手机号格式不正确，请重新输入", input.getError().toString());
        input.getEditText().setText("13912345678");
        ShadowDialog.getLatestDialog().findViewById(R.id.action_update_agent_user_phone).performClick();

        confirmHint();
        // Once the member's phone is given, the next activity started is expected to be the ID
        // card capture screen.
        Intent idCard = shadowOf(home).getNextStartedActivity();
        assertEquals(IdCardCaptureActivity.class.getName(), idCard.getComponent().getClassName());
        assertTrue(RecogTestSupport.get("foundation/v1.1/mobile/api/auth/agentPhone?userId=3001").contains("\"data\":false"));
    }

    @Test
    public void aCollectedFaceIsComparedAndTheImageGoesToUpload() throws Exception {
        RecogTestSupport.signIn();
        RecogTestSupport.collected(null, FACE);
        RecognizeMainActivity home = open(null);
        authenticate(home);
        confirmHint();
        await(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult recognize = shadowOf(home).getNextStartedActivityForResult();
        // Only create() is run on the camera activity built from the started intent.
        // setCallingActivity gives it the home screen as caller, as a startActivityForResult would
        // on a device.
        CollectActivity camera = Robolectric.buildActivity(CollectActivity.class, recognize.intent).create().get();
        shadowOf(camera).setCallingActivity(new ComponentName(home, RecognizeMainActivity.class));
        RecogTestSupport.shoot(camera, FACE);
        assertEquals(1f, shadowOf(camera).getResultIntent().getFloatExtra("maxScore", 0), 0.001);

        // receiveResult hands the camera's result code and intent to the home screen, which is
        // then expected to start the upload screen with a .jpg image path.
        shadowOf(home).receiveResult(recognize.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        Intent upload = shadowOf(home).getNextStartedActivity();
        assertEquals(AuthenticateUploadActivity.class.getName(), upload.getComponent().getClassName());
        assertTrue(upload.getStringExtra("imagePath").endsWith(".jpg"));
    }

    @Test
    public void aNullCompareImageBesideTheCollectedFaceIsLeftOut() throws Exception {
        RecogTestSupport.signIn();
        // The client auth record is posted with a null first entry in collectImages beside the
        // uploaded face, and with status 0.
        RecogTestSupport.post("foundation/v1.1/mobile/api/auth/clientAuth", "{\"collectImages\":[null,\"" + RecogTestSupport.upload(FACE) + "\"],\"status\":\"0\"}");
        RecognizeMainActivity home = open(null);
        authenticate(home);
        confirmHint();
        await(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        // The test only checks that the camera is still started for the authenticate operation
        // despite the null entry; -1 is the default when no operationType extra is set.
        assertEquals(RecognizeConfig.Companion.getOperationAuthenticate(), shadowOf(home).getNextStartedActivityForResult().intent.getIntExtra("operationType", -1));
    }
}
