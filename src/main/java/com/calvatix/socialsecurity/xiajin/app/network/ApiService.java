/*
 * Declares the Retrofit contract for the app's backend: Retrofit generates an implementation that
 * turns each method into an HTTP request emitted through an RxJava Observable. Every path under
 * "public/api" is called without a token, and every path under "api" carries the session token in
 * the Authorization header. Most calls wrap their payload in ResponseEntity, whose result code and
 * message ApiException can turn into display text. A few return a raw ResponseBody or Response for
 * streaming, uploads or header access. Bodies and query strings are built from ArrayMap entries,
 * so key names must match what the server expects.
 */
package com.calvatix.socialsecurity.xiajin.app.network;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.xiajin.app.bean.AgentInfo;
import com.calvatix.socialsecurity.xiajin.app.bean.AuthCycle;
import com.calvatix.socialsecurity.xiajin.app.bean.BannerImage;
import com.calvatix.socialsecurity.xiajin.app.bean.CommentBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ContactBean;
import com.calvatix.socialsecurity.xiajin.app.bean.Keyword;
import com.calvatix.socialsecurity.xiajin.app.bean.LawsBean;
import com.calvatix.socialsecurity.xiajin.app.bean.MedicinePayStatus;
import com.calvatix.socialsecurity.xiajin.app.bean.PayCategory;
import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceCategory;
import com.calvatix.socialsecurity.xiajin.app.bean.PayRecord;
import com.calvatix.socialsecurity.xiajin.app.bean.PayStatus;
import com.calvatix.socialsecurity.xiajin.app.bean.Question;
import com.calvatix.socialsecurity.xiajin.app.bean.QuestionDetail;
import com.calvatix.socialsecurity.xiajin.app.bean.QuestionWithUser;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.dolphin.module_route.data.bean.SearchLocation;
import com.calvatix.socialsecurity.xiajin.app.bean.ServicePhone;
import com.calvatix.socialsecurity.xiajin.app.bean.SystemMessage;
import com.calvatix.socialsecurity.xiajin.app.bean.SystemNotification;
import com.calvatix.socialsecurity.xiajin.app.bean.UserAppendInfo;
import com.calvatix.socialsecurity.xiajin.app.bean.UserWish;
import com.calvatix.socialsecurity.xiajin.app.bean.VersionBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Each method only describes a request; nothing is sent until the returned Observable is
 * subscribed, and each new subscription issues a fresh request.
 */
public interface ApiService {

    // ----------------------------- 获取用户信息 --------------------------------
    @GET("api/userRegisterInfo/getUserInfo")
    @Headers("Cache-Control: public, max-age=86400")
    Observable<ResponseEntity<Object>> getUserInfo(@Header("Authorization") String token);


    // ----------------------------- 修改密码手机相关 --------------------------------

    /** 还原用户名 */
    @PUT("api/user/resetUserName")
    Observable<ResponseEntity<Object>> resetUserName(@Header("Authorization") String token, @Body ArrayMap<String, Object> jsonBody);

    /**
     * Takes a raw ArrayMap, so neither keys nor value types are checked at compile time.
     * Retrofit's converter serializes the map as the JSON body.
     */
    @PUT("api/user/setUserPwd")
    Observable<ResponseEntity<Object>> setUserPassword(@Header("Authorization") String token, @Body ArrayMap json);

    /**
     * Unlike setUserPassword, this takes a typed map. Both are token-bearing PUTs under api/user.
     */
    @PUT("api/user/modifyUserPwd")
    Observable<ResponseEntity<Object>> modifyUserPassword(@Header("Authorization") String token, @Body ArrayMap<String, Object> json);

    /**
     * The payload is typed only as Object, so callers must inspect or cast the deserialized value
     * themselves.
     */
    @GET("api/relatives/check")
    Observable<ResponseEntity<Object>> checkRelatives(@Header("Authorization") String token);

    /**
     * Returns the raw ResponseBody instead of a ResponseEntity, so no result-code wrapper is
     * parsed. The subscriber owns the body and has to read or close it.
     */
    @POST("api/user/bindUserDevice")
    Observable<ResponseBody> bindUserDevice(@Header("Authorization") String token, @Body ArrayMap<String, Object> json);

