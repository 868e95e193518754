/*
 * Runs the help centre, the answer page's link markers, the service phone sheet, question
 * submission with photos and the question history against the StubServer started in the static
 * block. Before each test, signIn points every server host key at that server, registers a fresh
 * account and puts its token and user into the SessionManager singleton, which every screen and
 * test here then shares. Tests build screens with Robolectric, act on their views, wait with await
 * (which idles the main looper between short sleeps) and then check both the UI and what the
 * server recorded through FeedbackEndpoints. The helpers ask, post and get call the server
 * directly over OkHttp, with the account's token where the API needs it.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatix.dolphin.module_route.RouteManagerImpl;
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation;
import com.calvatix.dolphin.module_route.database.entity.RouteEntity;
import com.calvatix.socialsecurity.module_common.CommonUtilsKt;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.CommentBean;
import com.calvatix.socialsecurity.xiajin.app.bean.QuestionWithUser;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.PayPremiumsActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.AppendUserInfoActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.PhoneLoginActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.ReplacePhoneActivity;
import com.calvatix.socialsecurity_recognize.flow.main.RecognizeMainActivity;
import com.calvatix.stubs.server.AccountEndpoints;
import com.calvatix.stubs.server.FeedbackEndpoints;
import com.calvatix.stubs.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The help and feedback jobs from their screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobsTest {
    static {
        // Runs once when the class loads, before any test builds an activity, so anything that
        // reads the socialsecurity.server property during the tests sees the server's base URL.
        System.setProperty("socialsecurity.server", StubServer.start().baseUrl());
    }

    /**
     * Paths such as "foundation/v1.1/..." are appended to this without a separator, so it ends in
     * a slash; placeAt strips that last character where the route download wants the bare base.
     */
    private final String url = StubServer.start().baseUrl();
    /**
     * Holds the server's record of the fresh user; the tests read its userId, idNumber and
     * userPhone entries.
     */
    private Map<String, Object> account;
    /**
     * Sent as the Authorization header by post, stored in the session by signIn, and compared with
     * the extra that the re-authentication screen receives.
     */
    private String token;

    @Before
    public void signIn() {
        // Every host kind, including image, file, SMS and public-key hosts, resolves to the same
        // server, so no request made by a screen leaves the test process.
        ArrayMap<String, String> hosts = new ArrayMap<>();
        for (String k : ("society-app-server,society-websocket-server,society-image-server,static-resource-server,"
                + "static-app-server,app-update-server,sms-server,file-server,security-public-key-url").split(",")) hosts.put(k, url);
        CommonUtilsKt.writeServerHostFile(hosts);
        // The id number is a fixed 10-character prefix plus a number from 10000000 to 18999998,
        // which is 18 characters in all, and the phone is "139" plus nanoTime modulo 100000000.
        // Each test therefore gets an account of its own, and no replies or urges carry over
        // between tests.
        account = AccountEndpoints.addUser("5226011980" + (10000000 + (int) (Math.random() * 8999999)), "139" + System.nanoTime() % 100000000, "王五", null);
        token = AccountEndpoints.issueToken(account);
        UserInfo user = new UserInfo();
        user.setUserId((Long) account.get("userId"));
        user.setUserName("王五");
        user.setIdNumber((String) account.get("idNumber"));
        user.setUserPhone((String) account.get("userPhone"));
        SessionManager session = SessionManager.getInstance();
        // The session keeps the token under its user name. The refused-submit test swaps this
        // value for "expired" to make the server reject the request.
        session.setUserName(token);
        session.setUserInfo(user);
        session.setLoggedIn(true);
        // Cleared so that the pay and re-authentication markers start with no insured place, and
        // the answer-page test can show the prompt before placeAt supplies a place.
        session.setFavoriteLocation(null);
    }

    @Test
    public void helpCentreListsByPageKeywordAndParentThenOpensTheAnswer() throws Exception {
        // One question with a reply gives the help centre exactly one new reply to announce in the
        // my-questions action.
        long id = ask("登录不了", Collections.emptyList());
        FeedbackEndpoints.reply(id, "请用验证码登录");
        CustomerServiceActivity help = Robolectric.buildActivity(CustomerServiceActivity.class,
                new Intent().putExtra("enterPage", 100L)).setup().get();
        LinearLayout keywords = help.findViewById(R.id.keyword_container);
        RecyclerView list = help.findViewById(R.id.question_list);
        TextView title = help.findViewById(R.id.question_list_title);
        TextView mine = help.findViewById(R.id.action_my_questions);
        // All three parts load asynchronously, so the test waits for four keyword chips, a bound
        // question list and the reply count before checking the first page of three questions.
        await(() -> keywords.getChildCount() == 4 && list.getAdapter() != null && mine.getText().toString().contains("1条新回复"));
        assertEquals(3, list.getAdapter().getItemCount());

        // Chip index 1 filters the list by that keyword, and the list title changes to the keyword
        // text.
        keywords.getChildAt(1).performClick();
        await(() -> "缴费".equals(title.getText().toString()));
        assertEquals(3, list.getAdapter().getItemCount());
        // The first row here is a parent entry, so clicking it replaces the list with its two
        // children and takes its title, instead of opening a page.
        click(list, 0);
        await(() -> "缴费常见问题".equals(title.getText().toString()));
        assertEquals(2, list.getAdapter().getItemCount());
        // A leaf entry starts FeedbackWebActivity, with the answer page URL in its "path" extra.
        click(list, 0);
        Intent web = shadowOf(help).getNextStartedActivity();
        assertEquals(FeedbackWebActivity.class.getName(), web.getComponent().getClassName());
        // The fetched answer page must hold the pay marker link; the next test feeds that same
        // link to the web client.
        assertTrue(get(web.getStringExtra("path")).contains("href=\"/feedback/201/pay\""));
    }

    @Test
    public void answerPageMarkersOpenTheirScreens() throws Exception {
        FeedbackWebActivity web = web();
        // marker returns what the WebViewClient's shouldOverrideUrlLoading answered: true means
        // the activity handled the link itself, while false leaves the WebView to load it, which
        // is what happens for the plain page link checked further down.
        assertTrue(marker(web, "feedback/103/change_phone"));
        Intent phone = shadowOf(web).getNextStartedActivity();
        assertEquals(ReplacePhoneActivity.class.getName(), phone.getComponent().getClassName());
        // The phone change screen is handed the account's current phone number.
        assertEquals(account.get("userPhone"), phone.getStringExtra("phone"));
        marker(web, "feedback/104/code_login");
        // While logged in, the code-login marker only shows a dialog and starts nothing.
        assertEquals("您已经登录了哦", message(ShadowDialog.getLatestDialog()));
        marker(web, "feedback/303/representations");
        assertEquals(FeedbackSubmitActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        marker(web, "feedback/problem_feedback");
        assertEquals(FeedbackSubmitActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        marker(web, "feedback/303/supplement_info");
        // signIn filled in the id number, so the supplement-info marker reports the profile as
        // complete.
        assertEquals("检测到您的资料已完善，无需操作！", message(ShadowDialog.getLatestDialog()));
        marker(web, "feedback/301/harry_up");
        assertEquals("已收到您的反馈，正在为您处理哦", ShadowToast.getTextOfLatestToast());
        // The urge goes to the server in the background, so the test polls the server's urge list
        // for this user instead of checking at once.
        await(() -> FeedbackEndpoints.urges(account.get("userId")).contains(0));
        assertFalse(marker(web, "feedback/page/101"));

        // no insured place yet: pay and re-authentication ask for one first
        marker(web, "feedback/201/pay");
        // With no favourite location in the session, the pay marker opens a dialog about the
        // insured place and starts no activity.
        assertTrue(message(ShadowDialog.getLatestDialog()).contains("参保地"));
        assertNull(shadowOf(web).getNextStartedActivity());
        placeAt("凯里市");
        marker(web, "feedback/201/pay");
        assertEquals(PayPremiumsActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        marker(web, "feedback/302/query_auth");
        assertEquals("暂未开通", ShadowToast.getTextOfLatestToast());
        marker(web, "feedback/304/try_again");
        // The face-check marker starts RecognizeMainActivity for a result with request code 1564,
        // passing the session token as its Authorization extra.
        ShadowActivity.IntentForResult auth = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(1564, auth.requestCode);
        assertEquals(RecognizeMainActivity.class.getName(), auth.intent.getComponent().getClassName());
        assertEquals(token, auth.intent.getStringExtra("Authorization"));

        marker(web, "feedback/301/again_auth_border");
        // Confirming the re-authentication dialog sends a revoke request; the server must count
        // exactly one revoke for this user.
        confirm(ShadowDialog.getLatestDialog());
        await(() -> FeedbackEndpoints.revokes(account.get("userId")) == 1);
    }

    @Test
    public void markersAskForLoginOrProfile() throws Exception {
        // With the id number cleared but the user still logged in, the profile markers treat the
        // profile as incomplete.
        SessionManager.getInstance().getUserInfo().setIdNumber(null);
        FeedbackWebActivity web = web();
        marker(web, "feedback/304/collection_auth");
        // Confirming this dialog is what opens AppendUserInfoActivity; the marker by itself only
        // asks.
        confirm(ShadowDialog.getLatestDialog());
        assertEquals(AppendUserInfoActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        // Once logged out, the code-login marker starts the login screen, while change-phone only
        // shows a dialog and starts nothing.
        SessionManager.getInstance().setLoggedIn(false);
        marker(web, "feedback/104/code_login");
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        marker(web, "feedback/103/change_phone");
        assertEquals("请先登录哦", message(ShadowDialog.getLatestDialog()));
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void servicePhonesAnonymousAndForAPlaceWithoutThem() throws Exception {
        SessionManager.getInstance().setLoggedIn(false);
        FeedbackWebActivity web = web();
        // On this screen the common_action_close_all view opens the service phone sheet. The sheet
        // fills from the server, so the test waits for its time-range view.
        web.findViewById(R.id.common_action_close_all).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dial_time_range) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("社保服务热线\n（09:00~17:30）", ((TextView) sheet.findViewById(R.id.dial_time_range)).getText().toString());
        // An anonymous user gets exactly one hotline.
        assertEquals(1, ((RecyclerView) sheet.findViewById(R.id.service_phone_list)).getAdapter().getItemCount());

        SessionManager.getInstance().setLoggedIn(true);
        // This county has no hotlines, so the same action shows an AlertDialog that offers
        // feedback instead of the sheet.
        placeAt("黄平县");
        web.findViewById(R.id.common_action_close_all).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("该地区暂未开通客服热线，您可以留言反馈", message(ShadowDialog.getLatestDialog()));
        confirm(ShadowDialog.getLatestDialog());
        assertEquals(FeedbackSubmitActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pageAlertsAreConfirmed() {
        WebView view = web().findViewById(R.id.feedback_web_view);
        boolean[] confirmed = {false};
        // Calls the chrome client's onJsAlert directly. The JsResult's receiver flips the flag
        // only if the client completes the alert, so the test shows that the page is not left
        // waiting, beyond the toast.
        shadowOf(view).getWebChromeClient().onJsAlert(view, url, "已提交", new JsResult(r -> confirmed[0] = true));
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());
        assertTrue(confirmed[0]);
    }

    @Test
    public void submitWithAPhotoUploadsItThenShowsTheResult() throws Exception {
        // The server later holds enterPage as the string "301".
        FeedbackSubmitActivity submit = Robolectric.buildActivity(FeedbackSubmitActivity.class,
                new Intent().putExtra("enterPage", 301L).putExtra("type", "pay")).setup().get();
        // Submitting with empty content only shows a toast.
        submit.findViewById(R.id.feedback_submit).performClick();
        assertEquals("请输入您要反馈的问题", ShadowToast.getTextOfLatestToast());

        submit.findViewById(R.id.feedback_add_photo).performClick();
        // The photo sheet's pick entry starts an ACTION_PICK intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.sheet_pick_photo).performClick();
        Intent pick = shadowOf(submit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/1");
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        // Registers these seven bytes as the stream behind the URI, so the upload reads them; the
        // download check at the end compares their length.
        shadowOf(submit.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg));
        // Returns the URI as a picker result would, which adds the photo to the list.
        shadowOf(submit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        RecyclerView photos = submit.findViewById(R.id.feedback_photo_list);
        // not drawn: ImageView.setImageURI needs java.io opened to Robolectric (surefire argLine)
        photos.setVisibility(View.GONE);
        // The list fills asynchronously; the button text "1/3" reports one photo out of at most
        // three.
        await(() -> photos.getAdapter().getItemCount() == 1);
        assertEquals("添加图片（1/3）", ((TextView) submit.findViewById(R.id.feedback_add_photo)).getText().toString());

        ((EditText) submit.findViewById(R.id.feedback_content)).setText(" 缴费没到账 ");
        // The content has spaces on both sides, and the server stores it without them.
        submit.findViewById(R.id.feedback_submit).performClick();
        // Submission is asynchronous, so next polls until the result screen is started.
        Intent result = next(submit);
        assertEquals(FeedbackResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("success", false));
        // The user's own question list is fetched to find the new question's id, because this
        // activity's result carries none.
        String mine = new OkHttpClient().newCall(new Request.Builder().url(url + "foundation/v1.1/mobile/api/question/myList")
                .header("Authorization", token).build()).execute().body().string();
        // The lazy ".*?" takes the first "id" in the body. For example, {"data":[{"id":12,...}]}
        // gives 12, which is then looked up on the server.
        Map<String, Object> held = FeedbackEndpoints.question(Long.parseLong(mine.replaceAll("^.*?\"id\":(\\d+).*$", "$1")));
        assertEquals("缴费没到账", held.get("content"));
        assertEquals("301", held.get("enterPage"));
        List<?> urls = (List<?>) held.get("questionImageUrls");
        assertEquals(1, urls.size());
        // Downloading the stored image URL must return as many bytes as were registered, which
        // shows the upload went through.
        assertEquals(jpeg.length, new OkHttpClient().newCall(new Request.Builder().url((String) urls.get(0)).build()).execute().body().bytes().length);

        FeedbackResultActivity done = Robolectric.buildActivity(FeedbackResultActivity.class, result).setup().get();
        // A successful result hides retry. Home starts MainActivity and finishes the result
        // screen.
        assertEquals(View.GONE, done.findViewById(R.id.feedback_result_retry).getVisibility());
        done.findViewById(R.id.feedback_result_home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        assertTrue(done.isFinishing());
    }

    @Test
    public void aRefusedSubmitOffersARetryAndOneWithoutPhotosOffersOne() throws Exception {
        // A token the server rejects makes the submission fail, with the login-expired text.
        SessionManager.getInstance().setUserName("expired");
        FeedbackSubmitActivity submit = Robolectric.buildActivity(FeedbackSubmitActivity.class,
                new Intent().putExtra("enterPage", 100L)).setup().get();
        ((EditText) submit.findViewById(R.id.feedback_content)).setText("无法登录");
        submit.findViewById(R.id.feedback_submit).performClick();
        Intent result = next(submit);
        assertFalse(result.getBooleanExtra("success", true));
        FeedbackResultActivity failed = Robolectric.buildActivity(FeedbackResultActivity.class, result).setup().get();
        assertEquals("登录已失效，请重新登录", ((TextView) failed.findViewById(R.id.feedback_result_text)).getText().toString());
        failed.findViewById(R.id.feedback_result_retry).performClick();
        Intent retry = shadowOf(failed).getNextStartedActivity();
        assertEquals(FeedbackSubmitActivity.class.getName(), retry.getComponent().getClassName());
        // The retry intent keeps the original enterPage, so the second attempt files under the
        // same page.
        assertEquals(100L, retry.getLongExtra("enterPage", 0));

        // The valid token is put back before the retried submission so that it succeeds.
        SessionManager.getInstance().setUserName(token);
        FeedbackSubmitActivity again = Robolectric.buildActivity(FeedbackSubmitActivity.class, retry).setup().get();
        ((EditText) again.findViewById(R.id.feedback_content)).setText("无法登录");
        again.findViewById(R.id.feedback_submit).performClick();
        Intent success = next(again);
        // A submission without photos goes to FeedbackSuccessActivity, carrying the server's
        // question as a CommentBean.
        CommentBean question = (CommentBean) success.getSerializableExtra("commentBean");
        assertEquals("无法登录", FeedbackEndpoints.question(question.getId()).get("content"));

        FeedbackSuccessActivity shown = Robolectric.buildActivity(FeedbackSuccessActivity.class, success).setup().get();
        // The success tip quotes the question number that the server assigned.
        assertTrue(((TextView) shown.findViewById(R.id.suc_tip)).getText().toString().contains("问题编号：" + question.getId()));
        shown.findViewById(R.id.submit_feedback_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's click debounce ends on the looper
        // Asking to add photos before any were taken shows a dialog instead of starting anything.
        assertTrue(message(ShadowDialog.getLatestDialog()).contains("请先拍摄照片"));
    }

    @Test
    public void historyMarksRepliesAndTheDetailTakesOneEvaluation() throws Exception {
        // One question stays without a reply. The other has four image URLs and a reply, so the
        // two history rows differ.
        long plain = ask("第一个问题", Collections.emptyList());
        long answered = ask("第二个问题", Arrays.asList(url + "files/a", url + "files/b", url + "files/c", url + "files/d"));
        FeedbackEndpoints.reply(answered, "已为您处理");
        FeedbackHistoryActivity history = Robolectric.buildActivity(FeedbackHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.history_list);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        // Without a measure and layout pass the RecyclerView binds no view holders, and
        // findViewHolderForAdapterPosition would return null.
        layout(list);
        // Position 0 is the answered question, as the id of the question it opens shows; only that
        // row displays the unread-reply mark.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.is_read).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.is_read).getVisibility());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(answered, (long) ((QuestionWithUser) open.getSerializableExtra("questionWithUser")).getId());

        FeedbackUserDetailActivity detail = Robolectric.buildActivity(FeedbackUserDetailActivity.class, open).setup().get();
        TextView text = detail.findViewById(R.id.question_content_text);
        await(() -> text.getText().toString().startsWith("第二个问题"));
        // Opening the detail marks the question as read on the server.
        assertEquals("1", FeedbackEndpoints.question(answered).get("isRead"));
        // With four images, the third image slot is shown.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.feedback_third_image).getVisibility());
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.reply_list)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.evaluation_container).getVisibility());
        // The first evaluation is stored as status "1". A second one, of the other kind, is
        // refused with a dialog and leaves the stored status unchanged.
        detail.findViewById(R.id.like_container).performClick();
        await(() -> detail.findViewById(R.id.evaluated_text).getVisibility() == View.VISIBLE);
        assertEquals("1", FeedbackEndpoints.question(answered).get("evaluationStatus"));
        detail.findViewById(R.id.dislike_container).performClick();
        await(() -> "您已评价过该问题".equals(message(ShadowDialog.getLatestDialog())));
        assertEquals("1", FeedbackEndpoints.question(answered).get("evaluationStatus"));
        // nothing to evaluate before a reply
        assertTrue(post("api/question/evaluation", "{\"id\":" + plain + ",\"evaluationStatus\":\"1\"}").contains("尚未答复"));
    }

    private FeedbackWebActivity web() {
        // Opens the answer page for 302; since url already ends in a slash, the built address
        // holds a double slash before "feedback".
        return Robolectric.buildActivity(FeedbackWebActivity.class,
                new Intent().putExtra("path", url + "/feedback/page/302")).setup().get();
    }

    private boolean marker(FeedbackWebActivity web, String path) {
        WebView view = web.findViewById(R.id.feedback_web_view);
        // Feeds the full URL to the web client as if the page had navigated to it, which is how
        // the page's links reach the activity.
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url + path);
    }

    /** The user's insured place, with the route table that serves it. */
    private void placeAt(String county) throws InterruptedException {
        // The route table must be downloaded before saveFavoriteLocation, so the test waits for
        // the download callback. The saved place uses fixed province and city values with the
        // given county and belongs to the account's user.
        boolean[] done = {false};
        new RouteManagerImpl().downloadRouteInfo(RuntimeEnvironment.getApplication(), url.substring(0, url.length() - 1), () -> done[0] = true);
        await(() -> done[0]);
        RouteEntity route = new RouteEntity();
        route.setProvince("贵州省");
        route.setCity("黔东南州");
        route.setCounty(county);
        FavoriteLocation place = new RouteManagerImpl().saveFavoriteLocation(RuntimeEnvironment.getApplication(), (Long) account.get("userId"), route);
        SessionManager.getInstance().setFavoriteLocation(place);
    }

    /** A question asked straight at the stand-in. */
    private long ask(String content, List<String> images) throws Exception {
        // Only the image list is serialised by Jackson. The content is pasted into the JSON as it
        // is, so it must hold no quotes or backslashes.
        String body = post("api/question/add", "{\"content\":\"" + content + "\",\"imageUrls\":"
                + new com.fasterxml.jackson.databind.ObjectMapper().writeValueAsString(images) + "}");
        // The greedy ".*" takes the last "id" in the body. For example, {"data":{"id":42}} gives
        // 42.
        return Long.parseLong(body.replaceAll(".*\"id\":(\\d+).*", "$1"));
    }

    private String post(String path, String json) throws Exception {
        // The path is relative to "foundation/v1.1/mobile/" and is sent with the account's token.
        // The body text is returned whatever the HTTP status is, so callers can check error
        // messages too.
        return new OkHttpClient().newCall(new Request.Builder().url(url + "foundation/v1.1/mobile/" + path).header("Authorization", token)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().body().string();
    }

    private static String get(String address) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(address).build()).execute().body().string();
    }

    private static String message(Dialog dialog) {
        // Returns null for a dialog with no standard message view, such as the phone sheet.
        TextView text = dialog.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }

    private static void confirm(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void layout(RecyclerView list) {
        // Lays the list out at an exact 1080 by 1920 size so that rows in that area are bound and
        // clickable.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static void click(RecyclerView list, int position) {
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static Intent next(Activity activity) throws InterruptedException {
        Intent[] next = {null};
        // The assignment inside the condition keeps the first Intent found. Later checks,
        // including the final assert in await, reuse it instead of taking another Intent off the
        // queue.
        await(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Tries for up to 1000 rounds of 10 ms, about 10 seconds, running the tasks queued on the
        // main looper each time. The condition is checked once more after the loop, so a timeout
        // ends in a failed assertion.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
