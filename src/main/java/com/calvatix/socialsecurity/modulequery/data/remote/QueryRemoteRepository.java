/*
 * Sends the query module's network requests, each built from the current user session and handed
 * to a caller-supplied RxJava observer. Every method reads the UserSession singleton and picks one
 * of two identities. If a bind entity exists and the session reports it as bound, that bound
 * person's id, name and region are used. Otherwise the method falls back to the signed-in user's
 * own UserInfo and the favourite location from FavoriteLocationHolder, or sends no identity fields
 * at all. The parameter map, the session token and any extra argument go to a QueryService method,
 * created through RequestHelper against the session base URL plus "/foundation/v1.1/mobile/", and
 * RequestHelper.subscribe attaches the observer.
 */
package com.calvatix.socialsecurity.modulequery.data.remote;

import android.support.v4.util.ArrayMap;

import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation;
import com.calvatix.dolphin.module_route.location.FavoriteLocationHolder;
import com.calvatix.socialsecurity.module_common.bean.MeBindWhoEntity;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import static com.calvatix.socialsecurity.module_common.network.ApiManager.RequestHelper;
import com.calvatix.socialsecurity.modulequery.UserSession;
import com.calvatix.socialsecurity.modulequery.data.QueryRepository;
import com.calvatix.socialsecurity.modulequery.data.api.QueryService;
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

import io.reactivex.Observer;

import java.util.ArrayList;

/**
 * Holds no fields, so every call reads the session and the favourite location afresh. A change of
 * bound person or location applies to the next request without building a new repository.
 */
public class QueryRemoteRepository implements QueryRepository {

    /**
     * Unlike the other queries, this one needs some region, because without a bind the supported
     * categories depend only on where the user lives. The index is passed to the service as its
     * own argument, not through the map.
     */
    @Override
    public void getInsuranceCategories(int index, Observer<ResponseEntity<ArrayList<InsuranceCategory>>> subscriber) {
        ArrayMap<String, Object> map = new ArrayMap<>();
//        实名之后返回的或者绑定后的数据
        MeBindWhoEntity bindWhoEntitiy = UserSession.getInstance().getBindWhoEntity();

        // Both checks must pass before the bind entity is used, so an entity still held while
        // isBound() is false is ignored. In that case the favourite location is used instead. If
        // none is stored, the method returns before building a service, and the observer is never
        // subscribed.
        if (bindWhoEntitiy != null && UserSession.getInstance().isBound()) {
            map.put("userId", bindWhoEntitiy.getBindUserId());
            map.put("province", bindWhoEntitiy.getProvince());
            map.put("city", bindWhoEntitiy.getCity());
            map.put("county", bindWhoEntitiy.getCounty());
        } else {
//            未实名的情况下只能获取支持的险种，传住地信息
            if (FavoriteLocationHolder.getInstance().getLocation() == null) return;
            map.put("province", FavoriteLocationHolder.getInstance().getLocation().getProvince());
            map.put("city", FavoriteLocationHolder.getInstance().getLocation().getCity());
            map.put("county", FavoriteLocationHolder.getInstance().getLocation().getCounty());
        }

        // With no base URL set, nothing is sent and the observer is not handed to RequestHelper.
        // The same guard closes every query method below.
        if (UserSession.getInstance().getBaseUrl() != null) {
            // A fresh service is created on each call from the base URL read at that moment, so a
            // base URL that changes between calls takes effect immediately.
            QueryService service = RequestHelper.createService(UserSession.getInstance().getBaseUrl() + "/foundation/v1.1/mobile/", QueryService.class);
            // The token is read at send time and passed beside the map, not inside it.
            RequestHelper.subscribe(service.getInsuranceCategories(UserSession.getInstance().getToken(), index, map), subscriber);
        }
    }

