/*
 * A Retrofit interface in which each method is a GET. Its Observable emits the server's
 * ResponseEntity, and the token goes in the Authorization header. Most calls also take an ArrayMap
 * whose entries Retrofit adds as query parameters, so callers choose the extra filters per
 * request. Path segments such as insuranceType are filled from the Path arguments.
 */
package com.calvatix.socialsecurity.modulequery.data.api;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.bean.MeBindWhoEntity;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.modulequery.data.bean.AuthCycle;
import com.calvatix.socialsecurity.modulequery.data.bean.AuthRecord;
import com.calvatix.socialsecurity.modulequery.data.bean.GrantRecord;
import com.calvatix.socialsecurity.modulequery.data.bean.GrantSummary;
import com.calvatix.socialsecurity.modulequery.data.bean.InsuranceCategory;
import com.calvatix.socialsecurity.modulequery.data.bean.MedicinePayStatus;
import com.calvatix.socialsecurity.modulequery.data.bean.PayRecord;
import com.calvatix.socialsecurity.modulequery.data.bean.PayStatus;
import com.calvatix.socialsecurity.modulequery.data.bean.StaffPayRecord;
import com.calvatix.socialsecurity.modulequery.data.bean.StaffUserInfo;

import java.util.ArrayList;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/** The query module's calls, under ".../foundation/v1.1/mobile/"; the token is the raw Authorization. */
public interface QueryService {
    /**
     * index is sent as a fixed query parameter alongside whatever the map holds. The map's values
     * are Objects, so non-string values go through Retrofit's string conversion.
     */
    @GET("api/query/insuranceCategories")
    Observable<ResponseEntity<ArrayList<InsuranceCategory>>> getInsuranceCategories(@Header("Authorization") String token, @Query("index") int index, @QueryMap ArrayMap<String, Object> map);

    @GET("api/getCxjmYanglaoUserInfo")
    Observable<ResponseEntity<PayStatus>> getPayStatus(@Header("Authorization") String token, @QueryMap ArrayMap<String, String> map);

    @GET("api/getCxjmYiLiaoUserInfo")
    Observable<ResponseEntity<MedicinePayStatus>> getMedicinePayStatus(@Header("Authorization") String token, @QueryMap ArrayMap<String, String> map);

    /**
     * insuranceType fills the path: "1" calls api/pay/1. Retrofit URL-encodes the value.
     */
    @GET("api/pay/{insuranceType}")
    Observable<ResponseEntity<ArrayList<PayRecord>>> getPayRecords(@Header("Authorization") String token, @Path("insuranceType") String insuranceType, @QueryMap ArrayMap<String, String> map);

    @GET("api/staff/userInfo")
    Observable<ResponseEntity<StaffUserInfo>> getStaffUserInfo(@Header("Authorization") String token, @QueryMap ArrayMap<String, String> map);

    /**
     * The Java parameter is named category but fills the insuranceType path segment; only the
     * annotation's name counts.
     */
    @GET("api/staff/pay/{insuranceType}")
    Observable<ResponseEntity<ArrayList<StaffPayRecord>>> getStaffPayRecords(@Header("Authorization") String token, @Path("insuranceType") String category, @QueryMap ArrayMap<String, String> map);

    @GET("api/auth/authCycle")
    Observable<ResponseEntity<AuthCycle>> getAuthCycle(@Header("Authorization") String token, @QueryMap ArrayMap<String, Object> map);

    @GET("api/auth/authRecords")
    Observable<ResponseEntity<ArrayList<AuthRecord>>> getAuthRecords(@Header("Authorization") String token, @QueryMap ArrayMap<String, String> map);

    /**
     * year is sent as its own query parameter next to the map's entries.
     */
    @GET("api/grant/records")
    Observable<ResponseEntity<ArrayList<GrantRecord>>> getGrantRecords(@Header("Authorization") String token, @Query("year") String year, @QueryMap ArrayMap<String, String> map);

    @GET("api/grant/summary")
    Observable<ResponseEntity<GrantSummary>> getGrantSummary(@Header("Authorization") String token, @QueryMap ArrayMap<String, String> map);

    /**
     * This is the only call with no query map: it sends just the token.
     */
    @GET("api/relatives/meBindWho")
    Observable<ResponseEntity<ArrayList<MeBindWhoEntity>>> getBindWhoEntities(@Header("Authorization") String token);
}
