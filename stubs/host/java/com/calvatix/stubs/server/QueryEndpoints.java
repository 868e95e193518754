// The query module's endpoints (pay and medical status: PayEndpoints, with state(...)): bound people, insurance categories, pay records,
// staff records, authentication cycles and records, pension payouts; people from stub-query.json (also the integrated query's insured),
// the caller by token or by the logged-in account's ID number, a bound person by userId.
package com.calvatix.stubs.server;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class QueryEndpoints {
    private QueryEndpoints() {
    }

    interface PersonHandler {
        StubServer.Response handle(StubServer.Request r, Map<String, Object> person) throws Exception;
    }

    private static final Object NONE = Collections.emptyList();
    private static List<Map<String, Object>> people;

    /** The people of stub-query.json. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> people() {
        if (people == null) {
            try (InputStream in = StubServer.class.getResourceAsStream("/stub-query.json")) {
                people = (List<Map<String, Object>>) StubServer.MAPPER.readValue(in, Map.class).get("people");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return people;
    }

    @SuppressWarnings("unchecked")
    static void register(StubServer s) {
        Map<String, Object> data;
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-query.json")) {
            data = StubServer.MAPPER.readValue(in, Map.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        List<Map<String, Object>> people = people();
        s.route("GET", "api/relatives/meBindWho", r -> {
            Map<String, Object> caller = caller(people, r.authorization);
            if (caller == null) return StubServer.fail(AccountEndpoints.TOKEN_INVALID, "登录已失效，请重新登录");
            List<Object> out = new ArrayList<>();
            for (Object id : (List<?>) caller.getOrDefault("binds", NONE)) {
                Map<String, Object> p = find(people, "userId", id);
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("bindUserId", id);
                e.put("relativesId", id);
                for (String k : new String[]{"userName", "idNumberEnc", "province", "city", "county"}) e.put(k, p.get(k));
                out.add(e);
            }
            return StubServer.ok(out);
        });
        s.route("GET", "api/query/insuranceCategories", of(people, (r, p) -> StubServer.ok(data.get("categories"))));
        // a person's records, each with the person's name and ID number
        s.route("GET", "api/pay/(\\d+)", of(people, (r, p) -> {
            List<Object> out = new ArrayList<>();
            for (Object record : (List<?>) byType(p, "payRecords", r.groups[1])) {
                Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) record);
                m.put("userName", p.get("userName"));
                m.put("idNumber", p.get("idNumber"));
                out.add(m);
            }
            return StubServer.ok(out);
        }));
        s.route("GET", "api/staff/userInfo", of(people, (r, p) -> StubServer.ok(p.get("staff"))));
        s.route("GET", "api/staff/pay/(\\d+)", of(people, (r, p) -> StubServer.ok(byType(p, "staffRecords", r.groups[1]))));
        s.route("GET", "api/auth/authCycle", of(people, (r, p) -> p.get("authCycle") == null ? notAuthenticated() : StubServer.ok(p.get("authCycle"))));
        s.route("GET", "api/auth/authRecords", of(people, (r, p) -> StubServer.ok(p.getOrDefault("authRecords", NONE))));
        s.route("GET", "api/grant/records", of(people, (r, p) -> {
            List<Object> out = new ArrayList<>();
            for (Object g : (List<?>) p.getOrDefault("grants", NONE)) {
                if (Objects.equals(((Map<?, ?>) g).get("grantYear"), r.query.get("year"))) out.add(g);
            }
            return StubServer.ok(out);
        }));
        // payouts are counted and summed only for an authenticated person
        s.route("GET", "api/grant/summary", of(people, (r, p) -> {
            if (p.get("authCycle") == null) return notAuthenticated();
            List<?> grants = (List<?>) p.getOrDefault("grants", NONE);
            BigDecimal total = BigDecimal.ZERO;
            for (Object g : grants) total = total.add(new BigDecimal(String.valueOf(((Map<?, ?>) g).get("grantMoney"))));
            Map<String, Object> summary = new LinkedHashMap<>();
            summary.put("grantNumber", grants.size());
            summary.put("grantMoneyTotal", total);
            return StubServer.ok(summary);
        }));
    }

    /** The asked person's state (key "pension" or "medical") in the county asked for, or null. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> state(StubServer.Request r, String key) throws Exception {
        Object[] held = {null};
        of(people(), (q, p) -> {
            held[0] = p.get(key);
            return null;
        }).handle(r);
        Map<String, Object> state = (Map<String, Object>) held[0];
        String county = r.query.get("county");
        return state == null || county != null && !county.isEmpty() && !county.equals(state.get("county")) ? null : state;
    }

    private static StubServer.Response notAuthenticated() {
        return StubServer.fail(3012, "您尚未进行待遇资格认证");
    }

    private static Object byType(Map<String, Object> person, String key, String type) {
        Object held = ((Map<?, ?>) person.getOrDefault(key, Collections.emptyMap())).get(type);
        return held == null ? NONE : held;
    }

    /** The caller (by token), or with userId the bound person, who must be one of the caller's binds. */
    private static StubServer.Handler of(List<Map<String, Object>> people, PersonHandler h) {
        return r -> {
            Map<String, Object> caller = caller(people, r.authorization);
            if (caller == null) return StubServer.fail(AccountEndpoints.TOKEN_INVALID, "登录已失效，请重新登录");
            String userId = r.query.get("userId");
            if (userId == null) return h.handle(r, caller);
            if (!((List<?>) caller.getOrDefault("binds", NONE)).contains(Integer.valueOf(userId))) {
                return StubServer.fail(3013, "您未绑定该用户");
            }
            return h.handle(r, find(people, "userId", Integer.valueOf(userId)));
        };
    }

    /** The person with this token, or the logged-in account's person (by ID number; one with no data when none is held). */
    private static Map<String, Object> caller(List<Map<String, Object>> people, String token) {
        Map<String, Object> account = AccountEndpoints.userFor(token);
        Map<String, Object> p = find(people, "token", token);
        if (p != null || account == null) return p;
        p = find(people, "idNumber", account.get("idNumber"));
        if (p != null) return p;
        p = new LinkedHashMap<>();
        p.put("userName", account.get("userName"));
        p.put("idNumber", account.get("idNumber"));
        return p;
    }

    private static Map<String, Object> find(List<Map<String, Object>> people, String key, Object value) {
        for (Map<String, Object> p : people) {
            if (value != null && Objects.equals(p.get(key), value)) return p;
        }
        return null;
    }
}