    //    获取缴费状态
    public void getPayStatus(Observer<ResponseEntity<PayStatus>> subscriber) {
        ArrayMap<String, String> map = new ArrayMap<>();
        MeBindWhoEntity bindWhoEntitiy = UserSession.getInstance().getBindWhoEntity();
        // Only the bound path adds userId, so the server receives userId for the bound person and
        // never for the user's own record.
        if (bindWhoEntitiy != null && UserSession.getInstance().isBound()) {
            map.put("userId", bindWhoEntitiy.getBindUserId());
            map.put("idNumberEnc", bindWhoEntitiy.getIdNumberEnc());
            map.put("userName", bindWhoEntitiy.getUserName());
            map.put("province", bindWhoEntitiy.getProvince());
            map.put("city", bindWhoEntitiy.getCity());
            map.put("county", bindWhoEntitiy.getCounty());
        } else {
            // Every key is always present on this path: a missing UserInfo or location gives empty
            // strings, not nulls. For example, with neither available the map holds idNumberEnc,
            // userName, province, city and county, all "".
            FavoriteLocation location = FavoriteLocationHolder.getInstance().getLocation();
            UserInfo info = UserSession.getInstance().getUserInfo();
            map.put("idNumberEnc", info != null ? info.getIdNumberEnc() : "");
            map.put("userName", info != null ? info.getUserName() : "");
            map.put("province", location != null ? location.getProvince() : "");
            map.put("city", location != null ? location.getCity() : "");
            map.put("county", location != null ? location.getCounty() : "");
        }
        // Same guard as above. A null base URL leaves the observer unsubscribed.
        if (UserSession.getInstance().getBaseUrl() != null) {
            QueryService service = RequestHelper.createService(UserSession.getInstance().getBaseUrl() + "/foundation/v1.1/mobile/", QueryService.class);
            RequestHelper.subscribe(service.getPayStatus(UserSession.getInstance().getToken(), map), subscriber);
        }
    }

    /**
     * Builds exactly the same parameters as getPayStatus, field by field, and differs only in the
     * service method it calls and the result type. A change to one map usually belongs in the
     * other.
     */
    public void getMedicinePayStatus(Observer<ResponseEntity<MedicinePayStatus>> subscriber) {
        ArrayMap<String, String> map = new ArrayMap<>();
        MeBindWhoEntity bindWhoEntitiy = UserSession.getInstance().getBindWhoEntity();
        if (bindWhoEntitiy != null && UserSession.getInstance().isBound()) {
            map.put("userId", bindWhoEntitiy.getBindUserId());
            map.put("idNumberEnc", bindWhoEntitiy.getIdNumberEnc());
            map.put("userName", bindWhoEntitiy.getUserName());
            map.put("province", bindWhoEntitiy.getProvince());
            map.put("city", bindWhoEntitiy.getCity());
            map.put("county", bindWhoEntitiy.getCounty());
        } else {
            FavoriteLocation location = FavoriteLocationHolder.getInstance().getLocation();
            UserInfo info = UserSession.getInstance().getUserInfo();
            map.put("idNumberEnc", info != null ? info.getIdNumberEnc() : "");
            map.put("userName", info != null ? info.getUserName() : "");
            map.put("province", location != null ? location.getProvince() : "");
            map.put("city", location != null ? location.getCity() : "");
            map.put("county", location != null ? location.getCounty() : "");
        }
        if (UserSession.getInstance().getBaseUrl() != null) {
            QueryService service = RequestHelper.createService(UserSession.getInstance().getBaseUrl() + "/foundation/v1.1/mobile/", QueryService.class);
            RequestHelper.subscribe(service.getMedicinePayStatus(UserSession.getInstance().getToken(), map), subscriber);
        }
    }

    /**
     * insuranceType is passed to the service separately from the map. When not bound the map is
     * empty, so only the token and insuranceType go with the request, and no location is added on
     * either path.
     */
    public void getPayRecords(String insuranceType, Observer<ResponseEntity<ArrayList<PayRecord>>> observer) {
        ArrayMap<String, String> map = new ArrayMap<>();
        MeBindWhoEntity bindWhoEntitiy = UserSession.getInstance().getBindWhoEntity();
        // Only the three identity keys are added here. The region is not sent, as the comment
        // above notes.
        if (bindWhoEntitiy != null && UserSession.getInstance().isBound()) {
            map.put("userId", bindWhoEntitiy.getBindUserId());
            map.put("idNumberEnc", bindWhoEntitiy.getIdNumberEnc());
            map.put("userName", bindWhoEntitiy.getUserName());

        }
        if (UserSession.getInstance().getBaseUrl() != null) {
            QueryService service = RequestHelper.createService(UserSession.getInstance().getBaseUrl() + "/foundation/v1.1/mobile/", QueryService.class);
            RequestHelper.subscribe(service.getPayRecords(UserSession.getInstance().getToken(), insuranceType, map), observer);
        }
    }

