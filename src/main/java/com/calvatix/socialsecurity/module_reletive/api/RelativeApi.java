/*
 * Retrofit declarations for the relative and common-contact endpoints. Each call takes the
 * Authorization header as an argument and returns an RxJava Observable of ResponseEntity, so the
 * caller chooses the base URL when it creates the service and subscribes to start the request.
 * Nothing here holds state; paths are relative to that base URL.
 */
package com.calvatix.socialsecurity.module_reletive.api;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.module_reletive.bean.AddReturnEntity;
import com.calvatix.socialsecurity.module_reletive.bean.ContactInfo;
import com.calvatix.socialsecurity.module_reletive.bean.MeAddWhoEntity;
import com.calvatix.socialsecurity.module_reletive.bean.WhoAddMeEntity;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface RelativeApi {

    /**
     * The body map is serialised by the converter of the Retrofit instance that creates this
     * service; AddRelaActivity fills it with idNumber, userName, insuranceType, province, city,
     * county and remark.
     */
    @POST("api/relatives")
    Observable<ResponseEntity<AddReturnEntity>> addRelative(
        @Header("Authorization") String authorization,
        @Body ArrayMap<String, Object> body);

    /**
     * Retrofit rejects a null path value with IllegalArgumentException, so relativesId must be
     * set.
     */
    @PUT("api/relatives/bind/{relativesId}")
    Observable<ResponseEntity<Object>> bindRelative(@Header("Authorization") String authorization,
                                                    @Path("relativesId") Long relativesId);

    @PUT("api/relatives/unbind/{relativesId}")
    Observable<ResponseEntity<Object>> unbindRelative(
        @Header("Authorization") String authorization,
        @Path("relativesId") Long relativesId);

    /**
     * Same path as unbindRelative, told apart on the server only by the DELETE method.
     */
    @DELETE("api/relatives/unbind/{relativesId}")
    Observable<ResponseEntity<Object>> removeRelative(
        @Header("Authorization") String authorization,
        @Path("relativesId") Long relativesId);

    @GET("api/relatives/whoAddMe")
    Observable<ResponseEntity<ArrayList<WhoAddMeEntity>>> getWhoAddMe(
        @Header("Authorization") String authorization);

    @GET("api/relatives/meAddWho")
    Observable<ResponseEntity<ArrayList<MeAddWhoEntity>>> getMeAddWho(
        @Header("Authorization") String authorization);

    /**
     * Returns the whole list in one response; there are no paging parameters.
     */
    @GET("api/commonContact/list")
    Observable<ResponseEntity<ArrayList<ContactInfo>>>
    getCommonContacts(@Header("Authorization") String authorization);

    /**
     * Unlike the relative calls, the contact id here is a String path value.
     */
    @DELETE("api/commonContact/{commonId}")
    Observable<ResponseEntity<Object>> deleteCommonContact(
        @Header("Authorization") String authorization, @Path("commonId") String commonId);
}
