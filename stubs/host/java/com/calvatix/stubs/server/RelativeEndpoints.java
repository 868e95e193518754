// The relatives module's endpoints: relatives per user (added, bound, listed both ways), the check whether an
// account may use the service, common contacts.
package com.calvatix.stubs.server;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

final class RelativeEndpoints {
    private RelativeEndpoints() {
    }

    @SuppressWarnings("unchecked")
    static void register(StubServer s) {
        Map<String, Object> data;
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-rela.json")) {
            data = StubServer.MAPPER.readValue(in, Map.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        int max = ((Number) data.get("maxRelatives")).intValue();
        // every relative added by anyone; "owner" is the adder's token
        List<Map<String, Object>> relatives = new CopyOnWriteArrayList<>();
        // the user id of a person with no account, by ID number, as bindUserId
        Map<String, Long> userIds = new ConcurrentHashMap<>();
        AtomicLong nextUserId = new AtomicLong(((Number) data.get("firstUserId")).longValue());
        AtomicLong nextId = new AtomicLong(1);
        Map<String, List<Map<String, Object>>> contacts = new ConcurrentHashMap<>();
        // the accounts (by ID number) the relatives service is not open to
        List<String> closed = (List<String>) data.get("serviceClosedTo");

        s.route("GET", "api/relatives/check", r -> {
            Map<String, Object> me = AccountEndpoints.userFor(r.authorization);
            if (me == null) return StubServer.fail(AccountEndpoints.TOKEN_INVALID, "登录已失效，请重新登录");
            return StubServer.ok(closed.contains(me.get("idNumber")) ? "0" : "1");
        });
        s.route("POST", "api/relatives", r -> {
            if (empty(r.authorization)) return StubServer.fail(AccountEndpoints.TOKEN_INVALID, "登录已失效，请重新登录");
            String idNumber = (String) r.body.get("idNumber");
            if (empty(idNumber) || empty((String) r.body.get("userName"))) return StubServer.fail(1001, "亲属姓名或身份证号不能为空");
            List<Map<String, Object>> mine = owned(relatives, r.authorization);
            for (Map<String, Object> m : mine) {
                if (idNumber.equals(m.get("idNumber"))) return StubServer.fail(1002, "该亲属已添加");
            }
            if (mine.size() >= max) return StubServer.fail(1003, "添加的亲属已达上限");
            Map<String, Object> m = new LinkedHashMap<>(r.body);
            m.put("owner", r.authorization);
            m.put("id", nextId.getAndIncrement());
            // an account holding the ID number gives its user id
            Map<String, Object> account = AccountEndpoints.find(idNumber);
            m.put("bindUserId", account != null ? account.get("userId") : userIds.computeIfAbsent(idNumber, k -> nextUserId.getAndIncrement()));
            m.put("idNumberEnc", Base64.getEncoder().encodeToString(idNumber.getBytes(StandardCharsets.UTF_8)));
            m.put("bindStatus", "0");
            relatives.add(m);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("id", String.valueOf(m.get("id")));
            out.put("bindUserId", m.get("bindUserId"));
            out.put("idNumberEnc", m.get("idNumberEnc"));
            return StubServer.ok(out);
        });
        s.route("GET", "api/relatives/meAddWho", r -> {
            if (empty(r.authorization)) return StubServer.fail(AccountEndpoints.TOKEN_INVALID, "登录已失效，请重新登录");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : owned(relatives, r.authorization)) {
                Map<String, Object> e = entry(m, (String) m.get("userName"), "id", "bindUserId", "remark", "bindStatus");
                String id = (String) m.get("idNumber");
                e.put("idNumber", id.substring(0, 6) + "*********" + id.substring(15));
                out.add(e);
            }
            return StubServer.ok(out);
        });
        // those who added the caller: relatives with the ID number of the caller's account
        s.route("GET", "api/relatives/whoAddMe", r -> {
            Map<String, Object> me = AccountEndpoints.userFor(r.authorization);
            if (me == null) return StubServer.fail(AccountEndpoints.TOKEN_INVALID, "登录已失效，请重新登录");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : relatives) {
                if (m.get("idNumber").equals(me.get("idNumber"))) {
                    Map<String, Object> owner = AccountEndpoints.userFor((String) m.get("owner"));
                    out.add(entry(m, owner == null ? null : (String) owner.get("userName"), "id", "remark", "bindStatus"));
                }
            }
            return StubServer.ok(out);
        });
        // the app sends the relative's bindUserId
        s.route("PUT", "api/relatives/bind/(\\d+)", r -> {
            for (Map<String, Object> m : owned(relatives, r.authorization)) {
                if (r.groups[1].equals(String.valueOf(m.get("bindUserId")))) {
                    m.put("bindStatus", "1");
                    return StubServer.ok(null);
                }
            }
            return StubServer.fail(1004, "亲属不存在");
        });
        s.route("GET", "api/relatives/bindNumber", r -> {
            int n = 0;
            for (Map<String, Object> m : owned(relatives, r.authorization)) {
                if ("1".equals(m.get("bindStatus"))) n++;
            }
            return StubServer.ok(n);
        });
        s.route("GET", "api/commonContact/list", r -> {
            if (empty(r.authorization)) return StubServer.fail(AccountEndpoints.TOKEN_INVALID, "登录已失效，请重新登录");
            return StubServer.ok(contacts(contacts, data, r.authorization));
        });
        s.route("GET", "api/commonContact/bindNumber", r -> StubServer.ok(contacts(contacts, data, r.authorization).size()));
        s.route("DELETE", "api/commonContact/(\\w+)", r -> {
            List<Map<String, Object>> mine = contacts(contacts, data, r.authorization);
            return mine.removeIf(c -> r.groups[1].equals(c.get("commonId"))) ? StubServer.ok(null) : StubServer.fail(1005, "联系人不存在");
        });
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static List<Map<String, Object>> owned(List<Map<String, Object>> relatives, String token) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : relatives) {
            if (m.get("owner").equals(token)) out.add(m);
        }
        return out;
    }

    /** The named fields and the given name. */
    private static Map<String, Object> entry(Map<String, Object> m, String userName, String... keys) {
        Map<String, Object> e = new LinkedHashMap<>();
        for (String k : keys) e.put(k, m.get(k));
        e.put("userName", userName);
        return e;
    }

    /** A user's contacts, first taken from the data file; each gets a commonId. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> contacts(Map<String, List<Map<String, Object>>> all, Map<String, Object> data, String token) {
        return all.computeIfAbsent(String.valueOf(token), t -> {
            List<Map<String, Object>> list = new CopyOnWriteArrayList<>();
            for (Object o : (List<?>) data.get("commonContacts")) {
                Map<String, Object> c = new LinkedHashMap<>((Map<String, Object>) o);
                c.put("commonId", String.valueOf(list.size() + 1));
                list.add(c);
            }
            return list;
        });
    }
}
