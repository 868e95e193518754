/*
 * Tests route download and lookups in RouteManagerImpl against the server from StubServer, under
 * Robolectric. download() starts the download with a completion callback and spins the main looper
 * through await until the callback fires. The static helpers are also used by the
 * favourite-location and location-picker tests.
 */
package com.calvatix.dolphin.module_route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.calvatix.dolphin.module_route.database.entity.RouteEntity;
import com.calvatix.stubs.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RouteManagerImplTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final RouteManagerImpl manager = new RouteManagerImpl();

    /**
     * Drops the last character of StubServer's base URL. The first test expects downloaded routes
     * to carry exactly this trimmed string as their route URL.
     */
    public static String serverUrl() {
        String url = StubServer.start().baseUrl();
        return url.substring(0, url.length() - 1);
    }

    /**
     * Polls up to 1000 times, idling the main looper and sleeping 10 ms each round. That gives
     * roughly ten seconds at most before the final assertion fails.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static void download(Application app) throws InterruptedException {
        // A one-element array lets the lambda set the flag, because captured locals must be
        // effectively final.
        boolean[] done = {false};
        new RouteManagerImpl().downloadRouteInfo(app, serverUrl(), () -> done[0] = true);
        await(() -> done[0]);
    }

    @Test
    public void downloadReplacesTheTableThenLooksUpByPlaceAndCondition() throws Exception {
        RouteEntity stale = new RouteEntity();
        stale.setId(99L);
        // A row saved before the download must be gone afterwards, which shows that the download
        // replaces the table rather than merging into it.
        manager.saveRouteList(app, Collections.singletonList(stale));
        download(app);

        assertNull(manager.loadRouteInfoByRouteId(app, 99L));
        assertEquals(6, manager.loadRouteByPlace(app, 1L, "贵州省", "黔东南州", "凯里市", false).size());
        // The condition lookup for 凯里市 with "0" and "2" returns exactly one route, and that route
        // needs a check.
        List<RouteEntity> check = manager.loadRouteByCondition(app, "贵州省", "黔东南州", "凯里市", "0", "2", false);
        assertEquals(1, check.size());
        assertEquals("1", check.get(0).getNeedCheck());
        assertEquals(serverUrl(), check.get(0).getRouteUrl());
        assertEquals("都匀市", manager.loadRouteInfoByRouteId(app, 8L).getCounty());
    }

    @Test
    public void lookupsOfAPlaceWithoutRoutesOrWithMissingPartsAreEmpty() throws Exception {
        download(app);
        assertTrue(manager.loadRouteByPlace(app, 1L, "云南省", "昆明市", "盘龙区", false).isEmpty());
        assertTrue(manager.loadRouteByCondition(app, "贵州省", "黔南州", "都匀市", "2", "0", false).isEmpty());
        // A null county gives an empty result rather than a lookup on the rest of the place.
        assertTrue(manager.loadRouteByPlace(app, 1L, "贵州省", "黔东南州", null, false).isEmpty());
        // no favourite yet: no place to look up
        assertTrue(manager.loadRouteUrlWithLastLocation(app, 3L, "0", "0").isEmpty());
    }

    @Test
    public void theDefaultLocationReplacesTheGivenPlace() throws Exception {
        download(app);
        // With the final flag true, the empty place given here is ignored and the default location
        // is used, which still finds six routes.
        assertEquals(6, manager.loadRouteByPlace(app, 1L, "", "", "", true).size());
        // Here too the given place is replaced, so asking for 五华区 returns route 2.
        assertEquals(Long.valueOf(2), manager.loadRouteByCondition(app, "云南省", "昆明市", "五华区", "0", "1", true).get(0).getId());
    }

    @Test
    public void routeOfTheLatestFavouriteLocation() throws Exception {
        download(app);
        RouteEntity place = new RouteEntity();
        place.setProvince("贵州省");
        place.setCity("黔南州");
        place.setCounty("都匀市");
        // User 4's only favourite is 都匀市, so the lookup by the last location resolves to route 9.
        manager.saveFavoriteLocation(app, 4L, place);
        List<RouteEntity> routes = manager.loadRouteUrlWithLastLocation(app, 4L, "1", "1");
        assertEquals(Long.valueOf(9), routes.get(0).getId());
    }
}
