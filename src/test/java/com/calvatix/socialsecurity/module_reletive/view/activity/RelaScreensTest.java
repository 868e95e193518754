/*
 * Exercises the relative screens under Robolectric against the StubServer. These are the relatives
 * home with its two tabs, the contacts list, the main app's entry into the relatives service, and
 * the three result-page states. Screens are opened from intents produced by ARouter or by the app,
 * and open first asserts the target class. Relatives are added directly on the server with
 * addRelative before a screen loads them, and waits poll adapters or server counts because loading
 * is asynchronous.
 */
package com.calvatix.socialsecurity.module_reletive.view.activity;

import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation;
import com.calvatix.socialsecurity.module_reletive.state.RelativeState;
import static com.calvatix.socialsecurity.module_reletive.RelaTestSupport.addRelative;
import static com.calvatix.socialsecurity.module_reletive.RelaTestSupport.await;
import static com.calvatix.socialsecurity.module_reletive.RelaTestSupport.routed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.module_common.bean.MeBindWhoEntity;
import com.calvatix.socialsecurity.module_reletive.R;
import com.calvatix.socialsecurity.module_reletive.RelaTestSupport;
import com.calvatix.socialsecurity.module_reletive.adapter.WhoAddMeAdapter;
import com.calvatix.socialsecurity.module_reletive.state.RelativeState;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.PayJobsTest;
import com.calvatix.stubs.server.AccountEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RelaScreensTest {
    /**
     * Used as a relative's ID number in several tests; IdCardValidatorTest treats it as valid.
     */
    private static final String ID = "522601195803120045";

    /**
     * Fails with a class mismatch when the route or entry led somewhere else, before any activity
     * is built.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Returns null while the list has no adapter yet, so the waits check for that first.
     */
    private static RecyclerView.Adapter<?> adapter(Activity a, int list) {
        return ((RecyclerView) a.findViewById(list)).getAdapter();
    }

    @Test
    public void relativesHomeListsWhomIAddedAndWhoAddedMe() throws Exception {
        // Two seeded accounts: the first adds the second and one more person as relatives.
        String me = AccountEndpoints.issueToken(AccountEndpoints.find("110101199001011234"));
        String other = AccountEndpoints.issueToken(AccountEndpoints.find("110101195501014321"));
        addRelative(me, "李四", "110101195501014321");
        addRelative(me, "李建国", "522701196208251024");

        RelaSocialCardActivity home = open(RelaSocialCardActivity.class, routed("/rela/view/relaSocialCard", me));
        // The two adds produce exactly two rows in the first tab.
        await(() -> adapter(home, R.id.relative_member_list) != null && adapter(home, R.id.relative_member_list).getItemCount() == 2);
        assertEquals("继续添加", ((TextView) home.findViewById(R.id.go_on_add)).getText().toString());

        // 李四, logged in as his own account, sees 张三 who added him
        RelaSocialCardActivity theirs = open(RelaSocialCardActivity.class, routed("/rela/view/relaSocialCard", other));
        // the first tab's two loads (create, resume) land before the switch
        await(() -> adapter(theirs, R.id.relative_member_list) != null);
        // A fixed pause lets background responses arrive, and the idle then delivers them on the
        // main thread before the tab changes.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((TabLayout) theirs.findViewById(R.id.relative_member_type_tab)).getTabAt(1).select();
        RecyclerView list = theirs.findViewById(R.id.relative_member_list);
        await(() -> list.getAdapter() instanceof WhoAddMeAdapter && list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("张三", ((TextView) list.getChildAt(0).findViewById(R.id.rela_item_name)).getText().toString());
        // The add button is hidden on this tab.
        assertEquals(View.GONE, theirs.findViewById(R.id.go_on_add).getVisibility());
    }

    @Test
    public void contactsListAndDelete() throws Exception {
        // The test expects two contacts to be listed for a fresh token.
        ContactActivity contacts = open(ContactActivity.class, routed("/rela/view/contact", "contact-" + System.nanoTime()));
        RecyclerView list = contacts.findViewById(R.id.rela_contact_list);
        await(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        // The first row's action button deletes that contact, so the count falls to one.
        list.getChildAt(0).findViewById(R.id.rela_item_action).performClick();
        await(() -> list.getAdapter().getItemCount() == 1);
    }

    /** 我的 → 亲属社保卡, logged in with this ID number after adding these relatives: what it opens. */
    private static Intent relativesEntry(String idNumber, String name, String... relatives) throws Exception {
        // Logs in through PayJobsTest.login and adds each given relative under that token before
        // the main screen is built.
        Application app = RuntimeEnvironment.getApplication();
        String token = PayJobsTest.login(idNumber, name);
        for (String id : relatives) addRelative(token, "亲属", id);
        // commit writes synchronously, so the token is stored before MainActivity is created.
        app.getSharedPreferences("token_preference", 0).edit().putString("token", token).commit();
        SessionManager.getInstance().setLoggedIn(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen is used only after the session reports agreement.
        await(() -> SessionManager.getInstance().getAgreed());
        // The entry view appears only after the third tab's content has loaded.
        main.findViewById(com.calvatix.socialsecurity.xiajin.app.R.id.main_third_tab).performClick();
        int entry = com.calvatix.socialsecurity.xiajin.app.R.id.recognize_detail_container_first_check;
        await(() -> main.findViewById(entry) != null);
        // Clears the application's started list, so the wait sees only the entry's launch.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(entry).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theServiceClosedToTheSeededAccountShowsNoPermission() throws Exception {
        // For this seeded account the entry leads to the no-permission page, whose first content
        // view holds the message.
        NoPermissionActivity page = open(NoPermissionActivity.class, relativesEntry("110101198002025679", "王五"));
        assertEquals("您的账号暂未开通亲属代办服务",
                ((TextView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
    }

    @Test
    public void atTheAddLimitTheListStillOpens() throws Exception {
        // Five relatives are added before entering, and the list still opens and shows all five.
        RelaSocialCardActivity home = open(RelaSocialCardActivity.class, relativesEntry("110101196001011006", "赵六",
                "110101196001012009", "110101196001013001", "110101196001014004", "110101196001015007", ID));
        await(() -> adapter(home, R.id.relative_member_list) != null && adapter(home, R.id.relative_member_list).getItemCount() == 5);
    }

    /**
     * Opens the result page through ARouter with the member and a status. The tests use 0, 1 and 2
     * and expect the success, failure and audit layouts, each with its own buttons.
     */
    private static RecognizeResultActivity result(int status, AgentMember member) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/rela/view/recognizeResult").withSerializable("agentMember", member)
                .withInt("recognizeStutas", status).navigation(host);
        return open(RecognizeResultActivity.class, shadowOf(host).getNextStartedActivity());
    }

    /**
     * Activities started from an application context are recorded on the application's shadow, not
     * the page's.
     */
    private static Intent nextFromApp() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void successBindsThenOpensTheQueryForTheRelative() throws Exception {
        String me = "bind-" + System.nanoTime();
        // Called only for its effects: it rewrites the host file and runs a navigation; the intent
        // it returns is not used.
        routed("/rela/view/relaSocialCard", me);
        AgentMember member = new AgentMember();
        member.setBindUserId(addRelative(me, "张三", ID));
        member.setIdNumberEnc("enc");
        member.setUserName("张三");
        FavoriteLocation picked = new FavoriteLocation();
        picked.setCity("黔东南州");
        RelativeState.getInstance().setSelectedLocation(picked); // the add form's area picker sets it
        // The result page's intent carries no token, so the bind made under this token relies on
        // the extras kept here.
        RelaSocialCardActivity.keepExtras(new Intent().putExtra("Authorization", me).putExtra("centerUrl", RelaTestSupport.serverUrl()));
        RecognizeResultActivity done = result(0, member);
        // Opening the success page binds the member, which the server then counts as one relative.
        await(() -> RelaTestSupport.get("api/relatives/bindNumber", me).contains("\"data\":1"));

        RelaTestSupport.routeOutsideBuild("/query/main", "query");
        done.findViewById(R.id.success_return_query).performClick();
        Intent query = nextFromApp();
        assertTrue(query.getBooleanExtra("isRelative", false));
        MeBindWhoEntity bound = (MeBindWhoEntity) query.getSerializableExtra("bindRelative");
        // The bound id travels as a String in MeBindWhoEntity and as a number in AgentMember.
        assertEquals(String.valueOf(member.getBindUserId()), bound.getBindUserId());
        // The encoded ID comes from the member, and the city from the location held in
        // RelativeState.
        assertEquals("enc黔东南州", bound.getIdNumberEnc() + bound.getCity());
        assertTrue(done.isFinishing());
        // without a member the page still shows, with nothing to bind
        assertEquals(View.VISIBLE, result(0, null).findViewById(R.id.success_return_query).getVisibility());
    }

    @Test
    public void failureRetriesRecognitionAndClosesOnItsResult() throws Exception {
        // The retry button navigates to the recognize route, which this registers as a plain
        // Activity.
        RelaTestSupport.routeOutsideBuild("/recognize/activity/main", "recognize");
        routed("/rela/view/relaSocialCard", "fail");
        AgentMember member = new AgentMember();
        member.setUserName("张三");
        RecognizeResultActivity failed = result(1, member);
        failed.findViewById(R.id.failed_goto_recognize).performClick();
        ShadowActivity.IntentForResult retry = shadowOf(failed).getNextStartedActivityForResult();
        assertEquals(1564, retry.requestCode);
        assertEquals("张三", ((AgentMember) retry.intent.getSerializableExtra("agentMember")).getUserName());
        assertFalse(failed.isFinishing());
        // A successful retry result copies voiceOpen into RelativeState and closes the failure
        // page.
        shadowOf(failed).receiveResult(retry.intent, Activity.RESULT_OK, new Intent().putExtra("voiceOpen", true));
        assertTrue(RelativeState.getInstance().getVoiceOpen());
        assertTrue(failed.isFinishing());

        // The return button starts a screen whose centerUrl is the current server URL.
        result(1, member).findViewById(R.id.return_main).performClick();
        assertEquals(RelaTestSupport.serverUrl(), nextFromApp().getStringExtra("centerUrl"));
    }

    @Test
    public void auditReturnsToTheRelativesHome() {
        // Status 2 shows the audit layout, and its button returns to RelaSocialCardActivity.
        result(2, new AgentMember()).findViewById(R.id.commitaudit_return_relative).performClick();
        assertEquals(RelaSocialCardActivity.class.getName(), nextFromApp().getComponent().getClassName());
    }
}