    /**
     * The category goes into the map under the key insuranceType on both branches. getPayRecords
     * instead passes its insurance type as a separate service argument, so the two must not be
     * swapped when moving code between them.
     */
    public void getStaffUserInfo(String category, Observer<ResponseEntity<StaffUserInfo>> observer) {
        ArrayMap<String, String> map = new ArrayMap<>();
        MeBindWhoEntity bindWhoEntitiy = UserSession.getInstance().getBindWhoEntity();
        if (bindWhoEntitiy != null && UserSession.getInstance().isBound()) {
            map.put("userId", bindWhoEntitiy.getBindUserId());
            map.put("idNumberEnc", bindWhoEntitiy.getIdNumberEnc());
            map.put("userName", bindWhoEntitiy.getUserName());
            map.put("province", bindWhoEntitiy.getProvince());
            map.put("city", bindWhoEntitiy.getCity());
            map.put("county", bindWhoEntitiy.getCounty());
            map.put("insuranceType", category);

        } else {
            // The unbound fallback matches getPayStatus, with empty strings for missing user info
            // or location, plus the insuranceType entry.
            UserInfo info = UserSession.getInstance().getUserInfo();
            FavoriteLocation location = FavoriteLocationHolder.getInstance().getLocation();
            map.put("idNumberEnc", info != null ? info.getIdNumberEnc() : "");
            map.put("userName", info != null ? info.getUserName() : "");
            map.put("province", location != null ? location.getProvince() : "");
            map.put("city", location != null ? location.getCity() : "");
            map.put("county", location != null ? location.getCounty() : "");
            map.put("insuranceType", category);
        }
        if (UserSession.getInstance().getBaseUrl() != null) {
            QueryService service = RequestHelper.createService(UserSession.getInstance().getBaseUrl() + "/foundation/v1.1/mobile/", QueryService.class);
            RequestHelper.subscribe(service.getStaffUserInfo(UserSession.getInstance().getToken(), map), observer);
        }
    }

    //    单位就业直接请求单位缴费接口
    public void getStaffPayRecords(String category, Observer<ResponseEntity<ArrayList<StaffPayRecord>>> observer) {
        // The category is passed as a separate service argument, and the map carries identity keys
        // only when bound. Without a bind the map is empty and only the token and category
        // describe the request.
        ArrayMap<String, String> map = new ArrayMap<>();
        MeBindWhoEntity bindWhoEntitiy = UserSession.getInstance().getBindWhoEntity();
        if (bindWhoEntitiy != null && UserSession.getInstance().isBound()) {
            map.put("userId", bindWhoEntitiy.getBindUserId());
            map.put("idNumberEnc", bindWhoEntitiy.getIdNumberEnc());
            map.put("userName", bindWhoEntitiy.getUserName());
        }
        if (UserSession.getInstance().getBaseUrl() != null) {
            QueryService service = RequestHelper.createService(UserSession.getInstance().getBaseUrl() + "/foundation/v1.1/mobile/", QueryService.class);
            RequestHelper.subscribe(service.getStaffPayRecords(UserSession.getInstance().getToken(), category, map), observer);
        }
    }

    //    核定周期
    public void getAuthCycle(Observer<ResponseEntity<AuthCycle>> observer) {
        // The map is typed with Object values so that the integer isAgent flag below can sit
        // beside the string fields.
        ArrayMap<String, Object> map = new ArrayMap<>();
        MeBindWhoEntity bindWhoEntitiy = UserSession.getInstance().getBindWhoEntity();
        if (bindWhoEntitiy != null && UserSession.getInstance().isBound()) {
            map.put("userId", bindWhoEntitiy.getBindUserId());
            map.put("idNumberEnc", bindWhoEntitiy.getIdNumberEnc());
            map.put("userName", bindWhoEntitiy.getUserName());
            // isAgent is added only on the bound path. An unbound call sends an empty map with the
            // token.
            map.put("isAgent", 1);
        }
        if (UserSession.getInstance().getBaseUrl() != null) {
            QueryService service = RequestHelper.createService(UserSession.getInstance().getBaseUrl() + "/foundation/v1.1/mobile/", QueryService.class);
            RequestHelper.subscribe(service.getAuthCycle(UserSession.getInstance().getToken(), map), observer);
        }
    }

