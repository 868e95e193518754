/*
 * Drives the integrated query flow under Robolectric, where tapping a tile opens
 * QueryDetailActivity with an siType extra, or AdditionInfoActivity to collect extra fields first.
 * signIn and session point every service host at serverUrl(), download route data, and install a
 * user and favorite location in SessionManager. These helpers are public, as are next and
 * dialogText, so other tests reuse them. The tests follow started intents by hand, building each
 * next activity from the captured Intent. They check records, form validation, error dialogs and
 * the offline path.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.query;

import static com.calvatix.dolphin.module_route.RouteManagerImplTest.await;
import static com.calvatix.dolphin.module_route.RouteManagerImplTest.serverUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvatix.dolphin.module_route.RouteManagerImpl;
import com.calvatix.dolphin.module_route.database.entity.RouteEntity;
import com.calvatix.socialsecurity.module_common.CommonUtilsKt;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.AdditionInfo;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.stubs.server.AccountEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

/** Integrated query: tiles → user check → route check → extra-info form or the detail (records). */
@RunWith(RobolectricTestRunner.class)
public class IntegratedQueryActivityTest {

    /** A new stand-in account signed in at 黄平县 (routes downloaded); returns it. */
    public static Map<String, Object> signIn(String idNumber, String name) throws Exception {
        // Defaults the county to the one most tests sign in at.
        return signIn(idNumber, name, "黄平县");
    }

    private static Map<String, Object> signIn(String idNumber, String name, String county) throws Exception {
        // The account is created with no phone or password, since only ID number and name are used
        // here; the map is returned so a test can alter it, as the bind-status test does.
        Map<String, Object> account = AccountEndpoints.addUser(idNumber, null, name, null);
        session(AccountEndpoints.issueToken(account), (Long) account.get("userId"), name, county);
        return account;
    }

    public static void session(String token, Long userId, String name) throws Exception {
        session(token, userId, name, "黄平县");
    }

