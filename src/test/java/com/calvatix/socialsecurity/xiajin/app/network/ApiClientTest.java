package com.calvatix.socialsecurity.xiajin.app.network;

import static org.junit.Assert.assertEquals;

import com.calvatix.socialsecurity.module_common.CommonStore;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @After
    public void restore() {
        CommonStore.NetworkRetryConfig.setEnabled(true);
    }

    @Test
    public void retrySwitchGivesFourAttemptsOrOne() throws Exception {
        assertEquals(4, attempts());
        CommonStore.NetworkRetryConfig.setEnabled(false);
        assertEquals(1, attempts());
    }

    private static int attempts() throws Exception {
        AtomicInteger count = new AtomicInteger();
        TestObserver<Object> observer = new TestObserver<>();
        ApiClient.execute(Observable.defer(() -> {
            count.incrementAndGet();
            return Observable.error(new IOException("down"));
        }), observer);
        for (int i = 0; i < 200 && observer.errorCount() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        observer.assertError(IOException.class);
        return count.get();
    }
}
