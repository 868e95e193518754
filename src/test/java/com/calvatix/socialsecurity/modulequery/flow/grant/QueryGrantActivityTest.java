/*
 * Tests QueryGrantActivity opened directly with pageType 6, with UserSession filled in beforehand
 * by session instead of through the home screen. Each test waits for both the summary and the
 * cycle text, then drives the year spinner. The helper shows waits until the list holds the
 * expected row count and its first row belongs to the chosen year.
 */
package com.calvatix.socialsecurity.modulequery.flow.grant;

import static com.calvatix.dolphin.module_route.RouteManagerImplTest.await;
import static com.calvatix.dolphin.module_route.RouteManagerImplTest.serverUrl;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvatix.socialsecurity.module_common.bean.MeBindWhoEntity;
import com.calvatix.socialsecurity.modulequery.R;
import com.calvatix.socialsecurity.modulequery.UserSession;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QueryGrantActivityTest {

    /**
     * Public and static so other tests can seed the same singleton. A null id leaves the session
     * unbound with no bind entity; a non-null id binds it with a fixed name and an "enc-"-prefixed
     * ID number.
     */
    public static void session(String token, String boundUserId) {
        UserSession s = UserSession.getInstance();
        s.setToken(token);
        s.setBaseUrl(serverUrl());
        s.setBound(boundUserId != null);
        MeBindWhoEntity who = new MeBindWhoEntity();
        who.setBindUserId(boundUserId);
        who.setUserName("王秀兰");
        who.setIdNumberEnc("enc-" + boundUserId);
        // The entity is always built but is stored only when bound.
        s.setBindWhoEntity(boundUserId == null ? null : who);
    }

    private QueryGrantActivity open() {
        // pageType 6 is the same extra the home's fourth category sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueryGrantActivity.class).putExtra("pageType", 6);
        return Robolectric.buildActivity(QueryGrantActivity.class, intent).setup().get();
    }

    private static String text(QueryGrantActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks the year in the spinner and waits for its rows. */
    private static void shows(QueryGrantActivity a, int year, int rows) throws Exception {
        // The spinner lists the current year first, so the position is the number of years back: a
        // year two before now selects position 2.
        RecyclerView list = a.findViewById(R.id.query_grant_record_list);
        ((Spinner) a.findViewById(R.id.query_grant_year_selector)).setSelection(Calendar.getInstance().get(Calendar.YEAR) - year);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The first row's month must start with year followed by 年, so a leftover list from
            // the previous year with the same row count does not pass. For zero rows, only the
            // count is checked.
            return list.getAdapter() != null && list.getChildCount() == rows && (rows == 0
                    || ((TextView) list.getChildAt(0).findViewById(R.id.pay_record_item_month)).getText().toString().startsWith(year + "年"));
        });
    }

    @Test
    public void showsCycleSummaryAndTheYearsPayouts() throws Exception {
        session("query-token-1", null);
        QueryGrantActivity a = open();
        // the summary and the cycle are two answers
        await(() -> text(a, R.id.query_grant_amount).endsWith("元") && text(a, R.id.query_grant_current_time).length() > 0);
        assertEquals("退休金发放", a.getTitle().toString());
        assertEquals("2025年", text(a, R.id.query_grant_current_time));
        assertEquals("3次", text(a, R.id.query_grant_way));
        // The amount is a decimal value followed by 元, and the way field is a count followed by 次.
        assertEquals("5491.0元", text(a, R.id.query_grant_amount));
        Spinner years = a.findViewById(R.id.query_grant_year_selector);
        // Eleven years are offered, with the current one first.
        assertEquals(11, years.getCount());
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), years.getItemAtPosition(0));
        shows(a, 2025, 2);
        // A year with no payouts gives an empty list rather than the empty page.
        shows(a, 2020, 0);
    }

    @Test
    public void boundPersonsPayouts() throws Exception {
        session("query-token-1", "102");
        QueryGrantActivity a = open();
        // the summary and the cycle are two answers
        await(() -> text(a, R.id.query_grant_amount).endsWith("元") && text(a, R.id.query_grant_current_time).length() > 0);
        // When bound, the cycle text shows year and month instead of the year alone.
        assertEquals("2025年6月", text(a, R.id.query_grant_current_time));
        shows(a, 2024, 1);
    }

    @Test
    public void notAuthenticatedShowsTheEmptyPage() throws Exception {
        // With this token, the activity shows the empty page container and hides the content
        // container.
        session("query-token-3", null);
        QueryGrantActivity a = open();
        await(() -> a.findViewById(R.id.query_grant_empty_page_container).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.query_grant_content_contaienr).getVisibility());
    }
}