    private static void session(String token, Long userId, String name, String county) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ArrayMap<String, String> hosts = new ArrayMap<>();
        // Every listed host key maps to serverUrl(), so all service calls go to the one local
        // server. The host file is written before the route download that depends on it.
        for (String k : ("society-app-server,society-websocket-server,society-image-server,static-resource-server,static-app-server,"
                + "app-update-server,sms-server,file-server,security-public-key-url,security-log-server").split(",")) {
            hosts.put(k, serverUrl());
        }
        CommonUtilsKt.writeServerHostFile(hosts);
        // The one-element array lets the callback lambda set a flag; awaiting it ensures route
        // data exists before the favorite location is saved from it.
        boolean[] done = {false};
        new RouteManagerImpl().downloadRouteInfo(app, serverUrl(), () -> done[0] = true);
        await(() -> done[0]);
        UserInfo user = new UserInfo();
        user.setUserId(userId);
        user.setUserName(name);
        // idNumberEnc gets a fixed non-empty value and no plain idNumber is set; the token goes in
        // through setUserName.
        user.setIdNumberEnc("enc");
        SessionManager.getInstance().setUserInfo(user);
        SessionManager.getInstance().setUserName(token);
        // The place is saved as userId's favorite location through RouteManagerImpl and then
        // installed in the session, so the query screens see a chosen province, city and county.
        RouteEntity place = new RouteEntity();
        place.setProvince("贵州省");
        place.setCity("黔东南州");
        place.setCounty(county);
        SessionManager.getInstance().setFavoriteLocation(new RouteManagerImpl().saveFavoriteLocation(app, userId, place));
    }

    public static Intent next(Activity activity) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's click debounce reset
        Intent[] next = {null};
        // getNextStartedActivity removes the intent it returns, so the first non-null result is
        // held in next[0], and the check short-circuits on it instead of polling again and losing
        // it.
        await(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The message of the latest message dialog (not the progress one), once it shows. */
    public static String dialogText() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // A progress dialog may be the latest one first; requiring an AlertDialog that is showing
        // waits past it to the message dialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The generated form nests its rows inside the first child of generated_container, and row i
     * holds its input as its first child. Row 0 is the name field here, as the validation test
     * shows.
     */
    private static EditText field(Activity form, int i) {
        ViewGroup fields = (ViewGroup) ((ViewGroup) form.findViewById(R.id.generated_container)).getChildAt(0);
        return (EditText) ((ViewGroup) fields.getChildAt(i)).getChildAt(0);
    }

    @Test
    public void tilesOpenTheDetailOrTheFormFirst() throws Exception {
        signIn("522601197001010011", "赵刚");
        IntegratedQueryActivity query = Robolectric.buildActivity(IntegratedQueryActivity.class).setup().get();
        query.findViewById(R.id.query_pension_container).performClick();
        Intent detail = next(query);
        assertEquals(QueryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("养老保险", detail.getStringExtra("siType"));

        // The medical tile has not been checked yet for this account, so it starts the extra-info
        // form rather than the detail.
        query.findViewById(R.id.query_medicine_container).performClick();
        Intent formIntent = next(query);
        assertEquals(AdditionInfoActivity.class.getName(), formIntent.getComponent().getClassName());
        AdditionInfoActivity form = Robolectric.buildActivity(AdditionInfoActivity.class, formIntent).setup().get();
        field(form, 1).setText("GZ5226220011");
        form.findViewById(R.id.action_submit_form).performClick();
        Intent medical = next(form);
        assertEquals("医疗保险", medical.getStringExtra("siType"));
        // A successful submit starts the detail with the medical siType and finishes the form.
        assertTrue(form.isFinishing());
        // the insured person's records of that type
        RecyclerView records = Robolectric.buildActivity(QueryDetailActivity.class, medical).setup().get().findViewById(R.id.my_pay_list);
        await(() -> records.getAdapter() != null);
        // Exactly one record of that type is expected for this account once the list's adapter is
        // set.
        assertEquals(1, records.getAdapter().getItemCount());

        // the check passed is remembered: the detail opens directly now
        query.findViewById(R.id.query_medicine_container).performClick();
        assertEquals(QueryDetailActivity.class.getName(), next(query).getComponent().getClassName());

        // The retired tile passes its own siType to the next screen.
        query.findViewById(R.id.query_retired_container).performClick();
        assertEquals("退休认证", next(query).getStringExtra("siType"));
    }

    @Test
    public void aKailiUsersPensionOpensHisRecords() throws Exception {
        // With a different ID number and county, the pension tile opens a detail listing two
        // records. The county goes through the private signIn overload.
        signIn("110101199001011234", "张三", "凯里市");
        IntegratedQueryActivity query = Robolectric.buildActivity(IntegratedQueryActivity.class).setup().get();
        query.findViewById(R.id.query_pension_container).performClick();
        Intent detail = next(query);
        assertEquals(QueryDetailActivity.class.getName(), detail.getComponent().getClassName());
        RecyclerView records = Robolectric.buildActivity(QueryDetailActivity.class, detail).setup().get().findViewById(R.id.my_pay_list);
        await(() -> records.getAdapter() != null);
        assertEquals(2, records.getAdapter().getItemCount());
    }

    @Test
    public void theFormChecksTheNameAndTheServerTheFields() throws Exception {
        signIn("522601197001010011", "赵刚");
        IntegratedQueryActivity query = Robolectric.buildActivity(IntegratedQueryActivity.class).setup().get();
        query.findViewById(R.id.query_medicine_container).performClick();
        AdditionInfoActivity form = Robolectric.buildActivity(AdditionInfoActivity.class, next(query)).setup().get();
        View submit = form.findViewById(R.id.action_submit_form);
        // Name checks run locally first: a Latin name is rejected as illegal and an empty one as
        // missing, each by toast. Only a valid name lets the server compare the fields, and its
        // mismatch answer comes as a dialog while the form stays open.
        field(form, 0).setText("abc");
        submit.performClick();
        assertEquals("请输入合法的姓名", ShadowToast.getTextOfLatestToast());
        field(form, 0).setText("");
        submit.performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        field(form, 0).setText("赵刚");
        field(form, 1).setText("GZ0000");
        submit.performClick();
        assertEquals("补充信息与参保信息不符", dialogText());
        assertTrue(!form.isFinishing());
    }

    @Test
    public void aRetirementCheckWithoutABindStatusOpensTheDetail() throws Exception {
        // Removing userDeviceBindStatus from the account map before the tap checks that a missing
        // bind status still leads to the detail. The final idle runs pending main-thread work
        // inside the test.
        signIn("522601197001010011", "赵刚").remove("userDeviceBindStatus");
        IntegratedQueryActivity query = Robolectric.buildActivity(IntegratedQueryActivity.class).setup().get();
        query.findViewById(R.id.query_retired_container).performClick();
        assertEquals("退休认证", next(query).getStringExtra("siType"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anEmptyRuleListOpensAnEmptyForm() throws Exception {
        signIn("522601197001010011", "赵刚");
        // With an empty additionRules list, generated_container gets no children at all, so
        // field() cannot be used on such a form.
        AdditionInfoActivity form = Robolectric.buildActivity(AdditionInfoActivity.class,
                new Intent().putExtra("additionRules", new ArrayList<AdditionInfo>())).setup().get();
        assertEquals(0, ((ViewGroup) form.findViewById(R.id.generated_container)).getChildCount());
    }

    @Test
    public void notInsuredForTheTypeOrOfflineShowsWhy() throws Exception {
        // This account has no medical insurance at the chosen place, so the medical tile shows the
        // not-insured dialog instead of starting anything.
        signIn("522601198807150017", "李明");
        IntegratedQueryActivity query = Robolectric.buildActivity(IntegratedQueryActivity.class).setup().get();
        query.findViewById(R.id.query_medicine_container).performClick();
        assertEquals("未查询到您在该地区的参保信息", dialogText());

        // With the active network cleared, a newly created query screen shows the hint dialog at
        // once, and its single button finishes the activity.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        IntegratedQueryActivity offline = Robolectric.buildActivity(IntegratedQueryActivity.class).setup().get();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您的网络状况不佳，请检查后重试", ((TextView) dialog.findViewById(R.id.dialog_hint_text)).getText().toString());
        dialog.findViewById(R.id.dialog_single_button).performClick();
        assertTrue(offline.isFinishing());
    }

    @Test
    public void detailShowsTheRecordsOfItsType() throws Exception {
        // session is called directly with a fixed token and user id 101, so no account is created
        // through AccountEndpoints.
        session("query-token-1", 101L, "王建国");
        Intent pension = new Intent().putExtra("siType", "退休金发放");
        QueryDetailActivity detail = Robolectric.buildActivity(QueryDetailActivity.class, pension).setup().get();
        RecyclerView list = detail.findViewById(R.id.my_pay_list);
        await(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        // The title shows the siType extra unchanged.
        assertEquals("退休金发放", ((TextView) detail.findViewById(R.id.common_action_title)).getText().toString());

        Intent medical = new Intent().putExtra("siType", "医疗保险");
        QueryDetailActivity empty = Robolectric.buildActivity(QueryDetailActivity.class, medical).setup().get();
        await(() -> ((RecyclerView) empty.findViewById(R.id.my_pay_list)).getAdapter() != null);
        // A type with no records shows pay_empty_data_container once the adapter is set.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.pay_empty_data_container).getVisibility());
    }
}
