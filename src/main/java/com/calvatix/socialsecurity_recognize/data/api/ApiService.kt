/*
 * Retrofit declarations of the authentication server's endpoints; each returns an RxJava
 * Observable that performs the call when it is subscribed. Paths are relative, so they resolve
 * under the service's base URL: with base <baseUrl>/foundation/v1.1/mobile/, "api/auth/latest"
 * becomes <baseUrl>/foundation/v1.1/mobile/api/auth/latest. Most methods default the Authorization
 * header to AppContext's token, read at each call, and Retrofit leaves the header out when the
 * token is null. Every answer is wrapped in ResponseEntity except the multipart upload's.
 */
package com.calvatix.socialsecurity_recognize.data.api

import android.support.v4.util.ArrayMap
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity
import com.calvatix.socialsecurity_recognize.AppContext
import com.calvatix.socialsecurity_recognize.data.bean.AuthTime
import com.calvatix.socialsecurity_recognize.data.bean.CollectUploadResult
import com.calvatix.socialsecurity_recognize.data.bean.GlobalConfig
import com.calvatix.socialsecurity_recognize.data.bean.ResultStatus
import com.calvatix.socialsecurity_recognize.data.bean.TypedAuthStatus
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * The authentication server's calls (paths under "/foundation/v1.1/mobile/"; the result sync under
 * the log server's "/cs/v1.0/mobile/"). The token defaults to the one the module was opened with.
 */
interface ApiService {
    /**
     * Unlike the QueryMap calls, idNo is a single required query parameter.
     */
    @GET("api/auth/authenticated")
    fun queryAuthenticated(@Header("Authorization") token: String? = AppContext.get().authToken, @Query("idNo") idNo: String): Observable<ResponseEntity<Boolean>>

    /** The time the user's last authentication took, as text. */
    @GET("api/auth/authTime")
    fun queryAuthTime(@Header("Authorization") token: String? = AppContext.get().authToken): Observable<ResponseEntity<String>>

    /** The latest authentication record, or null data when there is none. */
    @GET("api/auth/latest")
    fun queryLatestAuthStatus(@Header("Authorization") token: String? = AppContext.get().authToken): Observable<ResponseEntity<Any>>

    /**
     * Three methods map the same GET api/auth/globalConfig and differ only in name. Every value in
     * a QueryMap must be non-null, because Retrofit rejects a null query-map value even though the
     * map type allows it.
     */
    @GET("api/auth/globalConfig")
    fun loadAuthenticateConfig(@Header("Authorization") token: String? = AppContext.get().authToken, @QueryMap map: ArrayMap<String, Any?>): Observable<ResponseEntity<GlobalConfig>>

    @GET("api/auth/globalConfig")
    fun queryGlobalConfig(@Header("Authorization") token: String? = AppContext.get().authToken, @QueryMap params: ArrayMap<String, Any?>): Observable<ResponseEntity<GlobalConfig>>

    @GET("api/auth/globalConfig")
    fun getGlobalConfig(@Header("Authorization") token: String? = AppContext.get().authToken, @QueryMap queryMap: ArrayMap<String, Any?>): Observable<ResponseEntity<GlobalConfig>>

    /**
     * The same non-null rule applies to this map's values.
     */
    @GET("api/auth/authTimeByCounty")
    fun loadAuthTimeByCounty(@Header("Authorization") token: String? = AppContext.get().authToken, @QueryMap map: ArrayMap<String, Any?>): Observable<ResponseEntity<AuthTime>>

    /**
     * idNumberEnc goes out as one query parameter; data is the server's Boolean.
     */
    @GET("api/user/isPerfect")
    fun isPerfect(@Header("Authorization") token: String? = AppContext.get().authToken, @Query("idNumberEnc") idNumberEnc: String): Observable<ResponseEntity<Boolean>>

    /**
     * data holds one TypedAuthStatus for each entry the server returns.
     */
    @GET("api/auth/statuses")
    fun loadAuthenticateStatus(@Header("Authorization") token: String? = AppContext.get().authToken, @QueryMap queryMap: ArrayMap<String, Any?>): Observable<ResponseEntity<List<TypedAuthStatus>>>

