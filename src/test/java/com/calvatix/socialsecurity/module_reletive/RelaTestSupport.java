/*
 * Helpers shared by the relative-module tests. They point every server host at the StubServer,
 * wait on the main looper, add relatives by calling the server directly, register plain-Activity
 * routes for ARouter groups that are not registered, and capture the Intent a route starts. Most
 * helpers call serverUrl, and every call rewrites the host file, so tests need no setup step of
 * their own before using them.
 */
package com.calvatix.socialsecurity.module_reletive;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.util.ArrayMap;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation;
import com.calvatix.socialsecurity.module_common.CommonUtilsKt;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.stubs.server.StubServer;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The stand-in as every server host, routes of modules outside this build, and waiting. */
public final class RelaTestSupport {
    /**
     * The comma-joined host keys that serverUrl writes; this is the same set CommonUtilsTest
     * round-trips through the host file.
     */
    public static final String KEYS = "society-app-server,society-websocket-server,society-image-server,static-resource-server,"
            + "static-app-server,app-update-server,sms-server,file-server,security-public-key-url";

    public static String serverUrl() {
        String url = StubServer.start().baseUrl();
        // Drops the last character of baseUrl, so callers can append paths that begin with "/", as
        // in "/foundation/...".
        url = url.substring(0, url.length() - 1);
        ArrayMap<String, String> hosts = new ArrayMap<>();
        for (String k : KEYS.split(",")) hosts.put(k, url);
        CommonUtilsKt.writeServerHostFile(hosts);
        return url;
    }

    /**
     * Polls up to 1000 times: drain the main looper, then sleep 10 ms, which allows about 10 s.
     * The supplier is evaluated once more for the final assert, which fails the test if the
     * condition never became true.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            // Idling runs callbacks posted to the main thread, for example responses that
            // background work hands back to the UI.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Adds a relative for token straight at the stand-in; returns its bindUserId. */
    public static long addRelative(String token, String name, String idNumber) throws Exception {
        // The JSON is built by string concatenation, so name and idNumber must not contain quotes
        // or backslashes. The remark is always the same fixed value.
        String json = "{\"userName\":\"" + name + "\",\"idNumber\":\"" + idNumber + "\",\"remark\":\"父亲\"}";
        String body = new OkHttpClient().newCall(new Request.Builder().url(serverUrl() + "/foundation/v1.1/mobile/api/relatives")
                .header("Authorization", token).post(RequestBody.create(MediaType.parse("application/json"), json)).build())
                .execute().body().string();
        // Expects a body shaped like {"data":{"bindUserId":n}}. Casting through Number accepts
        // either the Integer or the Long that Jackson may produce for n.
        return ((Number) ((Map<?, ?>) new ObjectMapper().readValue(body, Map.class).get("data")).get("bindUserId")).longValue();
    }

    /** Where a route's module is outside this build, lets it resolve to a plain Activity. */
    @SuppressWarnings("unchecked")
    public static void routeOutsideBuild(String path, String group) throws Exception {
        // Reaches by reflection into ARouter's static Warehouse registry, where group and route
        // tables are kept.
        Class<?> warehouse = Class.forName("com.alibaba.android.arouter.core.Warehouse");
        Field groups = warehouse.getDeclaredField("groupsIndex");
        groups.setAccessible(true);
        // If the group is already indexed, its real routes exist and are left untouched. Otherwise
        // the path is mapped directly to a plain Activity route with no extras and no priority.
        if (((Map<String, ?>) groups.get(null)).containsKey(group)) return;
        Field routes = warehouse.getDeclaredField("routes");
        routes.setAccessible(true);
        ((Map<String, RouteMeta>) routes.get(null)).put(path, RouteMeta.build(RouteType.ACTIVITY, Activity.class, path, group, null, -1, Integer.MIN_VALUE));
    }

    /** The intent ARouter starts for path with the given extras, from a plain host. */
    public static Intent routed(String path, String token) {
        // navigation is given an Activity context, so the started intent is recorded on this
        // host's shadow rather than on the application's.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfo user = new UserInfo();
        user.setUserId(7L);
        FavoriteLocation place = new FavoriteLocation();
        place.setProvince("贵州省");
        place.setCity("黔东南州");
        place.setCounty("凯里市");
        // Supplies the extras the relative screens expect: center URL, token, a current user with
        // id 7, a selected location and voiceOpen false.
        Postcard card = ARouter.getInstance().build(path).withString("centerUrl", serverUrl())
                .withString("Authorization", token).withSerializable("currentUser", user)
                .withSerializable("select_location", place).withBoolean("voiceOpen", false);
        card.navigation(host);
        // Returns null if ARouter started nothing, for example when the path has no route.
        return shadowOf(host).getNextStartedActivity();
    }

    /** A GET at the stand-in as token, the answer's text. */
    public static String get(String path, String token) {
        // IOException is rethrown unchecked so that get can be called inside the BooleanSupplier
        // lambdas passed to await.
        try {
            return new OkHttpClient().newCall(new Request.Builder().url(serverUrl() + "/foundation/v1.1/mobile/" + path)
                    .header("Authorization", token).build()).execute().body().string();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