    //    核定记录
    public void getAuthRecords(Observer<ResponseEntity<ArrayList<AuthRecord>>> observer) {
        // Same identity-only shape as getGrantRecords and getGrantSummary: three keys when bound,
        // an empty map otherwise.
        ArrayMap<String, String> map = new ArrayMap<>();
        MeBindWhoEntity bindWhoEntitiy = UserSession.getInstance().getBindWhoEntity();
        if (bindWhoEntitiy != null && UserSession.getInstance().isBound()) {
            map.put("userId", bindWhoEntitiy.getBindUserId());
            map.put("idNumberEnc", bindWhoEntitiy.getIdNumberEnc());
            map.put("userName", bindWhoEntitiy.getUserName());
        }
        if (UserSession.getInstance().getBaseUrl() != null) {
            QueryService service = RequestHelper.createService(UserSession.getInstance().getBaseUrl() + "/foundation/v1.1/mobile/", QueryService.class);
            RequestHelper.subscribe(service.getAuthRecords(UserSession.getInstance().getToken(), map), observer);
        }
    }

    //    待遇金核算记录
    public void getGrantRecords(String year, Observer<ResponseEntity<ArrayList<GrantRecord>>> observer) {
        // The year string is forwarded as a separate argument without any check or conversion, so
        // its format is whatever the caller supplies.
        ArrayMap<String, String> map = new ArrayMap<>();
        MeBindWhoEntity bindWhoEntitiy = UserSession.getInstance().getBindWhoEntity();
        if (bindWhoEntitiy != null && UserSession.getInstance().isBound()) {
            map.put("userId", bindWhoEntitiy.getBindUserId());
            map.put("idNumberEnc", bindWhoEntitiy.getIdNumberEnc());
            map.put("userName", bindWhoEntitiy.getUserName());
        }
        if (UserSession.getInstance().getBaseUrl() != null) {
            QueryService service = RequestHelper.createService(UserSession.getInstance().getBaseUrl() + "/foundation/v1.1/mobile/", QueryService.class);
            RequestHelper.subscribe(service.getGrantRecords(UserSession.getInstance().getToken(), year, map), observer);
        }
    }

    //    待遇金汇总
    public void getGrantSummary(Observer<ResponseEntity<GrantSummary>> observer) {
        // Same map-building as getAuthRecords. Only the service method and result type differ.
        ArrayMap<String, String> map = new ArrayMap<>();
        MeBindWhoEntity bindWhoEntitiy = UserSession.getInstance().getBindWhoEntity();
        if (bindWhoEntitiy != null && UserSession.getInstance().isBound()) {
            map.put("userId", bindWhoEntitiy.getBindUserId());
            map.put("idNumberEnc", bindWhoEntitiy.getIdNumberEnc());
            map.put("userName", bindWhoEntitiy.getUserName());
        }
        if (UserSession.getInstance().getBaseUrl() != null) {
            QueryService service = RequestHelper.createService(UserSession.getInstance().getBaseUrl() + "/foundation/v1.1/mobile/", QueryService.class);
            RequestHelper.subscribe(service.getGrantSummary(UserSession.getInstance().getToken(), map), observer);
        }
    }

    /**
     * Builds no map and sends only the token, because its result is a list of the same
     * MeBindWhoEntity type that the other methods read from the session.
     */
    @Override
    public void getBindWhoEntities(Observer<ResponseEntity<ArrayList<MeBindWhoEntity>>> observer) {
        // Uses the session's bind base URL rather than getBaseUrl, so this request can be sent
        // when the query base URL is null, and the reverse. A null bind base URL means nothing is
        // sent.
        if (UserSession.getInstance().getBindBaseUrl() != null) {
            QueryService service = RequestHelper.createService(UserSession.getInstance().getBindBaseUrl() + "/foundation/v1.1/mobile/", QueryService.class);
            RequestHelper.subscribe(service.getBindWhoEntities(UserSession.getInstance().getToken()), observer);
        }
    }

}
