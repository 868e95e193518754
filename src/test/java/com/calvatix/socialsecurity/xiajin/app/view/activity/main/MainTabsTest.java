/*
 * Drives the home, card and my tabs of MainActivity and the screens they open, including contact
 * us, policies, notices, pay records, update offers and warnings, against the StubServer. Each
 * test starts from fresh(), which grants storage permission, writes the host file and signs out
 * through AccountTestSupport. Logging in reuses PayJobsTest.login and also stores the token in the
 * "token_preference" preferences that the home tab reads at start. Tests wait with the shared
 * await helper and find started activities and shown dialogs through the Robolectric shadows, so
 * the main looper is idled often to let posted work run.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import static com.calvatix.socialsecurity.xiajin.app.view.activity.pay.PayJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.WarningMessage;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.view.activity.deprecated.QCCodeActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.feedback.CustomerServiceActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.feedback.FeedbackSubmitActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.PayJobsTest;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.PayPremiumsActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.AccountTestSupport;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.SimpleWebActivity;
import com.calvatix.stubs.server.AccountEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The jobs of MainActivity's three tabs and the screens they open, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    /**
     * The id number of the default test user; the my tab is expected to show exactly this once
     * logged in.
     */
    static final String LI_SI = "110101195501014321";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() {
        // Granted up front so that screens needing storage do not stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AccountTestSupport.hosts();
        AccountTestSupport.signOut();
    }

    /** A logged-in user (李四, placed in 凯里市) whose token the home tab finds. */
    private String login() throws Exception {
        return login(LI_SI, "李四");
    }

    private String login(String idNumber, String name) throws Exception {
        // Sets the logged-in flag and commits the token synchronously, so a MainActivity built
        // right after this finds both.
        String token = PayJobsTest.login(idNumber, name);
        SessionManager.getInstance().setLoggedIn(true);
        app.getSharedPreferences("token_preference", 0).edit().putString("token", token).commit();
        return token;
    }

    private MainActivity main() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Start-up work ends with the agreement flag set for a logged-in user; a guest has nothing
        // to wait for.
        await(() -> SessionManager.getInstance().getAgreed() || !SessionManager.getInstance().getLoggedIn());
        return main;
    }

    /** 李四 logged in, on the my tab once its credit and real-name answers show. */
    private MainActivity myTab() throws Exception {
        login();
        MainActivity main = main();
        click(main, R.id.main_third_tab);
        TextView credit = main.findViewById(R.id.recognize_detail_action_start_authenticate);
        TextView real = main.findViewById(R.id.hint_text);
        // The my tab loads the credit value and the real-name state asynchronously, so the test
        // waits for both texts before handing back the activity.
        await(() -> credit.getText().toString().equals("信用值100") && real.getText().toString().equals("未实名"));
        return main;
    }

    private static void click(Activity a, int id) {
        // Idling before the click runs pending layout and posted work; idling after it runs
        // whatever the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity a (or the app, for ARouter) starts, past permission requests. */
    private Intent started(Activity a) throws InterruptedException {
        // Takes up to 500 attempts, checking the activity first and then the application, which
        // catches starts made through the app context. Permission request intents are skipped and
        // the next one is pulled at once. The test sleeps 20 ms only when nothing was started, and
        // on failure it reports the text of any dialog still showing.
        for (int i = 0; i < 500; i++) {
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next == null) next = shadowOf(app).getNextStartedActivity();
            if (next != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) return next;
            if (next == null) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        throw new AssertionError("nothing started; dialog: " + shown());
    }

    /** The latest shown dialog holding the view id. */
    static Dialog dialogWith(int id) {
        Dialog found = null;
        // Keeps the last matching dialog that is still showing, and returns null when none holds
        // the id.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) found = d;
        return found;
    }

    static View row(Activity a, int list, int position) throws InterruptedException {
        RecyclerView rv = a.findViewById(list);
        // Waits until the adapter has more than position items. The 4000-pixel-high layout then
        // binds enough rows, and on a freshly laid list the child index equals the adapter
        // position.
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String shown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives an empty string when no dialog shows or it has no message, so callers can call
        // contains or equals on the result directly.
        TextView t = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return t == null ? "" : t.getText().toString();
    }

    @Test
    public void homeMenusAndTheQueryByAuthStatus() throws Exception {
        String token = login();
        MainActivity main = main();
        // Start-up binds the device on the server; once that shows, the default place is checked.
        await(() -> "1".equals(AccountEndpoints.userFor(token).get("userDeviceBindStatus")));
        assertEquals("凯里市", SessionManager.getInstance().getFavoriteLocation().getCounty());
        // The query is gated on real-name status: first a not-authenticated dialog, then an
        // under-review dialog after photos are posted, and finally a routed page once realAuth is
        // set on the server.
        click(main, R.id.main_fun_query);
        AccountTestSupport.await(() -> shown().contains("尚未实名认证"));
        ShadowDialog.getLatestDialog().dismiss();
        // photos handed in for a manual check: under review
        new OkHttpClient().newCall(new Request.Builder().url(com.calvatix.stubs.server.StubServer.start().baseUrl() + "foundation/v1.1/mobile/api/auth/authImages")
                .header("Authorization", token).post(okhttp3.RequestBody.create(okhttp3.MediaType.get("application/json"), "{\"url\":\"a.jpg\"}")).build()).execute().close();
        click(main, R.id.main_fun_query);
        AccountTestSupport.await(() -> shown().contains("正在审核中"));
        ShadowDialog.getLatestDialog().dismiss();
        AccountEndpoints.userFor(token).put("realAuth", true);
        click(main, R.id.main_fun_query);
        assertNotNull(started(main).getStringExtra("route_url"));
        click(main, R.id.main_fun_query_policy);
        assertEquals(LawsActivity.class.getName(), started(main).getComponent().getClassName());
        click(main, R.id.main_fun_customer_service);
        Intent service = started(main);
        assertEquals(CustomerServiceActivity.class.getName(), service.getComponent().getClassName());
        // The customer service entry opens the help centre with enterPage 100.
        assertEquals(100, service.getLongExtra("enterPage", 0));
        click(main, R.id.main_fun_pay);
        assertEquals(PayPremiumsActivity.class.getName(), started(main).getComponent().getClassName());
        click(main, R.id.action_menu_notice_history);
        assertEquals(NoticeHistoryActivity.class.getName(), started(main).getComponent().getClassName());
        click(main, R.id.action_menu_contact);
        assertEquals(ContactUsActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void userInfoKeepsTheChosenLocation() throws Exception {
        login();
        // Saves route 6 as the user's place before start-up, which must keep it rather than fall
        // back to the default county.
        SessionManager.getInstance().setFavoriteLocation(new com.calvatix.dolphin.module_route.RouteManagerImpl().saveFavoriteLocation(app,
                SessionManager.getInstance().getUserInfo().getUserId(),
                new com.calvatix.dolphin.module_route.RouteManagerImpl().loadRouteInfoByRouteId(app, 6L)));
        main();
        assertEquals("黄平县", SessionManager.getInstance().getFavoriteLocation().getCounty());
    }

    @Test
    public void aGuestAndAUserWithNoPlaceGetKaili() throws Exception {
        // A guest with no place receives the default county. The card tab's grid must then load
        // its first row.
        SessionManager.getInstance().setFavoriteLocation(null);
        MainActivity guest = main();
        await(() -> SessionManager.getInstance().getFavoriteLocation() != null);
        assertEquals("凯里市", SessionManager.getInstance().getFavoriteLocation().getCounty());
        click(guest, R.id.main_second_tab);
        row(guest, R.id.society_card_menu_grid, 0);
        // a user with no stored place
        java.util.Map<String, Object> user = AccountEndpoints.addUser("522601198001010309", null, "赵九", "abc123");
        app.getSharedPreferences("token_preference", 0).edit().putString("token", AccountEndpoints.issueToken(user)).commit();
        SessionManager.getInstance().setLoggedIn(true);
        main();
        // The test waits until the default place is saved for this new user's id, not just present
        // in the session.
        await(() -> user.get("userId").equals(SessionManager.getInstance().getFavoriteLocation().getUserId()));
        assertEquals("凯里市", SessionManager.getInstance().getFavoriteLocation().getCounty());
    }

    @Test
    public void myTabHeaderOpensThePersonalInfoAndKeepsTheName() throws Exception {
        MainActivity main = myTab();
        // 25 rounds of 20 ms give the header's remaining answers time to arrive before its
        // visibility is checked.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.recognize_collect_text_photos_sum).getVisibility());
        click(main, R.id.recognize_collect_text_photos_sum);
        assertEquals(com.calvatix.socialsecurity.xiajin.app.view.activity.user.PersonalInfoEditActivity.class.getName(),
                started(main).getComponent().getClassName());
        // The header shows the user's name in the recognize_detail_unpass_reason view.
        assertEquals("李四", ((TextView) main.findViewById(R.id.recognize_detail_unpass_reason)).getText().toString());
    }

    @Test
    public void anExpiredTokenIsRenewedAndTheUserInfoAskedAgain() throws Exception {
        String old = login();
        // A zero renewal threshold makes the server ask for renewal at start-up. The finally block
        // restores 7 days, which is 604800000 ms, so other tests are not affected.
        AccountEndpoints.tokenRenewAfterMillis = 0;
        try {
            main();
            await(() -> SessionManager.getInstance().getUserInfo() != null && !old.equals(SessionManager.getInstance().getUserName()));
        } finally {
            AccountEndpoints.tokenRenewAfterMillis = 7 * 24 * 3600_000L;
        }
        // the renewals still under way end in a user info answered (logged in again); none may land in the next test
        String last = null;
        // Waits until the token has stayed the same while logged in for 25 rounds in a row, about
        // half a second, with a cap of 500 rounds.
        for (int still = 0, i = 0; still < 25 && i < 500; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            String now = SessionManager.getInstance().getUserName();
            still = now.equals(last) && SessionManager.getInstance().getLoggedIn() ? still + 1 : 0;
            last = now;
        }
        // The renewed token must be both in the session and in preferences, and the server must no
        // longer know the old one.
        assertEquals(SessionManager.getInstance().getUserName(), app.getSharedPreferences("token_preference", 0).getString("token", null));
        assertNull(AccountEndpoints.userFor(old));
    }

    @Test
    public void systemMessagePopsUpOncePerStartUnlessMuted() throws Exception {
        // Marking the session as initialized lets the system message popup show on this start.
        SessionManager.getInstance().setInitialized(true);
        MainActivity main = main();
        await(() -> dialogWith(R.id.dialog_view_pager) != null);
        Dialog popup = dialogWith(R.id.dialog_view_pager);
        // Once shown, the popup is not due again during this start.
        assertFalse(SessionManager.getInstance().shouldShowSystemMessage());
        ((CheckBox) popup.findViewById(R.id.no_repeat)).setChecked(true);
        popup.findViewById(R.id.dialog_action_close).performClick();
        assertFalse(popup.isShowing());
        // Ticking no-repeat and closing writes false to SYSMSG_REPEAT_VALUE.
        assertFalse(app.getSharedPreferences("sysMsgRepeat", 0).getBoolean("SYSMSG_REPEAT_VALUE", true));
        // Resuming the home fragment again must not show the popup a second time.
        main.getSupportFragmentManager().findFragmentByTag("0frag").onResume();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(dialogWith(R.id.dialog_view_pager));
    }

    @Test
    public void errorAnswersAfterTheHomeTabLeftShowNothing() throws Exception {
        com.calvatix.socialsecurity.module_common.bean.ResponseEntity error = new com.calvatix.socialsecurity.module_common.bean.ResponseEntity();
        // Result code 1 makes the answer an error. Both handlers are private, so they are called
        // by reflection on a fragment that was never attached.
        error.setResultCode(1);
        Class<?> home = com.calvatix.socialsecurity.xiajin.app.view.fragment.main.MainFragment.class;
        java.lang.reflect.Method messages = home.getDeclaredMethod("onSystemMessages", error.getClass());
        java.lang.reflect.Method authStatus = home.getDeclaredMethod("handleRealAuthStatus", com.calvatix.dolphin.module_route.database.entity.RouteEntity.class, error.getClass());
        messages.setAccessible(true);
        authStatus.setAccessible(true);
        Object detached = home.newInstance();
        messages.invoke(detached, error);
        authStatus.invoke(detached, null, error);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void myTabShowsTheIdNumberOnceLoggedInAgain() throws Exception {
        // The controller is kept so the same activity can be paused and resumed after login.
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        click(controller.get(), R.id.main_third_tab);
        View id = controller.get().findViewById(R.id.recognize_detail_container_check_result);
        assertEquals(View.GONE, id.getVisibility());
        login();
        // The id number view is refreshed on resume, not when the login happens.
        controller.pause().resume();
        assertEquals(View.VISIBLE, id.getVisibility());
        assertEquals(LI_SI, ((TextView) id).getText().toString());
    }

    @Test
    public void cardTabMenuTreeOpensItsSubMenus() throws Exception {
        login();
        MainActivity main = main();
        click(main, R.id.main_second_tab);
        View row = row(main, R.id.society_card_menu_grid, 0);
        // The first card menu starts a sub-list screen. Of its two items, the second is not open
        // yet and only shows a toast.
        row.performClick();
        Intent sub = started(main);
        assertEquals("社保卡申领", sub.getStringExtra("title"));
        SocialCardSubListActivity list = Robolectric.buildActivity(SocialCardSubListActivity.class, sub).setup().get();
        RecyclerView items = list.findViewById(R.id.sub_menu_list);
        assertEquals(2, items.getAdapter().getItemCount());
        row(list, R.id.sub_menu_list, 1).performClick();
        assertEquals("该功能尚未开通", ShadowToast.getTextOfLatestToast());
        click(main, R.id.social_card_query);
        assertNotNull(started(main).getStringExtra("route_url"));
    }

    @Test
    public void myTabShowsTheAccountAndTheLatestVersion() throws Exception {
        // The reported version name is faked so that the my tab shows exactly this value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "9.9.0";
        MainActivity main = myTab();
        assertEquals("9.9.0", ((TextView) main.findViewById(R.id.recognize_target_text_authenticate_time)).getText().toString());
        assertEquals("李四", ((TextView) main.findViewById(R.id.recognize_detail_unpass_reason)).getText().toString());
        click(main, R.id.action_check_update);
        AccountTestSupport.await(() -> shown().equals("当前已是最新版本"));
    }

    @Test
    public void contactUsListsThePlaceAndDialsItsServicePhones() throws Exception {
        login();
        ContactUsActivity screen = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        // Both service entries come from the server for the user's place, and the first is the
        // local bureau.
        View first = row(screen, R.id.notice_history_list, 0);
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.notice_history_list)).getAdapter().getItemCount());
        assertTrue(((TextView) first.findViewById(R.id.main_item_text)).getText().toString().startsWith("凯里市社保局"));
        first.performClick();
        await(() -> dialogWith(R.id.service_phone_list) != null);
        Dialog sheet = dialogWith(R.id.service_phone_list);
        assertEquals("凯里市社保局服务热线\n（08:30~17:00）", ((TextView) sheet.findViewById(R.id.dial_time_range)).getText().toString());
        RecyclerView phones = sheet.findViewById(R.id.service_phone_list);
        // The sheet's list is laid out so its first phone row exists and can be clicked, which
        // starts a dial intent for that number.
        phones.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        phones.layout(0, 0, 1080, 2000);
        phones.getChildAt(0).performClick();
        Intent dial = started(screen);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0855-8222333", dial.getData().toString());
    }

    @Test
    public void anonymousServicePhonesElsewhereOfferFeedback() throws Exception {
        login();
        // The session's place object is edited in memory to a county without hotlines, so an
        // anonymous user is offered feedback instead.
        SessionManager.getInstance().setLoggedIn(false);
        SessionManager.getInstance().getFavoriteLocation().setCounty("黄平县");
        ContactUsActivity screen = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        row(screen, R.id.notice_history_list, 0).performClick();
        AccountTestSupport.await(() -> shown().contains("留言"));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FeedbackSubmitActivity.class.getName(), started(screen).getComponent().getClassName());
    }

    @Test
    public void policiesOpenTheirPages() throws Exception {
        login();
        LawsActivity screen = Robolectric.buildActivity(LawsActivity.class).setup().get();
        // Waiting for row 1 makes sure both policies have loaded before the first one is opened.
        row(screen, R.id.laws_list, 1);
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.laws_list)).getAdapter().getItemCount());
        row(screen, R.id.laws_list, 0).performClick();
        Intent web = started(screen);
        assertEquals(SimpleWebActivity.class.getName(), web.getComponent().getClassName());
        // The detail URL is fetched directly to check that it serves the policy page.
        String page = new OkHttpClient().newCall(new Request.Builder().url(web.getStringExtra("detailUrl")).build()).execute().body().string();
        assertTrue(page.contains("城乡居民基本养老保险缴费标准"));
    }

    @Test
    public void noticesOfTheRouteOrTheEmptyState() throws Exception {
        login();
        NoticeHistoryActivity notices = Robolectric.buildActivity(NoticeHistoryActivity.class).setup().get();
        // The notice adapter is read directly. Without user info, a second notice screen shows the
        // empty state.
        await(() -> notices.noticeAdapter.getItemCount() == 1);
        SessionManager.getInstance().setUserInfo(null);
        NoticeHistoryActivity none = Robolectric.buildActivity(NoticeHistoryActivity.class).setup().get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.empty_data_container).getVisibility());
        SystemMessageActivity messages = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        // The system message list must load at least two rows.
        row(messages, R.id.message_list, 1);
    }

    @Test
    public void payRecordsPerInsuranceType() throws Exception {
        login("110101199001011234", "张三");
        UserPayRecordActivity screen = Robolectric.buildActivity(UserPayRecordActivity.class).setup().get();
        TabLayout tabs = screen.findViewById(R.id.pay_insurance_type_tab);
        // The four insurance-type tabs come from the server. The two records are then checked as
        // month, personal amount and name.
        await(() -> tabs.getTabCount() == 4);
        View second = row(screen, R.id.my_pay_list, 1);
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.my_pay_list)).getAdapter().getItemCount());
        View first = ((RecyclerView) screen.findViewById(R.id.my_pay_list)).getChildAt(0);
        assertEquals("2025年3月 200 张三", text(first, R.id.pay_record_item_month) + " " + text(first, R.id.pay_record_item_person_amount) + " " + text(first, R.id.pay_record_name));
        assertEquals("2024年4月 100", text(second, R.id.pay_record_item_month) + " " + text(second, R.id.pay_record_item_person_amount));
        screen.findViewById(R.id.check_true).performClick();
        assertEquals(QCCodeActivity.class.getName(), started(screen).getComponent().getClassName());
    }

    @Test
    public void optionalUpdateSignedWithAnotherKeyIsRefused() throws Exception {
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Points the update download at another archive; the finally block clears the property so
        // later tests download normally.
        System.setProperty("socialsecurity.update.archive", "target/update/other-social-update.apk");
        Intent offer = new Intent(app, MainActivity.class).putExtra("result", com.calvatix.stubs.server.StubServer.start().baseUrl()
                + "public/api/appFile/social-update.apk").putExtra("updateDescription", "修复").putExtra("isForce", false);
        Robolectric.buildActivity(MainActivity.class, offer).setup();
        Dialog update = dialogWith(R.id.action_update_later);
        assertEquals("以后再说", ((TextView) update.findViewById(R.id.action_update_later)).getText().toString());
        assertTrue(shadowOf(update).isCancelable());
        update.findViewById(R.id.action_update_immediately).performClick();
        assertEquals(View.VISIBLE, update.findViewById(R.id.update_progress_container).getVisibility());
        // the archive is this app's package signed with another key: never handed to the installer
        try {
            AccountTestSupport.await(() -> shown().equals("下载出错，请重试"));
        } finally {
            System.clearProperty("socialsecurity.update.archive");
        }
        // Drains every intent the application started and fails if any of them was an ACTION_VIEW
        // handing over the archive.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) assertFalse(Intent.ACTION_VIEW.equals(i.getAction()));
    }

    @Test
    public void forcedUpdateCanOnlyBeTakenOrLeft() throws Exception {
        // "x" is enough as the URL here because the test only inspects the offer dialog and never
        // starts the download.
        Intent offer = new Intent(app, MainActivity.class).putExtra("result", "x").putExtra("updateDescription", "必须更新").putExtra("isForce", true);
        Robolectric.buildActivity(MainActivity.class, offer).setup();
        Dialog update = dialogWith(R.id.action_update_later);
        assertEquals("退出", ((TextView) update.findViewById(R.id.action_update_later)).getText().toString());
        assertFalse(shadowOf(update).isCancelable());
    }

    @Test
    public void warningIsMutedPerVersion() throws Exception {
        MainActivity main = main();
        WarningMessage m = new WarningMessage();
        m.setVersion("3");
        m.setTitle("停机公告");
        m.setContent("今晚维护");
        // Dismissing with the negative button mutes version 3. Showing the same version again
        // leaves the old dialog as the latest, while version 4 shows a new one.
        main.showWarning(m);
        android.support.v7.app.AlertDialog warning = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.showWarning(m);
        assertTrue(ShadowDialog.getLatestDialog() == warning);
        m.setVersion("4");
        main.showWarning(m);
        assertTrue(ShadowDialog.getLatestDialog() != warning);
    }
}
