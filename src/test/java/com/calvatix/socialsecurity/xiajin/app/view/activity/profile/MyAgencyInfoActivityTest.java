/*
 * Drives the agency-info screen and its member adapter under Robolectric. The first test uses
 * PayJobsTest helpers to log in and add two members. It then creates two 200 payment orders over
 * HTTP for one member and marks one of them paid. Finally it checks the screen's count and sum,
 * switches tab and searches by name. The second test binds one adapter row, rebinds it with a
 * member lacking authTime, and checks that the row keeps no text from the earlier bind.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.profile;

import static com.calvatix.socialsecurity.xiajin.app.view.activity.pay.PayJobsTest.addMember;
import static com.calvatix.socialsecurity.xiajin.app.view.activity.pay.PayJobsTest.await;
import static com.calvatix.socialsecurity.xiajin.app.view.activity.pay.PayJobsTest.login;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.AgentMemberAdapter;
import com.calvatix.stubs.server.PayEndpoints;
import com.calvatix.stubs.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class MyAgencyInfoActivityTest {
    @Test
    public void summaryTabsAndExactSearch() throws Exception {
        String token = login("110101199001011234", "张三");
        addMember("1", "00", "522601195803120045", "王芳");
        addMember("0", "1", "522601198807150017", "李明");
        String api = StubServer.start().baseUrl() + "foundation/v1.1/mobile/api/";
        OkHttpClient http = new OkHttpClient();
        String members = http.newCall(new Request.Builder().url(api + "agentUserInfos?agentType=0").header("Authorization", token).build()).execute().body().string();
        // The greedy leading .* makes the capture the last "userId" in the body, and replaceAll
        // rewrites the whole body to just those digits, so id is that single member's number.
        String id = members.replaceAll(".*\"userId\":(\\d+).*", "$1");
        // Two identical orders are posted so that one can be marked paid and one left unpaid; the
        // asserts can then tell whether unpaid orders leak into the list or the sum.
        for (int i = 0; i < 2; i++) {
            http.newCall(new Request.Builder().url(api + "applyPay").header("Authorization", token).post(RequestBody.create(MediaType.parse("application/json"),
                    "{\"payMoney\":200,\"insuranceType\":\"1\",\"agentUserId\":" + id + "}")).build()).execute().close();
        }
        // only the paid one of the two orders is listed and summed
        PayEndpoints.orders().get(PayEndpoints.orders().size() - 2).put("status", "paid");

        MyAgencyInfoActivity screen = Robolectric.buildActivity(MyAgencyInfoActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.pull_refresh);
        // The list loads asynchronously; waiting for exactly one row shows that the unpaid order
        // is filtered out, not merely that loading finished.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // One paid order at payMoney 200 gives a count of 1 and a sum of 200; counting the unpaid
        // order too would give 2 and 400.
        assertEquals("1", ((TextView) screen.findViewById(R.id.recognize_target_action_authenticate_self)).getText().toString());
        assertEquals("200", ((TextView) screen.findViewById(R.id.reset_origin_phone)).getText().toString());

        ((TabLayout) screen.findViewById(R.id.reset_action_forget_password)).getTabAt(1).select();
        // Search matches whole names only: the first character alone of a two-character name
        // yields 0 rows, while the full name yields 1.
        EditText search = screen.findViewById(R.id.reset_input_captcha);
        search.setText("李");
        assertEquals(0, list.getAdapter().getItemCount());
        search.setText("李明");
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aRowWithoutAuthTimeKeepsNoEarlierIdNumber() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<AgentMember> members = new ArrayList<>();
        members.add(member("2019-05-01", "522601195803120045"));
        // onMemberClick is overridden with an empty body only so the adapter can be built here;
        // clicks are not under test.
        AgentMemberAdapter adapter = new AgentMemberAdapter(activity, members, true) {
            @Override
            public void onMemberClick(AgentMember member) {
            }
        };
        RecyclerView list = new RecyclerView(activity);
        // With no item animator, notifyItemChanged rebinds the same ViewHolder rather than a
        // separate change holder. The second bind therefore lands on the view that already shows
        // the first member.
        list.setItemAnimator(null);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        layout(list);
        // The first member had an authTime and this one has null, so any text the first bind left
        // in member_id_number_new would still show here.
        members.set(0, member(null, "522601198807150017"));
        adapter.notifyItemChanged(0);
        layout(list);
        assertEquals("522601198807150017", ((TextView) list.getChildAt(0).findViewById(R.id.member_id_number)).getText().toString());
        assertEquals("", ((TextView) list.getChildAt(0).findViewById(R.id.member_id_number_new)).getText().toString());
    }

    /**
     * Forces a measure and layout at exactly 1000 by 1000 pixels so the list creates and binds its
     * child views before getChildAt reads them.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
    }

    /**
     * Only authTime and idNumber are set; every other field keeps its AgentMember default.
     */
    private static AgentMember member(String authTime, String idNumber) {
        AgentMember member = new AgentMember();
        member.setAuthTime(authTime);
        member.setIdNumber(idNumber);
        return member;
    }
}
