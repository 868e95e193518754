/*
 * Runs the account flows of the profile screens end to end under Robolectric against
 * AccountEndpoints: changing the password, renaming once, appending a missing ID number and
 * editing details, and the settings switches with log-out. Each test creates its own account and
 * signs it in through login or session. It then drives views and dialogs, and checks both the
 * visible outcome and the server-side record or stored preferences. hosts() runs before each test
 * and signOut() after it.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.profile;

import static com.calvatix.socialsecurity.xiajin.app.view.activity.user.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Switch;

import com.calvatix.dolphin.module_route.RouteModule;
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation;
import com.calvatix.socialsecurity.module_common.CommonStore;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.AppendUserInfoActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.LoginActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.PersonalInfoEditActivity;
import com.calvatix.stubs.server.AccountEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The account jobs of view/activity/profile (and the profile screens of user/) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    @Before
    public void setUp() {
        hosts();
    }

    @After
    public void tearDown() {
        signOut();
    }

    /** Signs u in as the session the screens read. */
    private static void session(Map<String, Object> u) {
        // Only name, phone and ID number are copied into the session's UserInfo. The token issued
        // for the account is stored through setUserName, and loggedIn and agreed are both set so
        // the screens treat the session as signed in.
        UserInfo info = new UserInfo();
        info.setUserName((String) u.get("userName"));
        info.setUserPhone((String) u.get("userPhone"));
        info.setIdNumber((String) u.get("idNumber"));
        SessionManager.getInstance().setUserInfo(info);
        SessionManager.getInstance().setUserName(AccountEndpoints.issueToken(u));
        SessionManager.getInstance().setLoggedIn(true);
        SessionManager.getInstance().setAgreed(true);
    }

    /**
     * button is one of the DialogInterface.BUTTON_ constants; it acts on whichever AlertDialog
     * opened last, so call it only after the intended dialog has shown.
     */
    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    public void modifiesThePasswordAndLogsInAgain() throws Exception {
        // The ID number and password given to addUser are the same pair the following login uses.
        AccountEndpoints.addUser("522601198001010201", "13900000201", "孙一", "abc123");
        String token = login("522601198001010201", "abc123");
        ModifyPasswordActivity m = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        EditText old = m.findViewById(R.id.modify_old_password), now = m.findViewById(R.id.modify_new_password);
        // The first attempt uses an old password that does not match, which must show the
        // wrong-password dialog without changing the account.
        old.setText("wrong1");
        now.setText("new123");
        m.findViewById(R.id.action_do_modify).performClick();
        awaitDialog("原密码错误");
        old.setText("abc123");
        m.findViewById(R.id.action_do_modify).performClick();
        awaitDialog("修改成功");
        // Confirming the success dialog leads to LoginActivity. Afterwards the token from the
        // first login maps to no user, and only the new password signs in.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), next(m).getComponent().getClassName());
        assertNull(AccountEndpoints.userFor(token));
        assertNotNull(login("522601198001010201", "new123"));
    }

    @Test
    public void changesTheUserNameOnce() throws Exception {
        session(AccountEndpoints.addUser("522601198001010210", "13900000210", "孙二", "abc123"));
        PersonalInfoActivity p = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        // The row only starts ChangeUserNameActivity; Robolectric does not launch started intents,
        // so that activity is built separately next.
        p.userNameContainer.performClick();
        assertEquals(ChangeUserNameActivity.class.getName(), next(p).getComponent().getClassName());
        ChangeUserNameActivity c = Robolectric.buildActivity(ChangeUserNameActivity.class).setup().get();
        EditText name = c.findViewById(R.id.name_input);
        // A name of Latin letters fails validation and sets an error on the field instead of going
        // to the server.
        name.setText("abc");
        c.findViewById(R.id.action_change_name).performClick();
        assertEquals("请输入合法姓名", name.getError());
        name.setText("孙三");
        c.findViewById(R.id.action_change_name).performClick();
        // The valid name raises a confirm dialog; confirming sends the change, leads to
        // MainActivity and updates the server record.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), next(c).getComponent().getClassName());
        assertEquals("孙三", AccountEndpoints.find("522601198001010210").get("userName"));
        // A second tap on the name row must start nothing, because the name can be changed only
        // once. The sleep and the main-looper idle give any delayed start a chance to appear
        // before asserting none.
        p.userNameContainer.performClick();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(p).getNextStartedActivity());
    }

    @Test
    public void appendsTheMissingIdAndEditsDetails() throws Exception {
        // The account has only a phone number, with no ID number, name or password, so
        // AppendUserInfoActivity must supply them.
        Map<String, Object> u = AccountEndpoints.addUser(null, "13900000228", null, null);
        session(u);
        AppendUserInfoActivity a = Robolectric.buildActivity(AppendUserInfoActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.append_input_name)).setText("孙四");
        ((EditText) a.findViewById(R.id.append_input_id_number)).setText("522601198001010201");
        // The first ID number is expected to be registered already, so submitting it must show
        // that dialog and keep the form open.
        a.findViewById(R.id.append_action_submit).performClick();
        awaitDialog("已被注册");
        ((EditText) a.findViewById(R.id.append_input_id_number)).setText("522601198001010228");
        a.findViewById(R.id.append_action_submit).performClick();
        // Success finishes the activity; the account map returned by addUser is then read back,
        // and it must now hold the appended ID number.
        await(a::isFinishing);
        assertEquals("522601198001010228", u.get("idNumber"));
        PersonalInfoEditActivity e = Robolectric.buildActivity(PersonalInfoEditActivity.class).setup().get();
        EditText name = e.findViewById(R.id.edit_input_name);
        // The edit screen fills the name asynchronously, so wait for the appended name before
        // overwriting it.
        await(() -> "孙四".equals(name.getText().toString()));
        name.setText("孙五");
        e.findViewById(R.id.edit_action_save_name).performClick();
        await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("孙五", u.get("userName"));
        // A freshly built PersonalInfoActivity must show the edited name, proving the save reached
        // stored data and not just the edit screen.
        PersonalInfoActivity settings = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        assertEquals("孙五", settings.userInfoName.getText().toString());
    }

    @Test
    public void settingsAndLogOut() throws Exception {
        session(AccountEndpoints.addUser("522601198001010236", "13900000236", "孙六", "abc123"));
        // A non-null favorite location is set first, so the final null check proves that log-out
        // cleared it.
        RouteModule.getInstance().setFavoriteLocation(new FavoriteLocation());
        PersonalInfoActivity p = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        SharedPreferences prefs = p.getSharedPreferences("Realnen", 0);
        // Each switch writes through at once. Retry goes both to CommonStore and to the "Realnen"
        // preferences, the voice switch writes voice_open_value there, and sw_open writes
        // isUseLocalRecon in its own file. Every getBoolean default is true, so reading false
        // means the key was written.
        p.networkRetrySwitcher.setChecked(false);
        assertFalse(CommonStore.NetworkRetryConfig.isRetryEnabled());
        assertFalse(prefs.getBoolean("network_retry_open_value", true));
        p.networkRetrySwitcher.setChecked(true);
        assertTrue(CommonStore.NetworkRetryConfig.isRetryEnabled());
        p.recognizeVoiceSwitcher.setChecked(false);
        assertFalse(prefs.getBoolean("voice_open_value", true));
        ((Switch) p.findViewById(R.id.sw_open)).setChecked(false);
        assertFalse(p.getSharedPreferences("isUseLocalRecon", 0).getBoolean("isUseLocalRecon", true));
        // Picking change_other in the tips dialog stores index 1 under voice_tips_type and shows
        // entry 1 of auth_voice_choice as the label.
        p.authChangeTipsContainer.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.change_other).performClick();
        assertEquals(1, p.getSharedPreferences("voice_tips_type", 0).getInt("voice_tips_type", 0));
        assertEquals(p.getResources().getStringArray(R.array.auth_voice_choice)[1], p.changeAuthTips.getText().toString());
        p.findViewById(R.id.action_delete_checked).performClick();
        assertEquals("缓存清除完成", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife lets the next click through after a frame
        // On this screen action_do_modify opens the log-out dialog. Choosing logout_current leads
        // to LoginActivity and clears the logged-in flag, the user info, the stored token and the
        // favorite location.
        p.findViewById(R.id.action_do_modify).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.logout_current).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SessionManager.getInstance().getLoggedIn());
        assertNull(SessionManager.getInstance().getUserInfo());
        assertNull(p.getSharedPreferences("token_preference", 0).getString("token", null));
        assertNull(RouteModule.getInstance().getFavoriteLocation());
    }
}
