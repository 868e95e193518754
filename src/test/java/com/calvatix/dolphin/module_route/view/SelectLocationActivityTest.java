/*
 * Drives SelectLocationActivity under Robolectric. open() navigates through ARouter from a plain
 * host activity, takes the intent that was started, and builds the picker from it with user 5's
 * token, the StubServer URL and the user. The tests click list items as they appear, waiting
 * through the shared polling helper, and then read the picker's result code and its
 * selectedLocation extra.
 */
package com.calvatix.dolphin.module_route.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calvatix.dolphin.module_route.R;
import com.calvatix.dolphin.module_route.RouteManagerImplTest;
import com.calvatix.dolphin.module_route.RouteModule;
import com.calvatix.dolphin.module_route.database.dao.FavoriteLocationDaoUtil;
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectLocationActivityTest {

    private SelectLocationActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfo user = new UserInfo();
        user.setUserId(5L);
        ARouter.getInstance().build("/route/view/selectLocation")
                .withString("Authorization", "token-5")
                .withString("baseUrl", RouteManagerImplTest.serverUrl())
                .withSerializable("currentUser", user)
                .navigation(host, 17);
        // Under Robolectric the start is only recorded on the host's shadow. The picker is
        // therefore built separately from the recorded intent, extras included.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SelectLocationActivity.class, intent).setup().get();
    }

    /** Waits for the item, then clicks it; a null name only waits for the first list. */
    private void pick(ListView list, String name) throws InterruptedException {
        // Each level fills in only after it loads, so clicking without this wait could hit the
        // previous level's list.
        RouteManagerImplTest.await(() -> name == null ? list.getCount() > 0 : indexOf(list, name) >= 0);
        if (name == null) return;
        int i = indexOf(list, name);
        // performItemClick takes a view, a position and an id; here the id is simply the position.
        list.performItemClick(null, i, i);
    }

    private static int indexOf(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) return i;
        }
        return -1;
    }

    private FavoriteLocation result(SelectLocationActivity picker) {
        // Fails unless the picker set result code 9489, then returns the chosen location from the
        // selectedLocation extra.
        assertEquals(9489, shadowOf(picker).getResultCode());
        return (FavoriteLocation) shadowOf(picker).getResultIntent().getSerializableExtra("selectedLocation");
    }

    @Test
    public void picksLevelByLevelAndReturnsTheArea() throws Exception {
        SelectLocationActivity picker = open();
        ListView list = picker.findViewById(R.id.route_area_list);
        pick(list, "贵州省");
        pick(list, "黔东南州");
        pick(list, "黄平县");
        FavoriteLocation chosen = result(picker);
        assertEquals("贵州省黔东南州黄平县", chosen.getProvince() + chosen.getCity() + chosen.getCounty());
        // Picking also stores the choice as user 5's newest favourite and as RouteModule's current
        // favourite.
        assertEquals("黄平县", new FavoriteLocationDaoUtil(picker).queryLatest(5L).getCounty());
        assertEquals("黄平县", RouteModule.getInstance().getFavoriteLocation().getCounty());
    }

    @Test
    public void findsAnAreaByName() throws Exception {
        SelectLocationActivity picker = open();
        // The first list has to be loaded before searching. Search results are full names joined
        // by spaces, which is why the full three-part name is picked.
        pick(picker.findViewById(R.id.route_area_list), null);
        ((EditText) picker.findViewById(R.id.route_search_input)).setText("都匀");
        picker.findViewById(R.id.route_search_button).performClick();
        pick(picker.findViewById(R.id.route_area_list), "贵州省 黔南州 都匀市");
        assertEquals("都匀市", result(picker).getCounty());
    }
}
