// The integrated query's endpoints: whether the caller is insured for a type in the area (the query data's people), whether a
// route (stub-route.json) still wants extra info from the caller, and the check of that info, remembered per user.
package com.calvatix.stubs.server;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class IntegratedQueryEndpoints {
    /** "userId:routeId" of the checks passed */
    private static final Set<String> PASSED = ConcurrentHashMap.newKeySet();

    private IntegratedQueryEndpoints() {
    }

    @SuppressWarnings("unchecked")
    static void register(StubServer s) {
        Map<String, Object> data = load("/stub-iquery.json");
        List<Map<String, Object>> insured = QueryEndpoints.people();
        Map<String, Object> rules = (Map<String, Object>) data.get("additionRules");
        List<Map<String, Object>> routes = (List<Map<String, Object>>) load("/stub-route.json").get("routes");
        s.route("GET", "api/validationUser", r -> {
            Map<String, Object> user = AccountEndpoints.userFor(r.authorization);
            if (user == null) return StubServer.fail(AccountEndpoints.TOKEN_INVALID, "登录已失效，请重新登录");
            Map<String, Object> p = person(insured, user);
            if (p == null || !p.get("userName").equals(r.query.get("userName"))
                    || !((List<?>) p.getOrDefault("insuranceTypes", new ArrayList<>())).contains(r.query.get("insuranceType"))
                    || (r.query.get("county") != null && !r.query.get("county").equals(p.get("county")))) {
                return StubServer.fail(3012, "未查询到您在该地区的参保信息");
            }
            return StubServer.ok(null);
        });
        // true (with the fields to fill in as accessory) while the route wants a check the caller hasn't passed
        s.route("GET", "api/configRouteCheck/(\\d+)", r -> {
            Map<String, Object> user = AccountEndpoints.userFor(r.authorization);
            if (user == null) return StubServer.fail(AccountEndpoints.TOKEN_INVALID, "登录已失效，请重新登录");
            for (Map<String, Object> route : routes) {
                if (String.valueOf(route.get("id")).equals(r.groups[1])) {
                    // a route with no fields to ask for has nothing to check
                    boolean need = "1".equals(route.get("needCheck")) && rules.containsKey(r.groups[1])
                            && !PASSED.contains(user.get("userId") + ":" + r.groups[1]);
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("resultCode", 0);
                    m.put("message", "成功");
                    m.put("data", need);
                    m.put("accessory", need ? rules.getOrDefault(r.groups[1], new ArrayList<>()) : null);
                    return StubServer.json(m);
                }
            }
            return StubServer.fail(4004, "未找到该服务");
        });
        // every field the route asks for must agree with the caller's insurance record
        s.route("POST", "api/addition/check", r -> {
            Map<String, Object> user = AccountEndpoints.userFor(r.authorization);
            if (user == null) return StubServer.fail(AccountEndpoints.TOKEN_INVALID, "登录已失效，请重新登录");
            String routeId = String.valueOf(r.body.get("routeId"));
            Map<String, Object> p = person(insured, user);
            for (Object rule : (List<?>) rules.getOrDefault(routeId, new ArrayList<>())) {
                String field = (String) ((Map<?, ?>) rule).get("fieldName");
                if (p == null || !Objects.equals(p.get(field), r.body.get(field))) return StubServer.fail(3015, "补充信息与参保信息不符");
            }
            PASSED.add(user.get("userId") + ":" + routeId);
            return StubServer.ok(null);
        });
    }

    private static Map<String, Object> person(List<Map<String, Object>> insured, Map<String, Object> user) {
        for (Map<String, Object> p : insured) {
            if (user.get("idNumber") != null && user.get("idNumber").equals(p.get("idNumber"))) return p;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> load(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream(name)) {
            return StubServer.MAPPER.readValue(in, Map.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
