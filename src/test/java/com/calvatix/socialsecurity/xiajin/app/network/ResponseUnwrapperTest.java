/*
 * ResponseUnwrapper is applied to entities built by entity. Code 0 returns the data. Any other
 * code throws ApiException, whose message comes from one of four sources: the server error table
 * held in SessionManager, a JSON field map in the message, a built-in text, or the message itself.
 */
package com.calvatix.socialsecurity.xiajin.app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.util.SparseArray;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseUnwrapperTest {

    @After
    public void dropTable() {
        // The table lives on the SessionManager singleton; clearing it sends later tests back to
        // the built-in texts.
        SessionManager.getInstance().setErrorMessages(null);
    }

    @Test
    public void successGivesDataAndNullDataGivesEmptyText() throws Exception {
        assertEquals("tok", new ResponseUnwrapper<String>().apply(entity(0, null, "tok")));
        // Success with null data returns an empty string rather than null.
        assertEquals("", new ResponseUnwrapper<Object>().apply(entity(0, null, null)));
    }

    @Test
    public void fieldMessagesAreJoined() {
        // With code 400, a JSON object message becomes its values, each followed by 。 and a
        // newline, in the order they appear.
        assertEquals("不能为空。\n格式错误。\n", failure(entity(400, "{\"name\":\"不能为空\",\"phone\":\"格式错误\"}", null)));
    }

    @Test
    public void builtInTextsApplyOnlyWithoutTheServerTable() {
        // Without a table, codes 500 and 65537 get fixed texts whatever the message says. Code
        // 3100 has no built-in text, so its message passes through.
        assertEquals("服务器内部错误", failure(entity(500, "boom", null)));
        assertEquals("用户身份不合法", failure(entity(65537, "x", null)));
        assertEquals("own text", failure(entity(3100, "own text", null)));

        SparseArray<String> table = new SparseArray<>();
        table.put(3100, "用户名或密码错误");
        SessionManager.getInstance().setErrorMessages(table);
        // Once a table is set, its entry for a code beats the message. A code missing from the
        // table, such as 500, falls back to the server message rather than the built-in text.
        assertEquals("用户名或密码错误", failure(entity(3100, "own text", null)));
        assertEquals("boom", failure(entity(500, "boom", null)));
    }

    /**
     * Returns the ApiException message. Any other exception fails the test, and a normal return
     * reaches fail.
     */
    private static String failure(ResponseEntity<Object> response) {
        try {
            new ResponseUnwrapper<Object>().apply(response);
        } catch (ApiException e) {
            return e.getMessage();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("no ApiException");
        return null;
    }

    private static <T> ResponseEntity<T> entity(int code, String message, T data) {
        ResponseEntity<T> e = new ResponseEntity<>();
        e.setResultCode(code);
        e.setMessage(message);
        e.setData(data);
        return e;
    }
}
