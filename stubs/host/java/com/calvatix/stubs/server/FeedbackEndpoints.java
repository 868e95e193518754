// Help centre and feedback: keywords, questions and answer pages and service phones (from stub-feedback.json),
// and each user's own questions (held here by user): submitted with their image URLs, read/replied marks, urges,
// staff replies and one evaluation each.
package com.calvatix.stubs.server;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class FeedbackEndpoints {
    private static final Map<Object, List<Map<String, Object>>> QUESTIONS = new ConcurrentHashMap<>();
    private static final Map<Object, List<Object>> URGES = new ConcurrentHashMap<>();
    private static final Map<Object, Integer> REVOKES = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(9000);

    private FeedbackEndpoints() {
    }

    interface UserHandler {
        StubServer.Response handle(StubServer.Request r, Map<String, Object> user) throws Exception;
    }

    @SuppressWarnings("unchecked")
    static void register(StubServer s) {
        Map<String, List<Map<String, Object>>> data;
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-feedback.json")) {
            data = StubServer.MAPPER.readValue(in, Map.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        s.route("GET", "public/api/question/keyWord/(\\d+)", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> k : data.get("keywords")) {
                if (has(k, "pages", r.groups[1])) out.add(pick(k, "id", "keyWord"));
            }
            return StubServer.ok(out);
        });
        s.route("GET", "public/api/question/(\\d+)", r -> StubServer.ok(questions(data, "pages", r.groups[1])));
        s.route("GET", "public/api/questionByKeyWord/(\\d+)", r -> StubServer.ok(questions(data, "keywords", r.groups[1])));
        s.route("GET", "public/api/question/childQuestion/(\\d+)", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> q : data.get("questions")) {
                if (r.groups[1].equals(String.valueOf(q.get("parentId")))) out.add(question(q));
            }
            return StubServer.ok(out);
        });
        s.route("GET", "feedback/page/(\\d+)", r -> {
            for (Map<String, Object> q : data.get("questions")) {
                if (r.groups[1].equals(String.valueOf(q.get("id"))) && q.get("answer") != null) {
                    return StubServer.raw(200, "text/html;charset=UTF-8", ("<html><head><title>" + q.get("title")
                            + "</title></head><body><p>" + q.get("answer") + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                }
            }
            return StubServer.raw(404, "text/plain", new byte[0]);
        });
        // the county's hotlines; none sent: the general one; a county without any: 9002 (the app offers a message)
        s.route("GET", "public/api/question/getSupportStaffPhoneNumber", r -> phones(data, r));
        s.route("GET", "api/question/getSupportStaffPhoneNumber", user((r, u) -> phones(data, r)));
        s.route("POST", "api/question/add", user((r, u) -> {
            String content = (String) r.body.get("content");
            if (content == null || content.trim().isEmpty()) return StubServer.fail(1, "请输入您要反馈的问题");
            long id = IDS.incrementAndGet();
            Map<String, Object> q = new ConcurrentHashMap<>();
            q.put("id", id);
            q.put("questionCode", "Q" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
            q.put("content", content.trim());
            q.put("feedbackTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            q.put("enterPage", String.valueOf(r.body.get("enterPage")));
            if (r.body.get("type") != null) q.put("type", r.body.get("type"));
            q.put("questionImageUrls", r.body.getOrDefault("imageUrls", new ArrayList<>()));
            q.put("questionComments", new CopyOnWriteArrayList<>());
            q.put("isReply", "0");
            q.put("isRead", "1");
            q.put("urgeCount", 0);
            mine(u).add(0, q);
            return StubServer.ok(pick(q, "id"));
        }));
        s.route("GET", "api/question/myList", user((r, u) -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> q : mine(u)) out.add(pick(q, "id", "questionCode", "content", "feedbackTime", "isReply", "isRead"));
            return StubServer.ok(out);
        }));
        s.route("GET", "api/question/load/(\\d+)", user((r, u) -> {
            Map<String, Object> q = find(u, r.groups[1]);
            if (q == null) return StubServer.fail(404, "问题不存在");
            q.put("isRead", "1");
            Map<String, Object> detail = pick(q, "questionCode", "evaluationStatus", "questionImageUrls", "questionComments");
            detail.put("questionContent", q.get("content"));
            return StubServer.ok(detail);
        }));
        s.route("POST", "api/question/evaluation", user((r, u) -> {
            Map<String, Object> q = find(u, String.valueOf(r.body.get("id")));
            if (q == null) return StubServer.fail(404, "问题不存在");
            if (((List<?>) q.get("questionComments")).isEmpty()) return StubServer.fail(1, "问题尚未答复，暂不能评价");
            if (q.putIfAbsent("evaluationStatus", String.valueOf(r.body.get("evaluationStatus"))) != null) {
                return StubServer.fail(1, "您已评价过该问题");
            }
            return StubServer.ok(null);
        }));
        // an urge from an answer page (listId 0) or for one of the user's questions
        s.route("POST", "api/question/rushAhRush", user((r, u) -> {
            Object listId = r.body.get("listId");
            Map<String, Object> q = find(u, String.valueOf(listId));
            if (q != null) q.merge("urgeCount", 1, (a, b) -> (Integer) a + (Integer) b);
            URGES.computeIfAbsent(u.get("userId"), k -> new CopyOnWriteArrayList<>()).add(listId);
            return StubServer.ok(null);
        }));
        // revoking the latest authentication before authenticating again
        s.route("PUT", "api/question/auth/retry", user((r, u) -> {
            REVOKES.merge(u.get("userId"), 1, Integer::sum);
            return StubServer.ok(null);
        }));
    }

    /** Staff answer a question: the reply shows and counts as unread. */
    @SuppressWarnings("unchecked")
    public static void reply(long questionId, String content) {
        Map<String, Object> q = question(questionId);
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("userName", "客服");
        c.put("content", content);
        c.put("createTime", System.currentTimeMillis());
        ((List<Object>) q.get("questionComments")).add(c);
        q.put("isReply", "1");
        q.put("isRead", "0");
    }

    /** A submitted question as held (content, questionImageUrls, isRead, evaluationStatus, urgeCount), or null. */
    public static Map<String, Object> question(long id) {
        for (List<Map<String, Object>> list : QUESTIONS.values()) {
            for (Map<String, Object> q : list) {
                if (Objects.equals(q.get("id"), id)) return q;
            }
        }
        return null;
    }

    /** The listIds the user urged, in order. */
    public static List<Object> urges(Object userId) {
        return URGES.getOrDefault(userId, new ArrayList<>());
    }

    /** How many times the user revoked their latest authentication. */
    public static int revokes(Object userId) {
        return REVOKES.getOrDefault(userId, 0);
    }

    private static StubServer.Handler user(UserHandler h) {
        return r -> {
            Map<String, Object> u = AccountEndpoints.userFor(r.authorization);
            return u == null ? StubServer.fail(AccountEndpoints.TOKEN_INVALID, "登录已失效，请重新登录") : h.handle(r, u);
        };
    }

    private static StubServer.Response phones(Map<String, List<Map<String, Object>>> data, StubServer.Request r) {
        for (Map<String, Object> p : data.get("phones")) {
            if (Objects.equals(p.get("county"), r.query.get("county"))) {
                return StubServer.ok(pick(p, "describe", "startTime", "endTime", "phoneInfo"));
            }
        }
        return StubServer.fail(9002, "该地区暂未开通客服热线，您可以留言反馈");
    }

    private static List<Map<String, Object>> mine(Map<String, Object> user) {
        return QUESTIONS.computeIfAbsent(user.get("userId"), k -> new CopyOnWriteArrayList<>());
    }

    private static Map<String, Object> find(Map<String, Object> user, String id) {
        for (Map<String, Object> q : mine(user)) {
            if (id.equals(String.valueOf(q.get("id")))) return q;
        }
        return null;
    }

    private static List<Object> questions(Map<String, List<Map<String, Object>>> data, String key, String value) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> q : data.get("questions")) {
            if (has(q, key, value)) out.add(question(q));
        }
        return out;
    }

    private static boolean has(Map<String, Object> item, String key, String value) {
        return item.get(key) != null && ((List<?>) item.get(key)).contains(Integer.valueOf(value));
    }

    /** A question row; one with an answer opens its page, one without lists its children. */
    private static Map<String, Object> question(Map<String, Object> q) {
        Map<String, Object> out = pick(q, "id", "title");
        if (q.get("answer") != null) out.put("path", "feedback/page/" + q.get("id"));
        return out;
    }

    private static Map<String, Object> pick(Map<String, Object> from, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : keys) out.put(k, from.get(k));
        return out;
    }
}