    @GET("api/auth/resultStatus")
    fun loadResultStatus(@Header("Authorization") token: String? = AppContext.get().authToken, @QueryMap queryMap: ArrayMap<String, Any?>): Observable<ResponseEntity<ResultStatus>>

    /**
     * Takes the encrypted ID number as the single idNumberEnc parameter, as isPerfect does.
     */
    @GET("api/auth/userAuthCount")
    fun loadUserAuthCountConfig(@Header("Authorization") token: String? = AppContext.get().authToken, @Query("idNumberEnc") idNumberEnc: String): Observable<ResponseEntity<Int>>

    /**
     * Needs nothing beyond the token; data is an Int.
     */
    @GET("api/auth/retryTimes")
    fun loadRecognizeRetryTimes(@Header("Authorization") token: String? = AppContext.get().authToken): Observable<ResponseEntity<Int>>

    /** true when the agent member's phone must be checked before authenticating. */
    @GET("api/auth/agentStatus")
    fun checkAgentStatus(@Header("Authorization") token: String? = AppContext.get().authToken, @QueryMap queryMap: ArrayMap<String, Any?>): Observable<ResponseEntity<Boolean>>

    /** true when the agent member has no phone yet. */
    @GET("api/auth/agentPhone")
    fun checkAgentPhone(@Header("Authorization") token: String? = AppContext.get().authToken, @Query("userId") userId: Long): Observable<ResponseEntity<Boolean>>

    /**
     * The map becomes the request body through the service's converter, so nulls are not rejected
     * the way a QueryMap's are. GET on the same path is checkAgentPhone.
     */
    @PUT("api/auth/agentPhone")
    fun updateAgentPhone(@Header("Authorization") token: String? = AppContext.get().authToken, @Body queryMap: ArrayMap<String, Any?>): Observable<ResponseEntity<Any>>

    /** The ID-card photos' URLs. */
    @POST("api/auth/idCardImages")
    fun uploadIdCardImages(@Header("Authorization") token: String? = AppContext.get().authToken, @Body params: ArrayMap<String, Any?>): Observable<ResponseEntity<Any>>

    /** The log server's result for a member (null id: the user). */
    @GET("api/auth/result")
    fun getAuthResult(@Header("Authorization") token: String? = AppContext.get().authToken, @Query("id") id: Long?): Observable<ResponseEntity<Any>>

    /** Hands the log server's result ("auth") to the authentication server. */
    @PUT("api/auth/status")
    fun updateAuthStatus(@Header("Authorization") token: String?, @Body params: ArrayMap<String, Any>): Observable<ResponseEntity<Any>>

    /**
     * This is the same PUT api/auth/status as updateAuthStatus, but its map admits null values.
     * Neither method defaults the token, so callers must pass one; null leaves the header out.
     */
    @PUT("api/auth/status")
    fun uploadAuthResult(@Header("Authorization") token: String?, @Body params: ArrayMap<String, Any?>): Observable<ResponseEntity<Any>>

    /** A collection's images, score and person. */
    @POST("api/auth/clientAuth")
    fun clientAuthUpload(@Header("Authorization") token: String? = AppContext.get().authToken, @Body params: ArrayMap<String, Any?>): Observable<ResponseEntity<CollectUploadResult>>

    /** An authentication image and person. */
    @POST("api/auth/authImages")
    fun userCollectImages(@Header("Authorization") token: String? = AppContext.get().authToken, @Body params: ArrayMap<String, Any>): Observable<ResponseEntity<CollectUploadResult>>

    /** The upload result again, with the second file server's URL. */
    @POST("api/auth/report")
    fun uploadCollectToServer(@Header("Authorization") token: String? = AppContext.get().authToken, @Body data: CollectUploadResult?): Observable<ResponseEntity<Any>>

    /**
     * Each record arrives as a loose map from field names to values.
     */
    @GET("api/auth/records")
    fun queryAuthRecords(@Header("Authorization") token: String? = AppContext.get().authToken): Observable<ResponseEntity<List<Map<String, Any?>>>>

    /** Answers the file server's UniversalFile as it is. */
    @Multipart
    @POST
    fun upload(@Url url: String, @Part file: MultipartBody.Part): Observable<ResponseBody>
}
