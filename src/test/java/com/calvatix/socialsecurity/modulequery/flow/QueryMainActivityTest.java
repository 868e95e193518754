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
import android.widget.Spinner;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation;
import com.calvatix.socialsecurity.module_common.bean.MeBindWhoEntity;
import com.calvatix.socialsecurity.modulequery.R;
import com.calvatix.socialsecurity.modulequery.UserSession;
import com.calvatix.socialsecurity.modulequery.flow.grant.QueryGrantActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueryMainActivityTest {

    private QueryMainActivity open(MeBindWhoEntity relative) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FavoriteLocation place = new FavoriteLocation();
        place.setProvince("贵州省");
        place.setCity("黔东南州");
        place.setCounty("黄平县");
        ARouter.getInstance().build("/query/main")
                .withString("Authorization", "query-token-1")
                .withString("centerUrl", serverUrl())
                .withString("route_url", serverUrl())
                .withSerializable("select_location", place)
                .withBoolean("isRelative", relative != null)
                .withSerializable("bindRelative", relative)
                .navigation(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        QueryMainActivity main = Robolectric.buildActivity(QueryMainActivity.class, intent).setup().get();
        RecyclerView list = main.findViewById(R.id.query_main_categories);
        // frames (spinner selection, list layout) need the clock to move
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.getAdapter() != null && list.getChildCount() == 4;
        });
        return main;
    }

    @Test
    public void listsCategoriesAndOpensPayouts() throws Exception {
        QueryMainActivity main = open(null);
        assertEquals(2, ((Spinner) main.findViewById(R.id.query_main_who)).getCount());
        assertTrue(!UserSession.getInstance().isBound());
        ((RecyclerView) main.findViewById(R.id.query_main_categories)).getChildAt(3).performClick();
        Intent grant = shadowOf(main).getNextStartedActivity();
        assertEquals(QueryGrantActivity.class.getName(), grant.getComponent().getClassName());
        assertEquals(6, grant.getIntExtra("pageType", 0));
        main.findViewById(R.id.query_main_pay).performClick();
        assertEquals("com.calvatix.socialsecurity.xiajin.app.view.activity.pay.PayPremiumsActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.query_main_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void openedForARelativeQueriesForThem() throws Exception {
        MeBindWhoEntity relative = new MeBindWhoEntity();
        relative.setRelativesId(102L);
        QueryMainActivity main = open(relative);
        assertEquals(1, ((Spinner) main.findViewById(R.id.query_main_who)).getSelectedItemPosition());
        assertTrue(UserSession.getInstance().isBound());
        assertEquals("102", UserSession.getInstance().getBindWhoEntity().getBindUserId());
    }
}
