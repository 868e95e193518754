/*
 * Exercises the pay and agent screens against StubServer, with static helpers that other tests can
 * reuse. login() points every named host at the stub and downloads the route table. It then
 * registers a user with AccountEndpoints and fills SessionManager with that user, its token and a
 * favourite location; addMember() adds people for that token directly over HTTP. Because the
 * screens load data off the main thread, the tests use await(), settle() and row() to sleep, idle
 * the main looper and lay out RecyclerViews before touching rows. Results are read back from
 * PayEndpoints' recorded wishes and orders or from the activities' result intents.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.calvatix.dolphin.module_route.RouteManagerImpl;
import com.calvatix.dolphin.module_route.database.entity.RouteEntity;
import com.calvatix.socialsecurity.module_common.CommonUtilsKt;
import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.xiajin.app.AppConstants;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.view.activity.feedback.CustomerServiceActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.SimpleWebActivity;
import com.calvatix.stubs.server.AccountEndpoints;
import com.calvatix.stubs.server.PayEndpoints;
import com.calvatix.stubs.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The pay and agent jobs from their screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    /**
     * Identity numbers for the usual logged-in user and two members to add; tests that need a
     * different user log in with other numbers.
     */
    static final String INSURED = "110101199001011234", OTHER = "522601195803120045", THIRD = "522601198807150017";

    /** The stand-in as every host, the route table, a logged-in user placed in 凯里市; returns the token. */
    public static String login(String idNumber, String name) throws Exception {
        String url = StubServer.start().baseUrl();
        System.setProperty("socialsecurity.server", url);
        ArrayMap<String, String> hosts = new ArrayMap<>();
        // Every host key is mapped to the same stub, so update, image, websocket and all other
        // lookups reach it.
        for (String k : "society-app-server,society-websocket-server,society-image-server,static-resource-server,static-app-server,app-update-server,sms-server,file-server,security-public-key-url".split(",")) {
            // The last character of the base URL, its trailing slash, is dropped;
            // ChangePayManActivity's route_url later comes back in this slash-less form.
            hosts.put(k, url.substring(0, url.length() - 1));
        }
        CommonUtilsKt.writeServerHostFile(hosts);
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda flip a flag that await() polls, since a captured
        // local must be effectively final.
        boolean[] done = {false};
        // The route table is fetched from the app server host; the callback marks completion while
        // await() idles the main looper so the callback can run.
        new RouteManagerImpl().downloadRouteInfo(app, hosts.get("society-app-server"), () -> done[0] = true);
        await(() -> done[0]);
        // The account is created at the stub with password 123456; its userId comes back as a
        // Long, hence the cast.
        Map<String, Object> user = AccountEndpoints.addUser(idNumber, null, name, "123456");
        UserInfo info = new UserInfo();
        info.setUserId((Long) user.get("userId"));
        info.setUserName(name);
        info.setIdNumber(idNumber);
        info.setIdNumberEnc(idNumber);
        SessionManager.getInstance().setUserInfo(info);
        // The token from issueToken is stored through setUserName, and this is the value login()
        // returns and addMember() sends as the Authorization header.
        SessionManager.getInstance().setUserName(AccountEndpoints.issueToken(user));
        // Route id 1 from the downloaded table becomes the favourite location; the pick tests
        // expect this location to yield the county 凯里市.
        SessionManager.getInstance().setFavoriteLocation(new RouteManagerImpl().saveFavoriteLocation(app, info.getUserId(),
                new RouteManagerImpl().loadRouteInfoByRouteId(app, 1L)));
        return SessionManager.getInstance().getUserName();
    }

    /** Adds a person to pay ("0") or authenticate ("1") for, straight at the stand-in. */
    public static void addMember(String agentType, String insuranceType, String idNumber, String name) throws Exception {
        // The query is concatenated without encoding; OkHttp percent-encodes the Chinese names
        // when it parses the URL string.
        String url = StubServer.start().baseUrl() + "foundation/v1.1/mobile/api/pay/getInsurance?agentType=" + agentType
                + "&insuranceType=" + insuranceType + "&idNumber=" + idNumber + "&userName=" + name;
        // The call is synchronous, so the member exists at the stub before the method returns.
        new OkHttpClient().newCall(new Request.Builder().url(url).header("Authorization", SessionManager.getInstance().getUserName()).build()).execute().close();
    }

    /**
     * Polls up to 1000 times with 20 ms sleeps, about 20 s, idling the main looper each round so
     * posted UI work runs; the final assert fails the test if the condition never became true.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Unlike await(), waits a fixed ten rounds of 100 ms, about one second, for background work
     * that has no condition to poll.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns the last support AlertDialog among the shown dialogs, or null if there is none;
     * platform dialogs are skipped.
     */
    static AlertDialog dialog() {
        AlertDialog last = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AlertDialog) last = (AlertDialog) d;
        return last;
    }

    /**
     * Reads the standard android.R.id.message TextView, so it works only for dialogs built with a
     * plain message.
     */
    static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Waits until the adapter has more than position items, then measures and lays out the list at
     * 1080 by 4000 pixels, since Robolectric does not lay views out by itself and getChildAt would
     * otherwise find no children. The child index matches the adapter position only while every
     * row up to it fits in that height and the list is unscrolled.
     */
    static View row(Activity a, int list, int position) throws InterruptedException {
        RecyclerView rv = a.findViewById(list);
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.getChildAt(position);
    }

    @Test
    public void chooseWhatToPay() throws Exception {
        login(INSURED, "张三");
        PayPremiumsActivity screen = Robolectric.buildActivity(PayPremiumsActivity.class).setup().get();
        ViewGroup types = row(screen, R.id.pay_insurance_category_list, 0).findViewById(R.id.pay_category_types);
        assertEquals(4, types.getChildCount());
        types.getChildAt(0).performClick();
        // The click leads to a background request, so the next activity is peeked until it appears
        // and only then consumed.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PayThirdStepActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("城乡居民养老保险", next.getStringExtra("selectedInsuranceTypeName"));
        assertEquals("1", next.getStringExtra("selectedInsuranceType"));
        assertEquals(3, next.getParcelableArrayListExtra("payCategory").size());

        // 8002 (not opened) and 8003 (not yet time): the choice goes to the server as operationId 3 / 1
        int wishes = PayEndpoints.wishes().size();
        types.getChildAt(2).performClick();
        await(() -> dialog() != null && message(dialog()).contains("尚未开通"));
        // For the not-opened type the positive button sends the wish and shows the thanks toast;
        // for the not-yet-time type it is the negative button that is pressed.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("已收到您的反馈，谢谢", ShadowToast.getTextOfLatestToast());
        types.getChildAt(3).performClick();
        await(() -> message(dialog()).contains("未到缴费时间"));
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Both wishes go out in the background; a count of exactly wishes + 2 puts the first at
        // index wishes and the second right after it.
        await(() -> PayEndpoints.wishes().size() == wishes + 2);
        assertEquals(3, PayEndpoints.wishes().get(wishes).get("operationId"));
        assertEquals(1, PayEndpoints.wishes().get(wishes + 1).get("operationId"));
        assertEquals(4, PayEndpoints.wishes().get(wishes + 1).get("insuranceId"));

        screen.findViewById(R.id.action_feedback).performClick();
        // The feedback button starts CustomerServiceActivity synchronously, so the intent is read
        // without waiting.
        next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CustomerServiceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppConstants.PageCode.PAY.getCode(), next.getExtras().get("enterPage"));
    }

    /**
     * Builds the pay step screen directly from the two type extras, skipping the category screen;
     * no payCategory list is passed.
     */
    private static PayThirdStepActivity payScreen(String type) {
        return Robolectric.buildActivity(PayThirdStepActivity.class, new Intent()
                .putExtra("selectedInsuranceType", type).putExtra("selectedInsuranceTypeName", "城乡居民养老保险")).setup().get();
    }

    @Test
    public void payForMyselfOpensTheUnpaidOrderPage() throws Exception {
        login(INSURED, "张三");
        PayThirdStepActivity screen = payScreen("1");
        // Selecting the third tier fills in payer and sum without any further input, because the
        // logged-in user becomes the default payer here.
        row(screen, R.id.pay_category_list_view, 2).performClick();
        assertEquals("张三", ((TextView) screen.findViewById(R.id.selected_pay_man_name_text)).getText().toString());
        assertEquals("￥500", ((TextView) screen.findViewById(R.id.need_pay_sum_text)).getText().toString());
        screen.findViewById(R.id.pay_action_confirm_pay).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PayWebActivity.class.getName(), next.getComponent().getClassName());
        // The stub's order page HTML is handed over as payContent rather than as a URL to load.
        assertTrue(next.getStringExtra("payContent").contains("未支付"));
        // The stub appends each order, so the last entry is the one just placed.
        Map<String, Object> order = PayEndpoints.orders().get(PayEndpoints.orders().size() - 1);
        assertEquals("unpaid", order.get("status"));
        // compareTo treats 500.00 and 500 as equal, whereas BigDecimal.equals would reject them
        // for their different scale.
        assertEquals(0, new java.math.BigDecimal(500).compareTo((java.math.BigDecimal) order.get("payMoney")));
    }

    @Test
    public void aTierWithoutAnAmountAsksForOne() throws Exception {
        login(INSURED, "张三");
        PayThirdStepActivity screen = payScreen("1");
        // Waits for the real tiers to load first, so that load cannot overwrite the replacement
        // that follows.
        row(screen, R.id.pay_category_list_view, 0);
        // Replaces the tiers with a single PayCategory made by its no-argument constructor, which
        // carries no amount.
        screen.showPayCategories(null, new java.util.ArrayList<>(Collections.singletonList(new com.calvatix.socialsecurity.xiajin.app.bean.PayCategory())));
        screen.findViewById(R.id.pay_action_confirm_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's click debounce ends on the looper
        assertEquals("请先选择缴费档次", message(dialog()));
    }

    @Test
    public void payerNotInsuredMustBeChosenThenPaysForTheChosenOne() throws Exception {
        // A user other than INSURED, for whom the screen is expected to leave the payer empty
        // until one is chosen.
        login("522601199909090000", "陈一");
        addMember("0", "1", OTHER, "王芳");
        PayThirdStepActivity screen = payScreen("1");
        // A fixed wait and an idle give the screen's initial loads time to finish before the
        // confirm click.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.pay_action_confirm_pay).performClick();
        assertEquals("请先选择缴费人", message(dialog()));

        screen.findViewById(R.id.change_pay_man).performClick();
        // The chooser is started for a result; its intent builds ChangePayManActivity, as the
        // system would, and later carries the result back.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("0", chooser.getStringExtra("agencyType"));
        ChangePayManActivity change = Robolectric.buildActivity(ChangePayManActivity.class, chooser).setup().get();
        row(change, R.id.active_member, 0).findViewById(R.id.content_view).performClick();
        // 802 is the result code ChangePayManActivity sets on a pick, and the same code is
        // delivered back to the pay screen.
        assertEquals(802, shadowOf(change).getResultCode());
        shadowOf(screen).receiveResult(chooser, 802, shadowOf(change).getResultIntent());
        row(screen, R.id.pay_category_list_view, 0).performClick();
        // The order count is taken before confirming so the await can detect the new order.
        int orders = PayEndpoints.orders().size();
        screen.findViewById(R.id.pay_action_confirm_pay).performClick();
        await(() -> PayEndpoints.orders().size() > orders);
        Map<String, Object> order = PayEndpoints.orders().get(PayEndpoints.orders().size() - 1);
        assertEquals("王芳", order.get("userName"));
    }

    @Test
    public void noRouteDownloadsTheTableThenRetries() throws Exception {
        login(INSURED, "张三");
        PayThirdStepActivity screen = payScreen("1");
        row(screen, R.id.pay_category_list_view, 0).performClick();
        // Emptying the saved route list leaves no route at confirm time; the screen is expected to
        // download the table again and still open the payment page.
        new RouteManagerImpl().saveRouteList(screen, Collections.<RouteEntity>emptyList());
        screen.findViewById(R.id.pay_action_confirm_pay).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(PayWebActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paymentPageShowsAlertsAndGoesHomeOrBack() throws Exception {
        PayWebActivity page = Robolectric.buildActivity(PayWebActivity.class,
                new Intent().putExtra("payContent", "<html>订单</html>")).setup().get();
        WebView web = page.findViewById(R.id.pay_web);
        assertEquals("<html>订单</html>", shadowOf(web).getLastLoadData().data);
        // A JS alert from the page is shown as a Snackbar; the JsResult listener is empty because
        // nothing here confirms or cancels it.
        shadowOf(web).getWebChromeClient().onJsAlert(web, "", "支付超时", new android.webkit.JsResult(r -> { }));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付超时", ((TextView) page.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        // ssiid URLs are handled in shouldInterceptRequest: go/home starts PayPremiumsActivity
        // with CLEAR_TOP and finishes the page, while go/back only finishes it.
        shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request("ssiid://go/home"));
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(PayPremiumsActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(page.isFinishing());

        PayWebActivity other = Robolectric.buildActivity(PayWebActivity.class, new Intent().putExtra("payContent", "x")).setup().get();
        WebView web2 = other.findViewById(R.id.pay_web);
        shadowOf(web2).getWebViewClient().shouldInterceptRequest(web2, request("ssiid://go/back"));
        assertTrue(other.isFinishing());
    }

    /**
     * A minimal main-frame GET request, enough to drive the interception without loading anything.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void peopleIPayForSearchAndPick() throws Exception {
        login(INSURED, "张三");
        addMember("0", "1", OTHER, "王芳");
        addMember("0", "1", THIRD, "李明");
        ChangePayManActivity screen = Robolectric.buildActivity(ChangePayManActivity.class,
                new Intent().putExtra("agencyType", "0").putExtra("insuranceType", "1")).setup().get();
        // Waiting for the second row makes sure both added members have loaded before the search
        // narrows the list.
        row(screen, R.id.active_member, 1);
        ((com.arlib.floatingsearchview.FloatingSearchView) screen.findViewById(R.id.member_search_view)).setSearchText("李");
        // setSearchText only fills the box; the manual search button is what triggers the filtered
        // load.
        screen.findViewById(R.id.action_manual_search).performClick();
        RecyclerView list = screen.findViewById(R.id.active_member);
        await(() -> list.getAdapter().getItemCount() == 1);
        row(screen, R.id.active_member, 0).findViewById(R.id.content_view).performClick();
        // The pick comes back in the result intent as a serializable AgentMember; helpType is read
        // with a default of 0, so the check also proves the extra was set.
        AgentMember picked = (AgentMember) shadowOf(screen).getResultIntent().getSerializableExtra("agentMember");
        assertEquals(THIRD, picked.getIdNumber());
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("helpType", 0));

        screen.findViewById(R.id.add_new_member).performClick();
        assertEquals(AddAgencyPayManActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void peopleIAuthenticateForPickWithRegionAndDeleteASelection() throws Exception {
        login(INSURED, "张三");
        addMember("1", "00", OTHER, "王芳");
        addMember("1", "00", THIRD, "李明");
        ChangePayManActivity screen = Robolectric.buildActivity(ChangePayManActivity.class,
                new Intent().putExtra("agencyType", "1").putExtra("insuranceType", "0")).setup().get();
        row(screen, R.id.active_member, 0).findViewById(R.id.content_view).performClick();
        // For this agency type a tap first shows a confirmation dialog; its positive button sets
        // the result with county and URLs.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(802, shadowOf(screen).getResultCode());
        assertEquals("凯里市", result.getStringExtra("selectCounty"));
        // route_url lacks the trailing slash the base URL has, matching the host values login()
        // wrote.
        assertEquals(StubServer.start().baseUrl(), result.getStringExtra("route_url") + "/");
        assertEquals(result.getStringExtra("route_url"), result.getStringExtra("fileUrl"));

        // long press selects, a tap adds the other, delete removes both at the stand-in; a reload of
        // the list clears the selection, and rebound rows restore their check states off the main
        // thread: both settle first
        settle();
        // The long press selects the first row; idling lets that state change apply before the
        // second row is fetched.
        row(screen, R.id.active_member, 0).findViewById(R.id.content_view).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        View second = row(screen, R.id.active_member, 1);
        settle();
        second.findViewById(R.id.content_view).performClick();
        screen.findViewById(R.id.fab_delete_member).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion runs against the stub in the background, so the success dialog is awaited
        // before it is dismissed and the list is checked empty.
        await(() -> message(dialog()).equals("恭喜，删除成功"));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView list = screen.findViewById(R.id.active_member);
        await(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aPersonIPayForIsDeletedOnALongPress() throws Exception {
        // A fresh user so only the two members added here are listed, with 王芳 first, as the
        // remaining row afterwards shows.
        login("522601199909090019", "陈二");
        addMember("0", "1", OTHER, "王芳");
        addMember("0", "1", THIRD, "李明");
        ChangePayManActivity screen = Robolectric.buildActivity(ChangePayManActivity.class,
                new Intent().putExtra("agencyType", "0").putExtra("insuranceType", "1")).setup().get();
        // For agency type 0 a long press asks to delete that one member rather than starting a
        // selection.
        row(screen, R.id.active_member, 0).findViewById(R.id.content_view).performLongClick();
        assertEquals("确认删除吗？", message(dialog()));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> message(dialog()).equals("恭喜，删除成功"));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView list = screen.findViewById(R.id.active_member);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(THIRD, ((TextView) row(screen, R.id.active_member, 0).findViewById(R.id.member_id_number)).getText().toString());
    }

    @Test
    public void picksWithoutTheSessionsPlaceOrAStatusGoBack() throws Exception {
        login(INSURED, "张三");
        addMember("1", "00", OTHER, "王芳");
        // Clearing the favourite location shows the county still comes back as 凯里市 without it.
        SessionManager.getInstance().setFavoriteLocation(null);
        ChangePayManActivity screen = Robolectric.buildActivity(ChangePayManActivity.class,
                new Intent().putExtra("agencyType", "1").putExtra("insuranceType", "0")).setup().get();
        row(screen, R.id.active_member, 0).findViewById(R.id.content_view).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("凯里市", shadowOf(screen).getResultIntent().getStringExtra("selectCounty"));

        ChangePayManActivity payers = Robolectric.buildActivity(ChangePayManActivity.class,
                new Intent().putExtra("agencyType", "0").putExtra("insuranceType", "1")).setup().get();
        // A member with only dbType 0 and no status is passed straight to onAgentMember, bypassing
        // the list.
        AgentMember noStatus = new AgentMember();
        noStatus.setDbType("0");
        payers.onAgentMember(noStatus);
        assertEquals(802, shadowOf(payers).getResultCode());
    }

    @Test
    public void noAgencyTypeOnlyTellsSo() {
        // No login is needed: without an agencyType extra, setup ends at the error dialog.
        Robolectric.buildActivity(ChangePayManActivity.class, new Intent()).setup();
        assertEquals("读取代办类型失败,请返回后重试", message(dialog()));
    }

    @Test
    public void addAPersonToPayFor() throws Exception {
        login(INSURED, "张三");
        AddAgencyPayManActivity screen = Robolectric.buildActivity(AddAgencyPayManActivity.class,
                new Intent().putExtra("insuranceType", "2").putExtra("agencyType", "0")).setup().get();
        TextInputLayout id = screen.findViewById(R.id.add_agency_id_number), name = screen.findViewById(R.id.add_agency_name);
        View query = screen.findViewById(R.id.action_query_and_add_agency);
        // Checks run in field order: an empty id number is reported first, then an empty name; the
        // format error comes later as a dialog, hence the await.
        query.performClick();
        assertEquals("身份证号码不能为空", id.getError().toString());
        id.getEditText().setText("12345");
        query.performClick();
        assertEquals("姓名不能为空", name.getError().toString());
        name.getEditText().setText("王芳");
        query.performClick();
        await(() -> dialog() != null && message(dialog()).equals("身份证号码格式不正确"));

        // 3012: the reasons page, then a retry once it is back with RESULT_OK
        id.getEditText().setText(THIRD);
        query.performClick();
        // The 3012 answer is recognised by its positive button label, which leads to the reasons
        // page.
        await(() -> dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString().equals("查看可能原因"));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult reasons = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SimpleWebActivity.class.getName(), reasons.intent.getComponent().getClassName());
        // 4088 is the request code for the reasons page; this same intent is later fed back with
        // RESULT_OK to trigger the retry.
        assertEquals(4088, reasons.requestCode);
        assertTrue(reasons.intent.getStringExtra("detailUrl").startsWith(StubServer.start().baseUrl()));
        // the page offers its three ways on; its reselect_area link, as the WebView resolves it, opens the area picker
        String url = reasons.intent.getStringExtra("detailUrl");
        // The reasons page is fetched over HTTP to read its links, since the Robolectric WebView
        // does not render it.
        String page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(page.contains("reason/query_again\"") && page.contains("reason/check_self\""));
        // The greedy (?s) pattern keeps only the last href that ends in reason/reselect_area,
        // which may be a relative link.
        String link = page.replaceAll("(?s).*href=\"([^\"]*reason/reselect_area)\".*", "$1");
        SimpleWebActivity web = Robolectric.buildActivity(SimpleWebActivity.class, reasons.intent).setup().get();
        WebView view = web.findViewById(R.id.simple_web_view);
        // The link is resolved against the page URL, as the WebView would, before being offered to
        // shouldOverrideUrlLoading.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, okhttp3.HttpUrl.get(url).resolve(link).toString());
        // The area picker is started through the application rather than the activity, so the
        // application shadow is checked.
        assertEquals("com.calvatix.dolphin.module_route.view.SelectLocationActivity",
                shadowOf(web.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The retry reads the fields again, so this changed name is what is sent and what the
        // success toast shows.
        name.getEditText().setText("李明");
        shadowOf(screen).receiveResult(reasons.intent, Activity.RESULT_OK, null);
        await(screen::isFinishing);
        assertEquals("李明 添加成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void staffNumberTypesNeedNoName() throws Exception {
        login(INSURED, "张三");
        AddAgencyPayManActivity screen = Robolectric.buildActivity(AddAgencyPayManActivity.class,
                new Intent().putExtra("insuranceType", "1").putExtra("agencyType", "0")).setup().get();
        TextInputLayout id = screen.findViewById(R.id.add_agency_id_number);
        // Only the id number is filled in for insurance type 1; the empty name does not block the
        // query and the screen finishes.
        id.getEditText().setText(OTHER);
        screen.findViewById(R.id.action_query_and_add_agency).performClick();
        await(screen::isFinishing);
    }
}
