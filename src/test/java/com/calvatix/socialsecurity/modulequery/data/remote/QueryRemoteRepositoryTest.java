/*
 * Calls QueryRemoteRepository against the StubServer under sessions set by
 * QueryGrantActivityTest.session, then checks result codes and record counts. call turns each
 * callback-style request into a returned ResponseEntity by waiting until its observer receives
 * something. The second argument to session is a bound person's id, or null for the account
 * itself.
 */
package com.calvatix.socialsecurity.modulequery.data.remote;

import static com.calvatix.dolphin.module_route.RouteManagerImplTest.await;
import static com.calvatix.socialsecurity.modulequery.flow.grant.QueryGrantActivityTest.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;

import com.calvatix.socialsecurity.modulequery.data.bean.AuthCycle;
import com.calvatix.socialsecurity.modulequery.data.bean.AuthRecord;
import com.calvatix.socialsecurity.modulequery.data.bean.PayRecord;
import com.calvatix.socialsecurity.modulequery.data.bean.StaffPayRecord;

import com.calvatix.stubs.server.AccountEndpoints;

import java.util.ArrayList;
import java.util.function.Consumer;

import io.reactivex.Observer;
import io.reactivex.observers.DefaultObserver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueryRemoteRepositoryTest {

    /**
     * The first onNext or onError value is stored in got, which ends the wait. An error is stored
     * too, so the cast then throws ClassCastException.
     */
    private static <T> ResponseEntity<T> call(Consumer<Observer<ResponseEntity<T>>> request) throws Exception {
        // A one-element array lets the anonymous observer assign a value the enclosing method can
        // read.
        Object[] got = {null};
        request.accept(new DefaultObserver<ResponseEntity<T>>() {
            @Override public void onNext(ResponseEntity<T> r) { got[0] = r; }
            @Override public void onError(Throwable e) { got[0] = e; }
            @Override public void onComplete() { }
        });
        await(() -> got[0] != null);
        @SuppressWarnings("unchecked") ResponseEntity<T> r = (ResponseEntity<T>) got[0];
        return r;
    }

    @Test
    public void paymentStaffAndAuthenticationRecords() throws Exception {
        session("query-token-1", null);
        QueryRemoteRepository repo = new QueryRemoteRepository();
        assertNotNull(QueryRemoteRepositoryTest.<ArrayList<AuthRecord>>call(repo::getAuthRecords).getData());
        // With the fixed query token, both the payment and the staff-payment lists hold one record
        // for argument "1".
        assertEquals(1, QueryRemoteRepositoryTest.<ArrayList<PayRecord>>call(o -> repo.getPayRecords("1", o)).getData().size());
        assertEquals(1, QueryRemoteRepositoryTest.<ArrayList<StaffPayRecord>>call(o -> repo.getStaffPayRecords("1", o)).getData().size());
    }

    @Test
    public void anAccountWithNoDataHasNoRecordsAndIsNotAuthenticated() throws Exception {
        // A newly added account with no data gets success code 0 and an empty list, while the
        // authentication-cycle request returns 3012.
        session(AccountEndpoints.issueToken(AccountEndpoints.addUser("522601199912120033", null, "陈新", null)), null);
        QueryRemoteRepository repo = new QueryRemoteRepository();
        ResponseEntity<ArrayList<PayRecord>> records = call(o -> repo.getPayRecords("1", o));
        assertEquals(Integer.valueOf(0), records.getResultCode());
        assertEquals(0, records.getData().size());
        assertEquals(Integer.valueOf(3012), QueryRemoteRepositoryTest.<AuthCycle>call(repo::getAuthCycle).getResultCode());
    }

    @Test
    public void boundQueriesAskForTheBoundPerson() throws Exception {
        QueryRemoteRepository repo = new QueryRemoteRepository();
        // With a bound id, records are asked for that person: "102" yields none, and "103" yields
        // result code 3013.
        session("query-token-1", "102");
        assertEquals(0, QueryRemoteRepositoryTest.<ArrayList<PayRecord>>call(o -> repo.getPayRecords("1", o)).getData().size());
        session("query-token-1", "103");
        assertEquals(Integer.valueOf(3013), QueryRemoteRepositoryTest.<ArrayList<PayRecord>>call(o -> repo.getPayRecords("1", o)).getResultCode());
    }
}