    /**
     * The response is parsed into a UserWish bean inside the usual ResponseEntity wrapper.
     */
    @POST("api/user/userWishLog")
    Observable<ResponseEntity<UserWish>> submitUserWish(@Header("Authorization") String token, @Body ArrayMap<String, Object> json);

    /** 获取最新版本号 */
    @GET("public/api/app/{appName}/{deviceType}/{versionName}")
    Observable<ResponseEntity<VersionBean>> getAppVersion(@Path("appName") String appName,
                                                          @Path("deviceType") String deviceType,
                                                          @Path("versionName") String versionName);
    /**
     * Public call with no parameters. The tree arrives as a list of generic maps, so its fields
     * are read by key rather than through a bean.
     */
    @GET("public/api/configCardMenusTree")
    Observable<ResponseEntity<List<Map<String, Object>>>> getCardMenuTree();

    // ------------------- 联系方式 ----------------------------------------
    @GET("public/api/configContacts")
    Observable<ResponseEntity<ArrayList<ContactBean>>> getContacts(@QueryMap ArrayMap<String, Object> paramMap);

    // ------------------- 本人已有亲友授权 ----------------------------------------
    @GET("api/relatives/bindNumber")
    Observable<ResponseEntity<Object>> getRelativeBindNumber(@Header("Authorization") String token);

    // ------------------- 本人已有代办授权 ----------------------------------------
    @GET("api/commonContact/bindNumber")
    Observable<ResponseEntity<Object>> getCommonContactBindNumber(@Header("Authorization") String token);

    // ------------------- 政策法规查询 ----------------------------------------
    @GET("public/api/sysPolicyAndRegulations")
    Observable<ResponseEntity<List<LawsBean>>> getPolicies(@QueryMap ArrayMap<String, Object> paramMap);

    /** 字符串map的通用请求 */
    @GET
    Observable<Response<ArrayMap<String, String>>> fetchStringMap(@Url String url);




    // ------------------------ 注册接口相关 ---------------------------------
    @GET("public/api/user/validationIdNumberAndPhone")
    Observable<ResponseEntity<Object>> validateIdNumberAndPhone(@QueryMap ArrayMap<String, Object> paramMap);
    /**
     * Public registration call whose payload is typed as a String.
     */
    @POST("public/api/user/userRegisterInfo")
    Observable<ResponseEntity<String>> registerUserInfo(@Body ArrayMap<String, Object> json);

    /**
     * Boolean payload; the caller reads it from the ResponseEntity after checking the result code.
     */
    @GET("api/user/isSetPwd")
    Observable<ResponseEntity<Boolean>> isPasswordSet(@Header("Authorization") String token);

    //登录 start
    /** 登录 */
    @POST("public/api/user/login_id_number")
    Observable<ResponseEntity<String>> loginByIdNumber(@Body ArrayMap<String, Object> json);

    /**
     * Like the other login calls, this is public and yields a String payload; only the endpoint
     * and the map keys the caller supplies differ.
     */
    @POST("public/api/user/login_phone")
    Observable<ResponseEntity<String>> loginByPhone(@Body ArrayMap<String, Object> json);

    /**
     * Same shape as loginByPhone; the map carries whatever fields this password variant expects.
     */
    @POST("public/api/user/login_phone_pwd")
    Observable<ResponseEntity<String>> loginByPhonePassword(@Body ArrayMap<String, Object> json);

    /**
     * Fourth login variant with the same public POST shape and String payload.
     */
    @POST("public/api/user/login_phone_number")
    Observable<ResponseEntity<String>> loginByPhoneNumber(@Body ArrayMap<String, Object> json);
    //登录 end

    /** 修改手机号码 */
    @PUT("public/api/user/modifyPhone")
    Observable<ResponseEntity<String>> modifyPhone(@Body ArrayMap<String, Object> json);


