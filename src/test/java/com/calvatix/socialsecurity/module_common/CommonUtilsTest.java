/*
 * Checks three CommonUtilsKt helpers under Robolectric: the text shown for network throwables, the
 * text shown for API result codes, and the server-host file. The result-code messages read a table
 * held in CommonStore.NetworkRetryConfig, which is static and shared across tests, so clearTable
 * resets it before each one. The host test writes a map with writeServerHostFile and compares it
 * with what getServerHosts reads back.
 */
package com.calvatix.socialsecurity.module_common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.util.ArrayMap;
import android.util.SparseArray;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.fasterxml.jackson.core.JsonParseException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    /**
     * Runs before every test, so a table stored by one test cannot leak into the next. With null,
     * getApiExceptionMessage uses its built-in texts, as the first three assertions of the table
     * test show.
     */
    @Before
    public void clearTable() {
        CommonStore.NetworkRetryConfig.setErrorMessages(null);
    }

    @Test
    public void networkThrowableToStringNamesEachCause() {
        assertEquals("数据解析异常", CommonUtilsKt.networkThrowableToString(new JsonParseException(null, "x")));
        assertEquals("请求超时,请检查您的网络哦", CommonUtilsKt.networkThrowableToString(new SocketTimeoutException()));
        assertEquals("网络中断，请检查您的网络哦", CommonUtilsKt.networkThrowableToString(new ConnectException()));
        assertEquals("服务器太忙了,晚点再试吧(-503)", CommonUtilsKt.networkThrowableToString(httpError(503)));
        assertEquals("该业务正在休息中，晚些时候再来？(-404)", CommonUtilsKt.networkThrowableToString(httpError(404)));
        // A status with no dedicated text falls back to the HttpException's own message, which for
        // a response built by Response.error reads "HTTP 418 Response.error()".
        assertEquals("HTTP 418 Response.error()", CommonUtilsKt.networkThrowableToString(httpError(418)));
        // Throwable types that are not recognised give an empty string, not null.
        assertEquals("", CommonUtilsKt.networkThrowableToString(new IllegalStateException()));
    }

    @Test
    public void apiExceptionMessageUsesTheServerTableOnceLoaded() {
        // With no table, 500 and 0x10001 map to fixed texts, while 3100 has none, so the entity's
        // own message "raw" comes back.
        ResponseEntity<Object> entity = entity(500, "raw");
        assertEquals("服务器内部错误", CommonUtilsKt.getApiExceptionMessage(entity));
        assertEquals("用户身份不合法", CommonUtilsKt.getApiExceptionMessage(entity(0x10001, "raw")));
        assertEquals("raw", CommonUtilsKt.getApiExceptionMessage(entity(3100, "raw")));

        SparseArray<String> table = new SparseArray<>();
        table.put(3100, "请先注册");
        // Once a table is set, it replaces the fixed texts entirely: even 500 then falls through
        // to the server message, as the last assertion expects.
        CommonStore.NetworkRetryConfig.setErrorMessages(table);
        assertEquals("请先注册", CommonUtilsKt.getApiExceptionMessage(entity(3100, "raw")));
        // with a table, codes it lacks keep the server's own message
        assertEquals("raw", CommonUtilsKt.getApiExceptionMessage(entity));
    }

    @Test
    public void serverHostsRoundTripThroughTheHostsFile() {
        // Every key the host file holds, each with a distinct URL, so a value stored under the
        // wrong key would break the map equality.
        ArrayMap<String, String> hosts = new ArrayMap<>();
        for (String key : new String[]{"society-app-server", "society-websocket-server", "society-image-server",
                "static-resource-server", "static-app-server", "app-update-server", "sms-server", "file-server",
                "security-public-key-url"}) {
            hosts.put(key, "http://127.0.0.1/" + key);
        }
        CommonUtilsKt.writeServerHostFile(hosts);
        assertEquals(hosts, CommonUtilsKt.getServerHosts());
        // kept in the app's own storage, not on shared storage that other apps can write
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "qdnz/server-profile.txt").exists());
        // Keys that were never written are absent on read.
        assertFalse(CommonUtilsKt.getServerHosts().containsKey("security-log-server"));

        // Writing a smaller map replaces the file's contents, so the dropped key reads as null
        // while the others stay.
        hosts.remove("sms-server");
        CommonUtilsKt.writeServerHostFile(hosts);
        ArrayMap<String, String> read = CommonUtilsKt.getServerHosts();
        assertEquals("http://127.0.0.1/app-update-server", read.get("app-update-server"));
        assertNull(read.get("sms-server"));
    }

    /**
     * An HttpException carrying the given status and an empty text/plain body.
     */
    private static HttpException httpError(int code) {
        return new HttpException(Response.error(code, ResponseBody.create(MediaType.get("text/plain"), "")));
    }

    /**
     * A ResponseEntity with only its result code and message set, which is all
     * getApiExceptionMessage is given here.
     */
    private static ResponseEntity<Object> entity(int code, String message) {
        ResponseEntity<Object> entity = new ResponseEntity<>();
        entity.setResultCode(code);
        entity.setMessage(message);
        return entity;
    }
}
