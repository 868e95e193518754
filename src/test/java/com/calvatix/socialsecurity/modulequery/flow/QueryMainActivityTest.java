/*
 * Robolectric tests for the query module's home screen. Each test routes through ARouter from a
 * blank host activity to "/query/main", takes the intent that routing started, and builds
 * QueryMainActivity from it. It then steps the main looper until the category list shows four
 * rows. From there the tests either click rows and buttons and check the next started intent, or
 * build the screen that opened and wait on that screen's own list. UserSession is a singleton that
 * all these activities share, so the relative checks read it after open returns.
 */
package com.calvatix.socialsecurity.modulequery.flow;

import static com.calvatix.dolphin.module_route.RouteManagerImplTest.await;
import static com.calvatix.dolphin.module_route.RouteManagerImplTest.serverUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation;
import com.calvatix.socialsecurity.module_common.bean.MeBindWhoEntity;
import com.calvatix.socialsecurity.modulequery.R;
import com.calvatix.socialsecurity.modulequery.UserSession;
import com.calvatix.socialsecurity.modulequery.flow.authenticate.QueryAuthActivity;
import com.calvatix.socialsecurity.modulequery.flow.grant.QueryGrantActivity;
import com.calvatix.socialsecurity.modulequery.flow.pay.QueryPayActivity;
import com.calvatix.stubs.server.AccountEndpoints;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueryMainActivityTest {

    /**
     * Opens the home with the default token and county. A null relative opens it for the signed-in
     * user; a non-null one also sets isRelative to true.
     */
    private QueryMainActivity open(MeBindWhoEntity relative) throws Exception {
        return open("query-token-1", "黄平县", relative);
    }

    /**
     * Navigation only records a started intent on the host's shadow. QueryMainActivity is then
     * built separately from that intent, so it receives exactly the extras that routing packed.
     */
    private QueryMainActivity open(String token, String county, MeBindWhoEntity relative) throws Exception {
        // A set-up plain activity serves as the navigation context. Without it there would be no
        // shadow to read the started intent from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FavoriteLocation place = new FavoriteLocation();
        place.setProvince("贵州省");
        place.setCity("黔东南州");
        place.setCounty(county);
        // The token goes in as Authorization, and the same server URL serves as both centerUrl and
        // route_url. When no relative is passed, bindRelative is given null.
        ARouter.getInstance().build("/query/main")
                .withString("Authorization", token)
                .withString("centerUrl", serverUrl())
                .withString("route_url", serverUrl())
                .withSerializable("select_location", place)
                .withBoolean("isRelative", relative != null)
                .withSerializable("bindRelative", relative)
                .navigation(host);
        // getNextStartedActivity consumes the intent it returns, so a second call yields the next
        // one, or null.
        Intent intent = shadowOf(host).getNextStartedActivity();
        QueryMainActivity main = Robolectric.buildActivity(QueryMainActivity.class, intent).setup().get();
        RecyclerView list = main.findViewById(R.id.query_main_categories);
        // frames (spinner selection, list layout) need the clock to move
        await(() -> {
            // Each pass moves the paused main looper 20 ms forward. Without this, posted
            // spinner-selection and layout callbacks would never run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // open returns only once the adapter is set and all four category rows are laid out,
            // so callers can click any index from 0 to 3 straight away.
            return list.getAdapter() != null && list.getChildCount() == 4;
        });
        return main;
    }

    @Test
    public void listsCategoriesAndOpensPayouts() throws Exception {
        // With no relative, the who-spinner holds two entries and the session stays unbound.
        QueryMainActivity main = open(null);
        assertEquals(2, ((Spinner) main.findViewById(R.id.query_main_who)).getCount());
        assertTrue(!UserSession.getInstance().isBound());
        ((RecyclerView) main.findViewById(R.id.query_main_categories)).getChildAt(3).performClick();
        // Index 3 starts QueryGrantActivity with pageType 6. The pay and help targets live in
        // another package, so they are checked by class name string, and help also carries
        // enterPage 401.
        Intent grant = shadowOf(main).getNextStartedActivity();
        assertEquals(QueryGrantActivity.class.getName(), grant.getComponent().getClassName());
        assertEquals(6, grant.getIntExtra("pageType", 0));
        main.findViewById(R.id.query_main_pay).performClick();
        assertEquals("com.calvatix.socialsecurity.xiajin.app.view.activity.pay.PayPremiumsActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.query_main_help).performClick();
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals("com.calvatix.socialsecurity.xiajin.app.view.activity.feedback.CustomerServiceActivity", help.getComponent().getClassName());
        assertEquals(401L, help.getLongExtra("enterPage", -1L));
        // Share starts a chooser rather than a named activity, so only the action is compared.
        main.findViewById(R.id.query_main_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
    }

    /** Opens the screen of the home's category at position and waits until it shows its rows. */
    private static <T extends Activity> T category(QueryMainActivity main, int position, Class<T> screen, int listId, int rows) throws Exception {
        ((RecyclerView) main.findViewById(R.id.query_main_categories)).getChildAt(position).performClick();
        // The row click must start exactly the given screen class. The screen is then built from
        // the captured intent so it sees the same extras, and the looper is stepped until its list
        // holds exactly rows children.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        RecyclerView list = a.findViewById(listId);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.getAdapter() != null && list.getChildCount() == rows;
        });
        return a;
    }

    /**
     * Reads a TextView inside a list row by id. The cast fails if the id names some other kind of
     * view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void pensionOpensThePayScreenWithTheStateAndTheRecords() throws Exception {
        // The token is issued for the account looked up by its ID number, so the pay screen shows
        // that account's data. The county passed here comes back as 参保地 in the state text.
        QueryMainActivity main = open(AccountEndpoints.issueToken(AccountEndpoints.find("110101199001011234")), "凯里市", null);
        // Index 0 opens QueryPayActivity, which is expected to show two record rows.
        QueryPayActivity pay = category(main, 0, QueryPayActivity.class, R.id.query_pay_record_list, 2);
        TextView state = pay.findViewById(R.id.query_pay_state);
        // The state text fills in independently of the list, so it gets its own wait after the
        // rows appear.
        await(() -> state.getText().length() > 0);
        assertEquals("养老保险", pay.getTitle().toString());
        // The state is three newline-joined lines: place, status and contribution level.
        assertEquals("参保地：凯里市\n参保状态：参保缴费\n缴费档次：200元", state.getText().toString());
        RecyclerView list = pay.findViewById(R.id.query_pay_record_list);
        // The first row holds the later month, so records are listed newest first; the second
        // row's person amount is checked as well.
        assertEquals("2025年3月", text(list.getChildAt(0), R.id.pay_record_item_month));
        assertEquals("2024年4月", text(list.getChildAt(1), R.id.pay_record_item_month));
        assertEquals("100", text(list.getChildAt(1), R.id.pay_record_item_person_amount));
    }

    @Test
    public void retirementAuthenticationOpensTheCycleAndTheRecords() throws Exception {
        QueryMainActivity main = open(AccountEndpoints.issueToken(AccountEndpoints.find("110101195501014321")), "黄平县", null);
        // Index 2 opens QueryAuthActivity with one row. That row reuses the pay record item ids:
        // the month field holds the date and the come-in field holds the result.
        QueryAuthActivity auth = category(main, 2, QueryAuthActivity.class, R.id.query_auth_record_list, 1);
        TextView cycle = auth.findViewById(R.id.query_auth_current_time);
        await(() -> cycle.getText().length() > 0);
        assertEquals("退休认证", auth.getTitle().toString());
        assertEquals("2025年", cycle.getText().toString());
        View row = ((RecyclerView) auth.findViewById(R.id.query_auth_record_list)).getChildAt(0);
        assertEquals("2025-03-02", text(row, R.id.pay_record_item_month));
        assertEquals("认证通过", text(row, R.id.pay_record_item_come_in_amount));
    }

    @Test
    public void openedForARelativeQueriesForThem() throws Exception {
        MeBindWhoEntity relative = new MeBindWhoEntity();
        relative.setRelativesId(102L);
        // A relative with id 102 selects spinner position 1 and binds UserSession. The bound user
        // id becomes the relative id as a string.
        QueryMainActivity main = open(relative);
        assertEquals(1, ((Spinner) main.findViewById(R.id.query_main_who)).getSelectedItemPosition());
        assertTrue(UserSession.getInstance().isBound());
        assertEquals("102", UserSession.getInstance().getBindWhoEntity().getBindUserId());
    }
}