    // 信息补充模块
    @GET("api/configRouteCheck/{routeId}")
    Observable<ResponseEntity<Boolean>> checkRouteConfig(@Header("Authorization") String token,
                                                         @Path("routeId") Long routeId);
    /**
     * Returns a UserAppendInfo, the same type that updateUserThirdPartyInfo sends back as its
     * body.
     */
    @GET("api/validationUser")
    Observable<ResponseEntity<UserAppendInfo>> validateUser(@Header("Authorization") String token,
                                                            @QueryMap ArrayMap<String, Object> paramMap);
    /**
     * Sends a typed bean instead of a map, so the JSON field names come from UserAppendInfo's own
     * fields.
     */
    @PUT("api/userThirdPartyInfo")
    Observable<ResponseEntity<Object>> updateUserThirdPartyInfo(@Header("Authorization") String token,
                                                                @Body UserAppendInfo userAppendInfo);
    /**
     * Token-bearing PUT whose body map is built by the caller and whose payload is a String.
     */
    @PUT("api/user/supplementUserInfo")
    Observable<ResponseEntity<String>> supplementUserInfo(@Header("Authorization") String token,
                                                          @Body ArrayMap<String, Object> body);

    // ---------- 问答模块 ------
    /** 获取问答关键字 */
    @GET("public/api/question/keyWord/{pageId}")
    Observable<ResponseEntity<ArrayList<Keyword>>> getKeywords(@Path("pageId") long pageId);
    /** 获取问答 */
    @GET("public/api/question/{pageId}")
    Observable<ResponseEntity<ArrayList<Question>>> getQuestionsByPage(@Path("pageId") long pageId);
    /** 通过关键词获取问答 */
    @GET("public/api/questionByKeyWord/{keyWordId}")
    Observable<ResponseEntity<ArrayList<Question>>> getQuestionsByKeyword(@Path("keyWordId") long keyWordId);
    /** 获取子问答 */
    @GET("public/api/question/childQuestion/{questionId}")
    Observable<ResponseEntity<ArrayList<Question>>> getChildQuestions(@Path("questionId") long questionId);
    /** 取我的问题列表 */
    @GET("api/question/myList")
    Observable<ResponseEntity<ArrayList<QuestionWithUser>>> getMyQuestions(@Header("Authorization") String token);
    /** 我的问题-》问答详情 */
    @GET("api/question/load/{id}")
    Observable<ResponseEntity<QuestionDetail>> getQuestionDetail(@Header("Authorization") String token,
                                                                 @Path("id") long questionId);
    /** 提交问题 (content, enterPage, type, imageUrls: the photos uploaded by ApiClient.uploadFile) */
    @POST("api/question/add")
    Observable<ResponseEntity<CommentBean>> submitQuestion(@Header("Authorization") String token, @Body ArrayMap<String, Object> body);
    /** 我的问题-》重新确认 */
    @PUT("api/question/auth/retry")
    Observable<ResponseEntity<Object>> retryQuestionAuth(@Header("Authorization") String token);

    // -------- 缴费模块 -----------------------------------------
    @GET("api/user/whetherFullAuth")
    Observable<ResponseEntity<Boolean>> isFullyAuthed(@Header("Authorization") String token);

    /**
     * Paired with getMedicinePayStatus below: both take the token plus a query map, and they
     * differ in endpoint and result type (PayStatus here).
     */
    @GET("api/getCxjmYanglaoUserInfo")
    Observable<ResponseEntity<PayStatus>> getPayStatus(@Header("Authorization") String token, @QueryMap ArrayMap<String, Object> paramMap);
    /**
     * Same call shape as getPayStatus, but the response is parsed into MedicinePayStatus.
     */
    @GET("api/getCxjmYiLiaoUserInfo")
    Observable<ResponseEntity<MedicinePayStatus>> getMedicinePayStatus(@Header("Authorization") String token, @QueryMap ArrayMap<String, Object> paramMap);
    @GET("api/pay/getInsurance")
    Observable<ResponseEntity<ArrayList<PayInsuranceCategory>>> getInsurances(@Header("Authorization") String token,@QueryMap ArrayMap<String, Object> paramMap);
    /** 取我的缴费明细 */
    @GET("api/pay/{insuranceType}")
    Observable<ResponseEntity<ArrayList<PayRecord>>> getPayRecords(@Header("Authorization") String token,
                                                                   @Path("insuranceType") String insTypes);
    /** 取保险档次 */
    @GET("api/pay/getInsuranceGradle/{insuranceId}")
    Observable<ResponseEntity<ArrayList<PayCategory>>> getPayCategories(@Header("Authorization") String token, @Path("insuranceId") Long insuranceId);

    /** 取保险档次 */
    @GET("api/pay/getInsuranceGradle")
    Observable<ResponseEntity<ArrayList<PayCategory>>> getPayCategoriesByQuery(@Header("Authorization") String token,@QueryMap ArrayMap<String, Object> paramMap);

