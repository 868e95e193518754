/*
 * Turns a ResponseEntity into its payload or an ApiException, and through apply can serve directly
 * as an RxJava map function.
 */
package com.calvatix.socialsecurity.xiajin.app.network;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;

import io.reactivex.functions.Function;

import java.util.Iterator;

public class ResponseUnwrapper<T> implements Function<ResponseEntity<T>, T> {
    @Override
    public T apply(ResponseEntity<T> response) throws Exception {
        return unwrap(response);
    }

    public T unwrap(ResponseEntity<T> response) throws Exception {
        if (response.getResultCode() == 0) {
            // Result code 0 means success; a null payload becomes an empty string cast to T.
            return response.getData() == null ? (T) "" : response.getData();
        }  else {
            String msg = response.getMessage();
            try {
                ObjectMapper mapper = new ObjectMapper();
                // The message is read as a JSON object; a plain-text or null message makes
                // readValue throw, which lands in the last catch and gives ApiException(response).
                ArrayMap<String,Object> messageMap = mapper.readValue(msg, ArrayMap.class);
                if (messageMap != null && !messageMap.values().isEmpty()) {
                    StringBuilder buffer = new StringBuilder();
                    Iterator<Object> iterator = messageMap.values().iterator();
                    // Values are joined with "。\n" in the map's iteration order, so values x and y
                    // give "x。\ny。\n"; the do-while cannot fail on its first next() because the
                    // map was checked non-empty.
                    do {
                        buffer.append(iterator.next()).append("。\n");
                    } while (iterator.hasNext());
                    msg = buffer.toString();
                }
                if (!TextUtils.isEmpty(msg)) {
                    throw new ApiException(msg);
                }
                throw new ApiException(response);
            } catch (ApiException e) {
                throw e;
            }catch (Exception e){
                e.printStackTrace();
                throw new ApiException(response);
            }
        }
    }
}
