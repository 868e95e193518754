/*
 * Sign-in and session setup come from IntegratedQueryActivityTest, along with helpers that read
 * the next started intent and the shown dialog text. signIn returns a map of the account that the
 * tests read and change. The choose screen leads to HelpTypeActivity for self or to
 * ChangePayManActivity for others. HelpTypeActivity passes an AgentMember on to
 * AuthFirstStepActivity. AddAgencyAuthManActivity checks its input, adds the person, or explains a
 * failure through dialogs and a web page.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.authenticate;

import static com.calvatix.dolphin.module_route.RouteManagerImplTest.await;
import static com.calvatix.socialsecurity.xiajin.app.view.activity.query.IntegratedQueryActivityTest.dialogText;
import static com.calvatix.socialsecurity.xiajin.app.view.activity.query.IntegratedQueryActivityTest.next;
import static com.calvatix.socialsecurity.xiajin.app.view.activity.query.IntegratedQueryActivityTest.session;
import static com.calvatix.socialsecurity.xiajin.app.view.activity.query.IntegratedQueryActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.view.activity.feedback.CustomerServiceActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.ChangePayManActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.SimpleWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Choosing whom to authenticate, the first step (the cycle), adding a person to authenticate for. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticateScreensTest {

    @Test
    public void selfAtLevelOneLeadsToTheFirstStepAndRegistersTheDevice() throws Exception {
        // The map is read again below, so the device registration must write userDeviceBindStatus
        // into this same map.
        Map<String, Object> me = signIn("522601197001010011", "赵刚");
        ChooseAuthTypeActivity choose = Robolectric.buildActivity(ChooseAuthTypeActivity.class).setup().get();
        choose.findViewById(R.id.type_help_self).performClick();
        Intent help = next(choose);
        assertEquals(HelpTypeActivity.class.getName(), help.getComponent().getClassName());
        // helpType 0 is sent when authenticating oneself.
        assertEquals(0, help.getIntExtra("helpType", -1));
        // Registration finishes after the click, so the test waits for the status to turn "1"
        // instead of checking at once.
        await(() -> "1".equals(me.get("userDeviceBindStatus")));

        HelpTypeActivity helpType = Robolectric.buildActivity(HelpTypeActivity.class, help).setup().get();
        helpType.findViewById(R.id.action_start_auth).performClick();
        Intent first = next(helpType);
        assertEquals(AuthFirstStepActivity.class.getName(), first.getComponent().getClassName());
        // The member passed to the first step carries the signed-in user's name.
        assertEquals("赵刚", ((AgentMember) first.getSerializableExtra("agentMember")).getUserName());

        choose.findViewById(R.id.type_help_others).performClick();
        Intent others = next(choose);
        assertEquals(ChangePayManActivity.class.getName(), others.getComponent().getClassName());
        // Helping others opens ChangePayManActivity with agencyType "1".
        assertEquals("1", others.getStringExtra("agencyType"));
        choose.findViewById(R.id.action_feedback).performClick();
        assertEquals(CustomerServiceActivity.class.getName(), next(choose).getComponent().getClassName());
    }

    @Test
    public void selfWithoutABindStatusLeadsToTheFirstStep() throws Exception {
        // With the bind status key removed, the self path still opens HelpTypeActivity.
        signIn("522601197001010011", "赵刚").remove("userDeviceBindStatus");
        ChooseAuthTypeActivity choose = Robolectric.buildActivity(ChooseAuthTypeActivity.class).setup().get();
        choose.findViewById(R.id.type_help_self).performClick();
        assertEquals(HelpTypeActivity.class.getName(), next(choose).getComponent().getClassName());
        // Drains work posted by the click so it runs inside this test.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void selfBelowLevelOneIsTold() throws Exception {
        // This account is below level one, so choosing self shows the not_auth_user text in a
        // dialog instead of starting a screen.
        signIn("522601198807150017", "李明");
        ChooseAuthTypeActivity choose = Robolectric.buildActivity(ChooseAuthTypeActivity.class).setup().get();
        choose.findViewById(R.id.type_help_self).performClick();
        assertEquals(choose.getString(R.string.not_auth_user), dialogText());
    }

    @Test
    public void firstStepShowsTheMemberAndTheirCycle() throws Exception {
        // The signed-in user and the member are given different ids, so the screen shows the
        // member passed in the intent.
        session("query-token-1", 101L, "王建国");
        AgentMember member = new AgentMember();
        member.setUserId(102L);
        member.setUserName("王秀兰");
        Intent intent = new Intent().putExtra("agentMember", member).putExtra("helpType", 1);
        AuthFirstStepActivity first = Robolectric.buildActivity(AuthFirstStepActivity.class, intent).setup().get();
        TextView time = first.findViewById(R.id.auth_time_text);
        // The cycle text loads asynchronously, so the assertions wait for it first.
        await(() -> time.getText().length() > 0);
        assertEquals("2025-06-01至2025-06-30", time.getText().toString());
        assertEquals("2025年6月份", ((TextView) first.findViewById(R.id.auth_month_text)).getText().toString());
        // The month hint is visible alongside the time and month texts.
        assertEquals(View.VISIBLE, first.findViewById(R.id.month_hint).getVisibility());
        assertEquals("王秀兰", ((TextView) first.findViewById(R.id.selected_auth_man_name_text)).getText().toString());

        // Building the screen with no intent leaves out agentMember, so it shows an error dialog
        // instead.
        Robolectric.buildActivity(AuthFirstStepActivity.class).setup();
        assertEquals("选取认证人出错，请重新选择", dialogText());
    }

    /**
     * Fills both input layouts and clicks add; every result check follows this call.
     */
    private static void enter(Activity add, String id, String name) {
        ((TextInputLayout) add.findViewById(R.id.add_auth_social_number)).getEditText().setText(id);
        ((TextInputLayout) add.findViewById(R.id.add_auth_name)).getEditText().setText(name);
        add.findViewById(R.id.action_add_agency).performClick();
    }

    @Test
    public void addsAnInsuredPerson() throws Exception {
        signIn("522601197001010011", "赵刚");
        AddAgencyAuthManActivity add = Robolectric.buildActivity(AddAgencyAuthManActivity.class).setup().get();
        enter(add, "", "王芳");
        // An empty ID number puts an error on its input layout instead of sending a request.
        assertEquals("身份证号码不能为空", ((TextInputLayout) add.findViewById(R.id.add_auth_social_number)).getError().toString());
        enter(add, "522601195803120045", "王芳");
        // On success the activity finishes and a toast shows the name followed by 添加成功.
        await(add::isFinishing);
        assertEquals("王芳 添加成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notFoundShowsWhyThenRetries() throws Exception {
        signIn("522601197001010011", "赵刚");
        AddAgencyAuthManActivity add = Robolectric.buildActivity(AddAgencyAuthManActivity.class).setup().get();
        // The server finds no insurance record for this person, and a dialog explains why.
        enter(add, "522601199901010022", "周某");
        assertEquals("找不到该用户参保信息", dialogText());
        // Kept so the dialog shown after returning can be told apart from this one.
        Dialog first = ShadowDialog.getLatestDialog();
        ((AlertDialog) first).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button opens SimpleWebActivity for a result with request code 1566 and a
        // detailUrl ending in the not-found page.
        ShadowActivity.IntentForResult web = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(SimpleWebActivity.class.getName(), web.intent.getComponent().getClassName());
        assertEquals(1566, web.requestCode);
        assertTrue(web.intent.getStringExtra("detailUrl").endsWith("static/insurance-not-found.html"));
        // Delivering RESULT_OK for that request makes the screen show the same text again in a new
        // dialog. The wait compares against first so the old dialog cannot satisfy it.
        shadowOf(add).receiveResult(web.intent, Activity.RESULT_OK, null);
        await(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("找不到该用户参保信息", dialogText());

        // the staff tab: no route for it here
        TabLayout tabs = add.findViewById(R.id.insurance_type_tab);
        // Tab index 1 selected.
        tabs.getTabAt(1).select();
        enter(add, "522601195803120045", "王芳");
        // The same valid details that succeed under the first tab give 该地区服务尚未开通 here.
        assertEquals("该地区服务尚未开通", dialogText());
    }
}
