/*
 * Drives the account screens of this package (password login, code login, registration, password
 * reset, phone change and the web page screen) through Robolectric, against the local server that
 * StubServer starts, with accounts seeded and read back through AccountEndpoints. Each test builds
 * an activity, fills its input fields, calls its action method, then waits through await, next or
 * awaitDialog for a started intent, a result code or a dialog's text, because requests run off the
 * main thread. Screens pass data to each other only through the intent that next returns, which
 * the test hands on to open. setUp points every host at the server before each test, and tearDown
 * clears SessionManager so no login carries over.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import static com.calvatix.socialsecurity.xiajin.app.view.activity.user.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.widget.EditText;
import android.widget.TextView;

import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;
import com.calvatix.stubs.server.AccountEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The account jobs of view/activity/user from their screens, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Runs before any activity is built, so the host file written by hosts() is in place when a
     * screen first reads it.
     */
    @Before
    public void setUp() {
        hosts();
    }

    /**
     * SessionManager is a singleton that outlives one test; without this reset the next test would
     * start already logged in.
     */
    @After
    public void tearDown() {
        signOut();
    }

    /**
     * setup() takes the activity through create, start and resume, so its views and public fields
     * are ready when this returns; callers pass null where the screen needs no extras.
     */
    private static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * Relies on the recorded intent naming an explicit component; an implicit intent has no
     * component and this call would throw.
     */
    private static String started(Intent i) {
        return i.getComponent().getClassName();
    }

    /**
     * Writes the code into the first child of captchaInput; the cast fails if that child is not an
     * EditText.
     */
    private static void code(CaptchaInputActivity c, String code) {
        ((EditText) c.captchaInput.getChildAt(0)).setText(code);
    }

    @Test
    public void logsInWithIdNumberOrPhone() throws Exception {
        // addUser returns the server's record of the account, so matching it with userFor(token)
        // proves the token from the ID-number login names this user.
        Map<String, Object> u = AccountEndpoints.addUser("522601198001010016", "13900000016", "王一", "abc123");
        String token = login("522601198001010016", "abc123");
        assertEquals(u, AccountEndpoints.userFor(token));
        assertTrue(SessionManager.getInstance().getLoggedIn());
        LoginActivity a = open(LoginActivity.class, null);
        // A new login screen finds the token saved under "token" in "token_preference" and refills
        // the account field with the ID number, keeping the first six and last four digits and
        // masking the rest.
        assertEquals(token, a.getSharedPreferences("token_preference", 0).getString("token", null));
        assertEquals("522601********0016", a.inputAccount.getEditText().getText().toString());
        // by phone, for a caller that asked for the result
        LoginActivity b = open(LoginActivity.class, new Intent().putExtra("required", "2"));
        // a 304 while the cached key is gone: the empty key fails and the key is fetched again
        new File(b.getFilesDir(), SessionManager.getInstance().getIdCard() + "/pub_key.der").delete();
        // This preference still claims a current key while the key file above has been deleted,
        // which sets up the case the comment above describes.
        b.getSharedPreferences("modifySincePreference", 0).edit()
                .putString("publicKeyLastModifyTime", "Fri, 01 Jan 2100 00:00:00 GMT").apply();
        b.inputAccount.getEditText().setText("13900000016");
        b.inputPassword.getEditText().setText("abc123");
        b.login();
        await(b::isFinishing);
        // With "required" in the intent, the login is expected to end by finishing with result
        // 10012 rather than by starting another screen.
        assertEquals(10012, shadowOf(b).getResultCode());
    }

    @Test
    public void loginRefusesBadInputAndWrongPasswordThenRetries() throws Exception {
        AccountEndpoints.addUser("522601198001010024", "13900000024", "王二", "abc123");
        LoginActivity a = open(LoginActivity.class, null);
        // With both fields empty, the error is set before any request, so no wait is needed.
        a.login();
        assertEquals("账号不能为空！", a.inputAccount.getError());
        // Ten digits are refused locally with a format error, even though the password is filled.
        a.inputAccount.getEditText().setText("5226011980");
        a.inputPassword.getEditText().setText("abc123");
        a.login();
        assertEquals("您的输入有误！", a.inputAccount.getError());
        a.inputAccount.getEditText().setText("522601198001010024");
        a.inputPassword.getEditText().setText("wrong1");
        a.login();
        // A wrong password comes back from the server and shows as a dialog, so the test waits for
        // it.
        awaitDialog("用户名或密码错误");
        a.inputPassword.getEditText().setText("abc123");
        // The same screen retries with the right password, and success starts MainActivity.
        a.login();
        assertEquals(MainActivity.class.getName(), started(next(a)));
        // an unknown account offers registration
        LoginActivity b = open(LoginActivity.class, null);
        // This ID number was never added on the server.
        b.inputAccount.getEditText().setText("522601198001010099");
        b.inputPassword.getEditText().setText("abc123");
        b.login();
        awaitDialog("该账号未注册");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the registration offer starts ForgetPasswordActivity with status 0, unlike
        // the status 2 that forgetPassword passes in resetsAForgottenPassword.
        Intent forget = next(b);
        assertEquals(ForgetPasswordActivity.class.getName(), started(forget));
        assertEquals(0, forget.getIntExtra("status", -1));
    }

    @Test
    public void forgottenPasswordLeavesAMaskedPhoneOut() throws Exception {
        AccountEndpoints.addUser("522601198001010113", "13900000113", "王十", "abc123");
        // Logging in by phone makes the saved account the phone number, which comes back masked as
        // the first three and last four digits.
        login("13900000113", "abc123");
        LoginActivity a = open(LoginActivity.class, null);
        assertEquals("139****0113", a.inputAccount.getEditText().getText().toString());
        a.findViewById(R.id.login_action_register).performClick();
        ForgetPasswordActivity f = open(ForgetPasswordActivity.class, next(a));
        // The masked phone is not carried into the forgotten-password screen: its phone field
        // stays empty.
        assertEquals("", ((EditText) f.findViewById(R.id.forget_input_phone)).getText().toString());
    }

    @Test
    public void loginWarnsWhenThePhoneHoldsSeveralIds() throws Exception {
        // Two ID numbers share one phone, which makes the login show a warning; the negative
        // button continues to MainActivity.
        AccountEndpoints.addUser("522601198001010032", "13900000032", "王三", "abc123");
        AccountEndpoints.addUser("522601198001010040", "13900000032", "王四", "abc123");
        LoginActivity a = open(LoginActivity.class, null);
        a.inputAccount.getEditText().setText("522601198001010032");
        a.inputPassword.getEditText().setText("abc123");
        a.login();
        awaitDialog("绑定多个身份证号码");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(MainActivity.class.getName(), started(next(a)));
    }

    @Test
    public void logsInWithACode() throws Exception {
        PhoneLoginActivity p = open(PhoneLoginActivity.class, null);
        p.phoneInput.getEditText().setText("13900000059");
        p.getCaptcha();
        // getCaptcha reads the phone from phoneInput and moves to the code screen with
        // isPhoneLogin set.
        Intent toCode = next(p);
        assertTrue(toCode.getBooleanExtra("isPhoneLogin", false));
        CaptchaInputActivity c = open(CaptchaInputActivity.class, toCode);
        c.findViewById(R.id.user_apply_description).performClick();
        // The agreement link starts a screen whose detailUrl is fetched directly, and the page
        // must contain the agreement title.
        String page = shadowOf(c).getNextStartedActivity().getStringExtra("detailUrl");
        assertTrue(new OkHttpClient().newCall(new Request.Builder().url(page).build()).execute().body().string().contains("用户协议"));
        c.agreement.setChecked(true);
        String sent = AccountEndpoints.code("13900000059", "phone_login");
        // The wrong code is picked so it always differs from the sent one: "111111" if the server
        // sent "000000", otherwise "000000".
        code(c, sent.equals("000000") ? "111111" : "000000");
        c.actionLogin();
        awaitDialog("验证码错误");
        code(c, sent);
        c.actionLogin();
        assertEquals(MainActivity.class.getName(), started(next(c)));
        // Logging in by code alone creates an account that has a phone but no ID number.
        assertNull(AccountEndpoints.find("13900000059").get("idNumber"));
    }

    @Test
    public void anExpiredCodeIsRefused() throws Exception {
        CaptchaInputActivity c = open(CaptchaInputActivity.class,
                new Intent().putExtra("phone", "13900000067").putExtra("isPhoneLogin", true));
        // A negative lifetime makes any code issued now already expired; the finally block
        // restores 300_000 ms (five minutes) because the field is static and shared by later
        // tests.
        AccountEndpoints.codeLifetimeMillis = -1;
        try {
            c.requestCaptcha();
            // requestCaptcha sends the request off the main thread, so the code exists on the
            // server only after this wait.
            await(() -> AccountEndpoints.code("13900000067", "phone_login") != null);
        } finally {
            AccountEndpoints.codeLifetimeMillis = 300_000;
        }
        c.agreement.setChecked(true);
        code(c, AccountEndpoints.code("13900000067", "phone_login"));
        c.actionLogin();
        awaitDialog("验证码已过期");
    }

    @Test
    public void registersThenSetsThePassword() throws Exception {
        // With "required" set to "2", registration forwards "3" to the password screen, as
        // asserted below.
        RegisterActivity r = open(RegisterActivity.class, new Intent().putExtra("required", "2"));
        r.userRealName.getEditText().setText("赵六");
        r.userIdNumber.getEditText().setText("522601198001010075");
        r.phoneNumberInput.getEditText().setText("13900000075");
        r.gainSMSCode();
        await(() -> AccountEndpoints.code("13900000075", "register_user") != null);
        r.SMSCodeInput.getEditText().setText(AccountEndpoints.code("13900000075", "register_user"));
        r.actionApply();
        Intent toPassword = next(r);
        assertEquals("3", toPassword.getStringExtra("required"));
        // the register screen waits to hand the password screen's result on
        assertFalse(r.isFinishing());
        SetPasswordActivity s = open(SetPasswordActivity.class, toPassword);
        s.passwordInput.getEditText().setText("pass12");
        s.submitPassword();
        await(s::isFinishing);
        // The password screen finishes with 10013; Robolectric does not hand that result back by
        // itself, so receiveResult delivers it to the register screen, which then sets the same
        // code and finishes.
        assertEquals(10013, shadowOf(s).getResultCode());
        shadowOf(r).receiveResult(toPassword, 10013, null);
        assertEquals(10013, shadowOf(r).getResultCode());
        assertTrue(r.isFinishing());
        // The server's record holds exactly the password entered on the password screen.
        assertEquals("pass12", AccountEndpoints.find("522601198001010075").get("password"));
        // the same ID again
        RegisterActivity again = open(RegisterActivity.class, null);
        again.userIdNumber.getEditText().setText("522601198001010075");
        again.phoneNumberInput.getEditText().setText("13900000076");
        again.gainSMSCode();
        // This refusal comes as a toast, not a dialog; String.valueOf turns a missing toast's null
        // text into "null", so the poll keeps going instead of throwing.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("已被注册"));
    }

    @Test
    public void resetsAForgottenPassword() throws Exception {
        AccountEndpoints.addUser("522601198001010083", "13900000083", "王八", "old123");
        LoginActivity a = open(LoginActivity.class, null);
        a.inputAccount.getEditText().setText("522601198001010083");
        // forgetPassword passes the typed account on and opens the reset screen with status 2.
        a.forgetPassword();
        Intent toForget = next(a);
        assertEquals(2, toForget.getIntExtra("status", -1));
        ForgetPasswordActivity f = open(ForgetPasswordActivity.class, toForget);
        ((EditText) f.findViewById(R.id.forget_input_phone)).setText("13900000083");
        ((EditText) f.findViewById(R.id.forget_input_password)).setText("new12");
        f.findViewById(R.id.forget_action_code).performClick();
        // A five-character password is refused in forget_message before any code is requested; the
        // six-character one that follows passes.
        assertEquals("密码不少于6位", ((TextView) f.findViewById(R.id.forget_message)).getText().toString());
        ((EditText) f.findViewById(R.id.forget_input_password)).setText("new123");
        f.findViewById(R.id.forget_action_code).performClick();
        CaptchaInputActivity c = open(CaptchaInputActivity.class, next(f));
        c.agreement.setChecked(true);
        // Codes are kept per purpose, and this flow's code is filed under "reset_password".
        code(c, AccountEndpoints.code("13900000083", "reset_password"));
        c.actionLogin();
        assertEquals(MainActivity.class.getName(), started(next(c)));
        // A new login with the new password must yield a token, so the reset reached the server.
        assertNotNull(login("522601198001010083", "new123"));
    }

    @Test
    public void codeScreenResetsByIdNumberWithoutStatus() throws Exception {
        AccountEndpoints.addUser("522601198001010091", "13900000091", "王九", "old123");
        // Without a status extra, the code screen still resets the password when given password
        // and idNumber, with the code filed under "phone_login".
        CaptchaInputActivity c = open(CaptchaInputActivity.class, new Intent().putExtra("phone", "13900000091")
                .putExtra("password", "new123").putExtra("idNumber", "522601198001010091"));
        c.requestCaptcha();
        await(() -> AccountEndpoints.code("13900000091", "phone_login") != null);
        c.agreement.setChecked(true);
        code(c, AccountEndpoints.code("13900000091", "phone_login"));
        c.actionLogin();
        assertEquals(MainActivity.class.getName(), started(next(c)));
        assertEquals("new123", AccountEndpoints.find("13900000091").get("password"));
    }

    @Test
    public void changesThePhoneToAFreeOne() throws Exception {
        AccountEndpoints.addUser("522601198001010104", "13900000104", "王十", "abc123");
        AccountEndpoints.addUser("522601198001010112", "13900000112", "王十一", "abc123");
        UserInfo info = new UserInfo();
        info.setUserPhone("13900000104");
        info.setIdNumber("522601198001010104");
        // The session gets user info directly instead of through a login, so the screen knows the
        // current phone and ID number.
        SessionManager.getInstance().setUserInfo(info);
        ReplacePhoneActivity r = open(ReplacePhoneActivity.class, null);
        // The same two fields serve both steps: first the old phone and its code, then the new
        // phone and its code.
        EditText phone = r.originPhoneLayout.getEditText(), code = r.captchaLayout.getEditText();
        phone.setText("13900000104");
        r.findViewById(R.id.reset_action_forget_password).performClick();
        awaitDialog("发送成功");
        code.setText(AccountEndpoints.code("13900000104", "phone_login"));
        r.findViewById(R.id.reset_action_confirm).performClick();
        // The screen sets unbound once the old phone's code is accepted, and only then does it ask
        // for a new phone.
        await(() -> r.unbound);
        phone.setText("13900000112");
        r.findViewById(R.id.reset_action_forget_password).performClick();
        // A phone that belongs to another account is refused as taken.
        awaitDialog("该手机号已占用");
        phone.setText("13900000120");
        r.findViewById(R.id.reset_action_forget_password).performClick();
        await(() -> AccountEndpoints.code("13900000120", "phone_login") != null);
        code.setText(AccountEndpoints.code("13900000120", "phone_login"));
        r.findViewById(R.id.reset_action_confirm).performClick();
        assertEquals(MainActivity.class.getName(), started(next(r)));
        // The ID number moves to the free phone that was just confirmed.
        assertEquals("522601198001010104", AccountEndpoints.find("13900000120").get("idNumber"));
    }

    @Test
    public void webPageAnswersItsReasons() throws Exception {
        // Each case opens a new screen, because every handled reason URL finishes the one it runs
        // in.
        Intent page = new Intent().putExtra("detailUrl", "http://127.0.0.1/files/html/qiandongnan_user_agreement.html");
        SimpleWebActivity a = open(SimpleWebActivity.class, page);
        // The WebViewClient is called directly with a reason URL: query_again finishes with
        // RESULT_OK, check_self just finishes, and reselect_area starts SelectLocationActivity
        // through the application, which is why that start is read from the application's shadow.
        shadowOf(a.webView).getWebViewClient().shouldOverrideUrlLoading(a.webView, "http://127.0.0.1/reason/query_again");
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        SimpleWebActivity b = open(SimpleWebActivity.class, page);
        shadowOf(b.webView).getWebViewClient().shouldOverrideUrlLoading(b.webView, "http://127.0.0.1/reason/check_self");
        assertTrue(b.isFinishing());
        SimpleWebActivity c = open(SimpleWebActivity.class, page);
        shadowOf(c.webView).getWebViewClient().shouldOverrideUrlLoading(c.webView, "http://127.0.0.1/reason/reselect_area");
        assertTrue(c.isFinishing());
        assertEquals("com.calvatix.dolphin.module_route.view.SelectLocationActivity",
                started(shadowOf(c.getApplication()).getNextStartedActivity()));
    }

    @Test
    public void webPageConfirmsAlertsAndClosesWithoutAnAddress() throws Exception {
        SimpleWebActivity a = open(SimpleWebActivity.class, new Intent().putExtra("detailUrl", "http://127.0.0.1/"));
        boolean[] answered = {false};
        // The alert handler must confirm the JsResult; the receiver passed in records that by
        // setting answered[0].
        shadowOf(a.webView).getWebChromeClient().onJsAlert(a.webView, "http://127.0.0.1/", "提示", new JsResult(r -> answered[0] = true));
        assertTrue(answered[0]);
        // With no intent there is no address to load, yet both the back key and the static
        // onBackClick still lead to finish.
        SimpleWebActivity none = open(SimpleWebActivity.class, null);
        none.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        SimpleWebActivity.onBackClick(none, null);
        assertTrue(none.isFinishing());
    }
}