    @POST
    Observable<ResponseEntity<Object>> postUrl(@Url String url, @Header("Authorization") String token, @Body ArrayMap<String, Object> json);

    /**
     * Public lookup: the query map is sent as parameters and the payload is a String.
     */
    @GET("public/api/user/getPhoneNumberByIdNumber")
    Observable<ResponseEntity<String>> getPhoneByIdNumber(@QueryMap ArrayMap<String, Object> paramMap);

    /**
     * Declared with the same parameters and return type as postUrl; both post a map with the token
     * to a caller-chosen URL.
     */
    @POST
    Observable<ResponseEntity<Object>> postUrlWithToken(@Url String url, @Header("Authorization") String token, @Body ArrayMap<String, Object> json);

    @GET
    @Streaming
    Observable<Response<ResponseBody>> downloadFile(@Url String url, @HeaderMap ArrayMap<String, Object> headers);

    /**
     * Each MultipartBody.Part in the list becomes one part of the multipart request. No
     * Authorization header is declared on this method.
     */
    @Multipart
    @POST
    Observable<ResponseBody> uploadFiles(@Url String url, @Part ArrayList<MultipartBody.Part> parts);

    /** 申请支付 */
    @POST("api/applyPay")
    Observable<ResponseEntity<String>> applyPay(@Header("Authorization") String token, @Body ArrayMap<String, Object> json);

    /**
     * Public version of the support-phone lookup; getSupportPhoneWithAuth calls the same path
     * under api with the token.
     */
    @GET("public/api/question/getSupportStaffPhoneNumber")
    Observable<ResponseEntity<ServicePhone>> getSupportPhone(@QueryMap ArrayMap<String, Object> paramMap);

    /**
     * Token-bearing twin of getSupportPhone, with the same query map and ServicePhone result.
     */
    @GET("api/question/getSupportStaffPhoneNumber")
    Observable<ResponseEntity<ServicePhone>> getSupportPhoneWithAuth(@Header("Authorization") String token,
                                                                     @QueryMap ArrayMap<String, Object> paramMap);

    /** 提交评价 */
    @POST("api/question/evaluation")
    Observable<ResponseEntity<Object>> submitEvaluation(@Header("Authorization") String token, @Body ArrayMap<String, Object> json);

    /**
     * The status arrives as an Integer payload rather than a Boolean, so it can carry more than
     * two states.
     */
    @GET("api/user/realAuthStatus")
    Observable<ResponseEntity<Integer>> getRealAuthStatus(@Header("Authorization") String token);
    //家属代办功能开始
    /** 获取代办人列表 */
    @GET("api/agentUserInfos")
    Observable<ResponseEntity<ArrayList<AgentMember>>> getAgentMembers(
            @Header("Authorization") String token, @QueryMap ArrayMap<String, Object> paramMap);
    /** 删除代办人信息 */
    @PUT("api/batchDeleteAgentUser")
    Observable<ResponseEntity<Object>> deleteAgentUsers(@Header("Authorization") String token, @Body ArrayMap<String, Object> json);
    /** 添加代办人 */
    @POST("api/agentUserInfo")
    Observable<ResponseEntity<Object>> addAgentUser(@Header("Authorization") String token, @Body ArrayMap<String, Object> json);
    /** 获取代办人 */
    @GET("api/agentUserInfoSummaryNew")
    Observable<ResponseEntity<AgentInfo>> getAgentInfoSummary(@Header("Authorization") String token);
    //家属代办功能接口结束
    @GET("api/auth/authCycle")
    Observable<ResponseEntity<AuthCycle>> getAuthCycle(
            @Header("Authorization") String token, @QueryMap ArrayMap<String, Object> paramMap);
    /**
     * Retrofit percent-encodes the name before it is placed in the path segment.
     */
    @GET("public/api/sysGroup/search/{name}")
    Observable<ResponseEntity<List<SearchLocation>>> searchLocations(@Path("name") String name);
    /**
     * The appVersion string is sent as a single query parameter to pick which images are returned.
     */
    @GET("public/api/configAppImages")
    Observable<ResponseEntity<List<BannerImage>>> getBannerImages(@Query("appVersion") String appVersion);
    /**
     * The account is placed in the path without a token, and the Integer payload is read by the
     * caller.
     */
    @GET("public/api/user/forgetPwd/{account}")
    Observable<ResponseEntity<Integer>> checkForgotPassword(@Path("account") String userName);
    /** 请求验证码 */
    @POST("public/api/system/message/requestVerificationCode")
    Observable<ResponseEntity<Object>> requestVerificationCode(@Body ArrayMap<String, Object> json);
    /** 校验手机号 */
    @GET("public/api/user/phoneBindNumber/{phone}")
    Observable<ResponseEntity<Integer>> checkPhoneBinding(@Path("phone") String phone);
    /** 重设密码 */
    @PUT("public/api/user/resetPwdByPhone")
    Observable<ResponseEntity<String>> resetPasswordByPhone(@Body ArrayMap<String, Object> json);

