// The authentication module's endpoints: configuration, states and uploads per person (the caller,
// or the member named by userId / agentUserId), the file server, records. Reference data in
// stub-recognize.json.
package com.calvatix.stubs.server;

import com.calvatix.stubs.face.FaceEngine;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

final class RecognizeEndpoints {
    private static final Map<String, Map<String, Object>> PEOPLE = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    /** records by the submitting user */
    private static final Map<Object, List<Map<String, Object>>> RECORDS = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(500);

    private RecognizeEndpoints() {
    }

    @SuppressWarnings("unchecked")
    static void register(StubServer s) {
        Map<String, Object> data;
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-recognize.json")) {
            data = StubServer.MAPPER.readValue(in, Map.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Map<String, String> names = (Map<String, String>) data.get("statusNames");
        Map<String, Map<String, Object>> members = (Map<String, Map<String, Object>>) data.get("members");

        s.route("GET", "api/auth/globalConfig", r -> with(r, members, p -> {
            Map<String, Object> config = new LinkedHashMap<>();
            List<String> faces = (List<String>) p.get("faces");
            if (faces.isEmpty()) {
                config.put("collect", map("collectInfo", map("collectStatus", p.get("collectStatus")), "collectStrategy", data.get("collectStrategy")));
            } else {
                config.put("auth", map("authInfo", map("authType", data.get("authType"), "authStatus", p.get("authStatus"),
                        "authStatusName", names.get(p.get("authStatus"))), "authStrategy", map("compareImages", faces)));
            }
            config.put("needShowHint", data.get("hint") != null);
            config.put("hint", data.get("hint"));
            return StubServer.ok(config);
        }));
        // "-2": never authenticated
        s.route("GET", "api/auth/resultStatus", r -> with(r, members, p -> StubServer.ok(map("authStatus", p.getOrDefault("authStatus", "-2")))));
        s.route("GET", "api/auth/authenticated", r -> with(r, members, p -> StubServer.ok("1".equals(p.get("authStatus")))));
        s.route("GET", "api/auth/latest", r -> with(r, members, p -> StubServer.ok(p.get("latest"))));
        s.route("GET", "api/auth/authTime", r -> with(r, members, p ->
                StubServer.ok(p.get("latest") == null ? "暂无认证" : ((Map<?, ?>) p.get("latest")).get("authTime"))));
        s.route("GET", "api/auth/userAuthCount", r -> with(r, members, p -> StubServer.ok(((List<?>) p.get("records")).size())));
        s.route("GET", "api/auth/retryTimes", r -> with(r, members, p -> StubServer.ok(data.get("retryTimes"))));
        s.route("GET", "api/auth/statuses", r -> with(r, members, p -> {
            List<Object> out = new ArrayList<>();
            List<Map<String, Object>> types = (List<Map<String, Object>>) data.get("insuranceTypes");
            List<String> statuses = (List<String>) p.get("statuses");
            for (int i = 0; i < types.size(); i++) {
                Map<String, Object> item = new LinkedHashMap<>(types.get(i));
                item.put("authStatus", statuses.get(i));
                item.put("authStatusName", names.get(statuses.get(i)));
                item.put("remark", "-1".equals(statuses.get(i)) ? p.get("remark") : null);
                out.add(item);
            }
            return StubServer.ok(out);
        }));
        // a member known as an agent's must have a contact phone before authenticating
        s.route("GET", "api/auth/agentStatus", r -> with(r, members, p -> StubServer.ok(Boolean.TRUE.equals(p.get("agent")))));
        s.route("GET", "api/auth/agentPhone", r -> with(r, members, p -> StubServer.ok(p.get("phone") == null)));
        s.route("PUT", "api/auth/agentPhone", r -> with(r, members, p -> {
            p.put("phone", r.body.get("userPhone"));
            return StubServer.ok(null);
        }));
        s.route("POST", "api/auth/idCardImages", r -> with(r, members, p -> {
            p.put("idCardImages", Arrays.asList(r.body.get("idNumberFaceImageUrl"), r.body.get("idNumberNationalUrl")));
            return StubServer.ok(null);
        }));
        // a collection: its images become the person's compare images
        s.route("POST", "api/auth/clientAuth", r -> with(r, members, p -> {
            ((List<Object>) p.get("faces")).addAll((List<Object>) r.body.get("collectImages"));
            p.put("collectStatus", "0");
            // it authenticates too only when every check on the phone passed
            return submitted(r, p, "1".equals(r.body.get("status")) ? "1" : null, (String) r.body.get("authImage"), data, names);
        }));
        // server recognition: the image against the person's faces (its collections'), passed from the pass score, else review
        s.route("POST", "api/auth/authImages", r -> with(r, members, p -> {
            float score = 0;
            for (Object face : (List<Object>) p.get("faces")) {
                score = Math.max(score, FaceEngine.compare(file(face), file(r.body.get("url"))));
            }
            r.body.put("authScore", Math.round(score * 100));
            String status = score >= ((Number) data.get("passScore")).floatValue() ? "1" : "0";
            return submitted(r, p, status, (String) r.body.get("url"), data, names);
        }));
        s.route("POST", "api/auth/report", r -> with(r, members, p -> {
            ((List<Object>) p.get("reports")).add(r.body);
            return StubServer.ok(null);
        }));
        s.route("GET", "api/auth/records", r -> with(r, members, p -> {
            List<Map<String, Object>> out = new ArrayList<>(RECORDS.getOrDefault(AccountEndpoints.userFor(r.authorization).get("userId"), new ArrayList<>()));
            Collections.reverse(out);
            return StubServer.ok(out);
        }));
        // the log server's result, and its hand-over to the authentication server
        s.route("GET", "cs/v1.0/mobile/api/auth/result", r -> {
            // the log server names a member by id
            if (r.query.containsKey("id")) r.query.put("userId", r.query.get("id"));
            return with(r, members, p -> StubServer.ok(p.get("authStatus")));
        });
        s.route("PUT", "api/auth/status", r -> with(r, members, p -> {
            p.put("authStatus", r.body.get("auth"));
            return StubServer.ok(null);
        }));
        s.route("POST", "file/upload", r -> {
            String text = new String(r.raw, StandardCharsets.ISO_8859_1);
            int name = text.indexOf("filename=\"") + 10;
            int start = text.indexOf("\r\n\r\n", name) + 4;
            int end = text.lastIndexOf("\r\n--");
            byte[] bytes = Arrays.copyOfRange(r.raw, start, end);
            String fid = "f" + IDS.incrementAndGet();
            FILES.put(fid, bytes);
            return StubServer.json(map("fid", fid, "name", text.substring(name, text.indexOf('"', name)), "size", bytes.length,
                    "url", s.baseUrl() + "files/" + fid));
        });
        s.route("GET", "files/(\\w+)", r -> FILES.containsKey(r.groups[1])
                ? StubServer.raw(200, "image/jpeg", FILES.get(r.groups[1])) : StubServer.raw(404, "text/plain", new byte[0]));
    }

    /** the user's own authentication state ("-2": never) */
    static String authStatus(Object userId) {
        Map<String, Object> p = PEOPLE.get(String.valueOf(userId));
        return p == null ? "-2" : String.valueOf(p.getOrDefault("authStatus", "-2"));
    }

    /** the file server's file at url (none: empty) */
    private static byte[] file(Object url) {
        String address = String.valueOf(url);
        return FILES.getOrDefault(address.substring(address.lastIndexOf('/') + 1), new byte[0]);
    }

    interface PersonHandler {
        StubServer.Response handle(Map<String, Object> person) throws Exception;
    }

    /** Runs h on the person the request is about; a request without a valid token is refused. */
    @SuppressWarnings("unchecked")
    private static StubServer.Response with(StubServer.Request r, Map<String, Map<String, Object>> members, PersonHandler h) throws Exception {
        Map<String, Object> user = AccountEndpoints.userFor(r.authorization);
        if (user == null) return StubServer.fail(AccountEndpoints.TOKEN_INVALID, "登录已失效，请重新登录");
        Object member = r.query.containsKey("userId") ? r.query.get("userId")
                : r.body.get("agentUserId") != null ? r.body.get("agentUserId") : r.body.get("userId");
        // one record a person, whether asked by their own account or named by userId / agentUserId
        String key = String.valueOf(member != null ? member : user.get("userId"));
        Map<String, Object> p = PEOPLE.computeIfAbsent(key, k -> {
            Map<String, Object> seed = members.getOrDefault(k, new LinkedHashMap<>());
            Map<String, Object> n = new LinkedHashMap<>(seed);
            n.put("statuses", new ArrayList<>((List<String>) seed.getOrDefault("statuses", Arrays.asList("-2", "-2", "-2"))));
            n.put("faces", new CopyOnWriteArrayList<>());
            n.put("records", new CopyOnWriteArrayList<>());
            n.put("reports", new CopyOnWriteArrayList<>());
            return n;
        });
        synchronized (p) {
            return h.handle(p);
        }
    }

    /** A collection or authentication was handed in: recorded, states move on (a null status: not), ids for the report. */
    @SuppressWarnings("unchecked")
    private static StubServer.Response submitted(StubServer.Request r, Map<String, Object> p, String status, String image,
                                                 Map<String, Object> data, Map<String, String> names) {
        Map<String, Object> record = map("userName", r.body.get("userName"), "authCategory", r.body.get("authCategory"),
                "authScore", r.body.get("authScore"), "authImage", image, "authStatusName", names.get(status == null ? "0" : status),
                "authTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        ((List<Object>) p.get("records")).add(record);
        RECORDS.computeIfAbsent(AccountEndpoints.userFor(r.authorization).get("userId"), k -> new CopyOnWriteArrayList<>()).add(record);
        p.put("latest", record);
        if (status != null) {
            p.put("authStatus", status);
            ((List<String>) p.get("statuses")).replaceAll(x -> x.startsWith("-") ? status : x);
        }
        Map<String, Object> result = map("needUpload", data.get("needUpload"),
                "userAuthImage", map("id", IDS.incrementAndGet(), "authImageUrl", image),
                "operationLog", map("id", IDS.incrementAndGet(), "url", image));
        // no message: the app shows its own "提交成功"
        return StubServer.json(map("resultCode", 0, "message", null, "data", result, "accessory", null));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
