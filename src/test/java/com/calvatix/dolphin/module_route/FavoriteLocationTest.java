/*
 * Exercises RouteManagerImpl's favourite-location saving and FavoriteLocationDaoUtil's queries on
 * a Robolectric application, mostly for user 7. save() builds a route with a fixed province and
 * city plus the given county and route id, then saves it as user 7's favourite. The tests read the
 * result back through the DAO, whose user list comes back newest first.
 */
package com.calvatix.dolphin.module_route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calvatix.dolphin.module_route.database.dao.FavoriteLocationDaoUtil;
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation;
import com.calvatix.dolphin.module_route.database.entity.RouteEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoriteLocationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final RouteManagerImpl manager = new RouteManagerImpl();
    private final FavoriteLocationDaoUtil dao = new FavoriteLocationDaoUtil(app);

    private FavoriteLocation save(String county, Long routeId) throws InterruptedException {
        Thread.sleep(5); // distinct createTime
        RouteEntity route = new RouteEntity();
        route.setId(routeId);
        route.setProvince("贵州省");
        route.setCity("黔东南州");
        route.setCounty(county);
        return manager.saveFavoriteLocation(app, 7L, route);
    }

    @Test
    public void keepsTheThreeNewestPerUser() throws Exception {
        save("凯里市", null);
        save("黄平县", null);
        save("施秉县", null);
        assertEquals("剑河县", save("剑河县", null).getCounty());
        List<FavoriteLocation> kept = dao.queryByUserId(7L);
        assertEquals(3, kept.size());
        assertEquals("剑河县", kept.get(0).getCounty());
        assertEquals("黄平县", kept.get(2).getCounty());
        // a place already kept moves to the front; the other two stay
        save("施秉县", null);
        assertEquals(3, dao.queryByUserId(7L).size());
        assertEquals("施秉县", dao.queryLatest(7L).getCounty());
        // User 8 never saved anything, so the list and the three-entry limit are per user.
        assertTrue(dao.queryByUserId(8L).isEmpty());
    }

    @Test
    public void aNewPlaceReplacesTheLastRoutedFavourite() throws Exception {
        save("凯里市", 1L);
        assertEquals(Long.valueOf(1), dao.queryLastOne(7L).getRouteId());
        FavoriteLocation latest = save("黄平县", 6L);
        assertEquals("黄平县", latest.getCounty());
        assertEquals(Long.valueOf(6), dao.queryLastOne(7L).getRouteId());
        assertEquals(1, dao.queryByUserId(7L).size());
    }

    @Test
    public void queryLastOneIsTheNewestWithARoute() {
        insert("凯里市", 1L, 1000);
        insert("黄平县", 6L, 2000);
        insert("施秉县", null, 3000);
        assertEquals("黄平县", dao.queryLastOne(7L).getCounty());
    }

    /**
     * Inserts straight through the DAO, bypassing the manager. No trimming or replacing happens,
     * and createTime is exactly the given value.
     */
    private void insert(String county, Long routeId, long time) {
        FavoriteLocation location = new FavoriteLocation();
        location.setUserId(7L);
        location.setCounty(county);
        location.setRouteId(routeId);
        location.setCreateTime(new Date(time));
        dao.insertFavoriteLocation(location, 7L);
    }

    @Test
    public void deleteFavoriteLocationByRouteIdRemovesTheRoutesPlace() throws Exception {
        RouteEntity route = new RouteEntity();
        route.setId(5L);
        route.setProvince("贵州省");
        route.setCity("黔东南州");
        route.setCounty("凯里市");
        manager.saveRouteList(app, Collections.singletonList(route));
        save("凯里市", null);
        save("黄平县", null);
        manager.deleteFavoriteLocationByRouteId(app, 7L, 5L);
        List<FavoriteLocation> kept = dao.queryByUserId(7L);
        assertEquals(1, kept.size());
        assertEquals("黄平县", kept.get(0).getCounty());
    }
}
