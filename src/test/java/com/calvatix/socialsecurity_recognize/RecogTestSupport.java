/*
 * Prepares the recognize module's tests. serverUrl maps every host to StubServer and returns its
 * address without the trailing slash. signIn seeds an account and fills AppContext the way the
 * home screen would. The other helpers act as the device camera and the route registry, or call
 * the server directly as the signed-in user. signIn must run before post, get, home or collected,
 * since they take the token from AppContext.
 */
package com.calvatix.socialsecurity_recognize;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.util.ArrayMap;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.calvatix.socialsecurity.module_common.CommonUtilsKt;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity_recognize.database.DatabaseManager;
import com.calvatix.stubs.server.AccountEndpoints;
import com.calvatix.stubs.server.StubServer;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;


import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** A signed-in user at the stand-in (every host), the camera's answers, waiting. */
public final class RecogTestSupport {
    public static String serverUrl() {
        String url = StubServer.start().baseUrl();
        ArrayMap<String, String> hosts = new ArrayMap<>();
        for (String k : ("society-app-server,society-websocket-server,society-image-server,static-resource-server,static-app-server,"
                + "app-update-server,sms-server,file-server,security-public-key-url,security-log-server").split(",")) {
            hosts.put(k, url);
        }
        CommonUtilsKt.writeServerHostFile(hosts);
        return url.substring(0, url.length() - 1);
    }

    /** A new user, signed in: AppContext holds what the home screen would. The camera may be used. */
    public static UserInfo signIn() {
        // (int) (Math.random() * 8999) lies in 0..8998, so the suffix is 1000..9998; a draw of 0.5
        // gives 4499 + 1000 = 5499. Phone and password are left null.
        return signIn(AccountEndpoints.addUser("52260119800101" + (1000 + (int) (Math.random() * 8999)), null, "张三", null));
    }

    /** The account (named 张三) signed in. */
    public static UserInfo signIn(Map<String, Object> account) {
        // The camera permission is granted up front, so screens can open the camera without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DatabaseManager.getInstance().closeAll();
        // FileProvider keeps the roots it found first; each test has its own external storage
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        UserInfo user = new UserInfo();
        user.setUserId((Long) account.get("userId"));
        user.setUserName("张三");
        user.setIdNumber((String) account.get("idNumber"));
        // The encrypted-ID field gets the plain ID number as well.
        user.setIdNumberEnc((String) account.get("idNumber"));
        AppContext context = AppContext.get();
        context.setAuthToken(AccountEndpoints.issueToken(account));
        context.setCurrentUser(user);
        // Both the server and file URLs get the address without the trailing slash.
        context.setServerUrl(serverUrl());
        context.fileUrl = serverUrl();
        // Clears any global config an earlier test left in AppContext.
        context.setGlobalConfig(null);
        return user;
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about ten seconds. Unlike the account helper, it idles the
        // looper before sleeping and ends with an assertion, with no dialog text.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The text of the dialog shown last. */
    public static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Unlike dialogText in the account tests, a dialog that is no longer showing still counts.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** The camera the activity opened takes image, as a device would. */
    public static void shoot(Activity activity, byte[] image) throws Exception {
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        Uri uri = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI's path is expected to start with "/external/", and the rest is resolved
        // under external storage: "/external/a/b.jpg" becomes <external storage>/a/b.jpg.
        File file = new File(Environment.getExternalStorageDirectory(), uri.getPath().substring("/external/".length()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(image);
        }
        // The image is already in the output file, so RESULT_OK comes back with null data, as it
        // does from a camera given EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** Makes a route of a screen outside this module resolve (to a plain Activity). */
    @SuppressWarnings("unchecked")
    public static void routeOutside(String path) throws Exception {
        Field routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes");
        routes.setAccessible(true);
        // The group is the segment after the leading slash: "/user/login" gives "user". A path
        // without a leading slash yields the wrong group.
        String group = path.split("/")[1];
        ((Map<String, RouteMeta>) routes.get(null)).put(path, RouteMeta.build(RouteType.ACTIVITY, Activity.class, path, group, null, -1, Integer.MIN_VALUE));
    }

    /** A POST at the stand-in as the signed-in user; the answer's text. */
    public static String post(String path, String json) throws Exception {
        // The raw token from AppContext goes in the Authorization header, and the body is read as
        // text whatever the status.
        return new OkHttpClient().newCall(new Request.Builder().url(serverUrl() + "/" + path).header("Authorization", AppContext.get().getAuthToken())
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().body().string();
    }

    /** What the app hands the home screen for the signed-in user. */
    public static Intent home() {
        AppContext c = AppContext.get();
        // The extras are the token, the current user, the server address under both "route_url"
        // and "fileUrl", and voice off.
        return new Intent().putExtra("Authorization", c.getAuthToken()).putExtra("currentUser", c.getCurrentUser())
                .putExtra("route_url", serverUrl()).putExtra("fileUrl", serverUrl()).putExtra("voiceOpen", false);
    }

    /** Uploads image to the stand-in's file server; its URL. */
    public static String upload(byte[] image) throws Exception {
        String body = new OkHttpClient().newCall(new Request.Builder().url(serverUrl() + "/file/upload").post(new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("file", "face.jpg", RequestBody.create(MediaType.parse("image/jpeg"), image))
                .build()).build()).execute().body().string();
        // The upload is a multipart form with the image under "file", and the "url" field of the
        // JSON answer is returned.
        return (String) new ObjectMapper().readValue(body, Map.class).get("url");
    }

    /** The person (the user, or member) has handed in a collection of this face. */
    public static void collected(Long member, byte[] face) throws Exception {
        // "agentUserId" is added only for a member: with member 42 the body ends in
        // "status":"0","agentUserId":42}.
        post("foundation/v1.1/mobile/api/auth/clientAuth", "{\"collectImages\":[\"" + upload(face) + "\"],\"status\":\"0\""
                + (member == null ? "" : ",\"agentUserId\":" + member) + "}");
    }

    public static String get(String path) throws Exception {
        // The GET counterpart of post, with the same header and the same reading of the body.
        return new OkHttpClient().newCall(new Request.Builder().url(serverUrl() + "/" + path).header("Authorization", AppContext.get().getAuthToken())
                .build()).execute().body().string();
    }
}