    /** 重设密码 */
    @PUT("public/api/user/resetPwdByPhoneAndIdNumber")
    Observable<ResponseEntity<String>> resetPasswordByPhoneAndIdNumber(@Body ArrayMap<String, Object> json);

    /** 匹配身份证号码和手机号码 */
    @GET("public/api/user/matchIdNumberAndPhone")
    Observable<ResponseEntity<Object>> matchIdNumberAndPhone(@QueryMap ArrayMap<String, Object> queryMap);

    /**
     * Variant of matchIdNumberAndPhone that also takes the verification code and returns a Long
     * payload instead of an untyped Object.
     */
    @GET("public/api/user/matchIdNumberAndPhoneAndCheckCode")
    Observable<ResponseEntity<Long>> matchIdNumberAndPhoneAndCode(@QueryMap ArrayMap<String, Object> queryMap);

    /**
     * 获取错误信息
     * @param lastModifyTime 上次更新时间
     */
    @GET("public/api/errorCodeMessages")
    Observable<ResponseBody> getErrorCodeMessages(@Query("lastModifyTime") String lastModifyTime);

    /** 查看是否为重置状态的用户 */
    @GET("public/api/user/isReset")
    Observable<ResponseEntity<Boolean>> isResetting(@QueryMap ArrayMap<String, Object> paramMap);
    /**  用户名是否需要更换 */
    @GET("api/user/needResetUserName")
    Observable<ResponseEntity<Boolean>> needResetUserName(@Header("Authorization") String token);
    /** 实名认证 */
    @GET("api/user/isRealAuth")
    Observable<ResponseEntity<Boolean>> isRealNameAuthed(@Header("Authorization") String token);

    /** Route server: whether identity authentication is open in the user's area. */
    @GET("api/auth/isOpen")
    Observable<ResponseEntity<Boolean>> checkServiceOpen(@Header("Authorization") String token);

    /** Route server: deletes the user's latest authentication record. */
    @retrofit2.http.DELETE("api/auth/latest")
    Observable<ResponseEntity<Object>> revokeLastAuthentication(@Header("Authorization") String token);

    /**
     * Token-bearing GET with query parameters, whose result is left as Object for the caller to
     * interpret.
     */
    @GET("api/whetherGinseng")
    Observable<ResponseEntity<Object>> checkGinseng(@Header("Authorization") String token, @QueryMap ArrayMap<String, Object> paramMap);
    /** 添加问题 */
    @POST("api/question/rushAhRush")
    Observable<ResponseEntity<Object>> submitRushQuestion(@Header("Authorization") String token, @Body ArrayMap<String, Object> body);

    /**
     * Token-bearing GET with no parameters and an untyped Object payload.
     */
    @GET("api/creditValue")
    Observable<ResponseEntity<Object>> getCreditValue(@Header("Authorization") String token);

    /**
     * Public call whose query map holds only String values, unlike the Object-valued maps used
     * elsewhere.
     */
    @GET("public/api/sysMessage")
    Observable<ResponseEntity<List<SystemMessage>>> getSystemMessages(@QueryMap ArrayMap<String, String> queryMap);

    /**
     * Unlike getSystemMessages, this call needs the token and yields SystemNotification items.
     */
    @GET("api/sysNotification")
    Observable<ResponseEntity<List<SystemNotification>>> getSystemNotifications(
            @Header("Authorization") String token,
            @QueryMap ArrayMap<String, Object> params);
}
