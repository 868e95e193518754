// The pay area's endpoints: insurance categories, types and tiers (stub-pay.json), pay status, wishes,
// the people one pays or authenticates for (per user), orders (recorded unpaid) and the agency summary.
package com.calvatix.stubs.server;

import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class PayEndpoints {
    private static final AtomicLong IDS = new AtomicLong(5000);
    /** userId → the people that user pays ("0") or authenticates ("1") for */
    private static final Map<Object, List<Map<String, Object>>> MEMBERS = new ConcurrentHashMap<>();
    private static final List<Map<String, Object>> ORDERS = new CopyOnWriteArrayList<>();
    private static final List<Map<String, Object>> WISHES = new CopyOnWriteArrayList<>();

    private PayEndpoints() {
    }

    /** The wishes posted so far (userId, operationId, insuranceId). */
    public static List<Map<String, Object>> wishes() {
        return WISHES;
    }

    /** The orders applied for so far (recorded unpaid; a test may set one's status to "paid"). */
    public static List<Map<String, Object>> orders() {
        return ORDERS;
    }

    @SuppressWarnings("unchecked")
    static void register(StubServer s) {
        Map<String, Object> data;
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-pay.json")) {
            data = StubServer.MAPPER.readValue(in, Map.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        List<Map<String, Object>> types = new ArrayList<>();
        for (Object c : (List<?>) data.get("insuranceCategories")) types.addAll((List<Map<String, Object>>) ((Map<?, ?>) c).get("sub"));
        Map<String, List<Object>> tiers = (Map<String, List<Object>>) data.get("tiers");
        List<Map<String, Object>> insured = (List<Map<String, Object>>) data.get("insured");

        // without idNumber: the categories to pay; with it: the insurance lookup that adds the person
        s.route("GET", "api/pay/getInsurance", r -> {
            if (!r.query.containsKey("idNumber")) return StubServer.ok(data.get("insuranceCategories"));
            Map<String, Object> user = AccountEndpoints.userFor(r.authorization);
            if (user == null) return StubServer.fail(AccountEndpoints.TOKEN_INVALID, "登录已失效，请重新登录");
            String id = r.query.get("idNumber"), name = r.query.get("userName"), insType = r.query.get("insuranceType");
            boolean staffNumber = "1".equals(insType) || "3".equals(insType);
            if (!staffNumber && !id.matches("\\d{17}[\\dXx]")) return StubServer.fail(3011, "身份证号码格式不正确");
            Map<String, Object> person = null;
            for (Map<String, Object> p : insured) {
                if (p.get("idNumber").equals(id) && (staffNumber || p.get("userName").equals(name))) person = p;
            }
            if (person == null) return StubServer.fail(3012, s.baseUrl() + data.get("notFoundUrl"));
            List<Map<String, Object>> mine = MEMBERS.computeIfAbsent(user.get("userId"), k -> new CopyOnWriteArrayList<>());
            for (Map<String, Object> m : mine) {
                if (m.get("idNumber").equals(id) && m.get("agentType").equals(r.query.get("agentType"))) return StubServer.fail(3013, "该人员已添加");
            }
            Map<String, Object> m = new ConcurrentHashMap<>();
            m.put("id", IDS.incrementAndGet());
            m.put("userId", m.get("id"));
            m.put("userName", person.get("userName"));
            m.put("idNumber", id);
            m.put("agentType", String.valueOf(r.query.get("agentType")));
            m.put("insuranceType", String.valueOf(insType));
            m.put("authStatus", "1".equals(r.query.get("agentType")) ? "未认证" : "未缴");
            mine.add(m);
            return StubServer.ok(null);
        });
        s.route("GET", "static/insurance-not-found.html", r -> StubServer.raw(200, "text/html;charset=UTF-8",
                ("<html><body>未找到参保信息：请核对姓名与身份证号，或确认参保地是否为所选地区。"
                        + "<p><a href=\"reason/query_again\">重新查询</a></p><p><a href=\"reason/reselect_area\">重选参保地</a></p>"
                        + "<p><a href=\"reason/check_self\">自行核对</a></p></body></html>").getBytes(StandardCharsets.UTF_8)));
        // a type's tiers, unless the type is closed (8002 not opened, 8003 not yet time to pay)
        s.route("GET", "api/pay/getInsuranceGradle/(\\d+)", r -> {
            for (Map<String, Object> t : types) {
                if (String.valueOf(t.get("id")).equals(r.groups[1])) {
                    if (t.get("closed") != null) return StubServer.fail((Integer) t.get("closed"), (String) t.get("message"));
                    return StubServer.ok(tiers.getOrDefault(t.get("insuranceType"), new ArrayList<>()));
                }
            }
            return StubServer.fail(8001, "未找到该险种");
        });
        s.route("GET", "api/pay/getInsuranceGradle", r -> {
            if (AccountEndpoints.userFor(r.authorization) == null) return StubServer.fail(AccountEndpoints.TOKEN_INVALID, "登录已失效，请重新登录");
            return StubServer.ok(tiers.getOrDefault(r.query.get("insuranceType"), new ArrayList<>()));
        });
        // pension: the caller's user level; medical: paid or not; either with the asked person's state in the query data
        // (QueryEndpoints: the caller, or with userId a bound person); no data when neither is held
        s.route("GET", "api/getCxjm(Yanglao|YiLiao)UserInfo", r -> {
            Map<String, Object> user = AccountEndpoints.userFor(r.authorization);
            Map<String, Object> state = QueryEndpoints.state(r, r.groups[1].equals("Yanglao") ? "pension" : "medical");
            if (user == null && state == null) return StubServer.fail(AccountEndpoints.TOKEN_INVALID, "登录已失效，请重新登录");
            for (Map<String, Object> p : insured) {
                if (user != null && r.query.get("userId") == null && p.get("idNumber").equals(user.get("idNumber"))) {
                    Map<String, Object> out = new LinkedHashMap<>();
                    if (r.groups[1].equals("Yanglao")) {
                        out.put("userLevel", p.get("userLevel"));
                        out.put("userDeviceBindStatus", user.get("userDeviceBindStatus"));
                    } else out.put("payStatus", "未缴");
                    if (state != null) out.putAll(state);
                    return StubServer.ok(out);
                }
            }
            return StubServer.ok(state);
        });
        s.route("POST", "api/user/userWishLog", r -> {
            Map<String, Object> user = AccountEndpoints.userFor(r.authorization);
            if (user == null) return StubServer.fail(AccountEndpoints.TOKEN_INVALID, "登录已失效，请重新登录");
            Map<String, Object> wish = new LinkedHashMap<>(r.body);
            wish.put("userId", user.get("userId"));
            WISHES.add(wish);
            return StubServer.ok(wish);
        });
        // records the order unpaid and answers the page that pays it
        s.route("POST", "api/applyPay", r -> {
            Map<String, Object> user = AccountEndpoints.userFor(r.authorization);
            if (user == null) return StubServer.fail(AccountEndpoints.TOKEN_INVALID, "登录已失效，请重新登录");
            BigDecimal money = new BigDecimal(String.valueOf(r.body.get("payMoney")));
            boolean tier = false;
            for (Object t : tiers.getOrDefault(String.valueOf(r.body.get("insuranceType")), new ArrayList<>())) {
                tier |= new BigDecimal(String.valueOf(((Map<?, ?>) t).get("payMoney"))).compareTo(money) == 0;
            }
            if (!tier) return StubServer.fail(8004, "缴费档次不存在");
            Map<String, Object> payer = user;
            if (r.body.get("agentUserId") != null) {
                payer = null;
                for (Map<String, Object> m : MEMBERS.getOrDefault(user.get("userId"), new ArrayList<>())) {
                    if (String.valueOf(m.get("userId")).equals(String.valueOf(r.body.get("agentUserId")))) payer = m;
                }
                if (payer == null) return StubServer.fail(8005, "缴费人不存在");
            }
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("orderId", IDS.incrementAndGet());
            order.put("userId", user.get("userId"));
            order.put("agent", r.body.get("agentUserId") != null);
            order.put("userName", payer.get("userName"));
            order.put("idNumber", payer.get("idNumber"));
            order.put("insuranceType", r.body.get("insuranceType"));
            order.put("payMoney", money);
            order.put("status", "unpaid");
            ORDERS.add(order);
            return StubServer.ok("<html><head><meta charset=\"utf-8\"></head><body><h3>订单 " + order.get("orderId") + "</h3>"
                    + "<p>缴费人：" + payer.get("userName") + "</p><p>金额：￥" + money.toPlainString() + "</p><p>状态：未支付</p>"
                    + "<a href=\"ssiid://go/home\">返回首页</a> <a href=\"ssiid://go/back\">返回</a></body></html>");
        });
        s.route("GET", "api/agentUserInfos", r -> {
            Map<String, Object> user = AccountEndpoints.userFor(r.authorization);
            if (user == null) return StubServer.fail(AccountEndpoints.TOKEN_INVALID, "登录已失效，请重新登录");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : MEMBERS.getOrDefault(user.get("userId"), new ArrayList<>())) {
                if (Objects.equals(r.query.get("agentType"), m.get("agentType"))
                        && (r.query.get("insuranceType") == null || r.query.get("insuranceType").equals(m.get("insuranceType")))) out.add(bean(m));
            }
            return StubServer.ok(out);
        });
        s.route("PUT", "api/batchDeleteAgentUser", r -> {
            Map<String, Object> user = AccountEndpoints.userFor(r.authorization);
            if (user == null) return StubServer.fail(AccountEndpoints.TOKEN_INVALID, "登录已失效，请重新登录");
            List<String> ids = new ArrayList<>();
            for (Object id : (List<?>) r.body.getOrDefault("id", new ArrayList<>())) ids.add(String.valueOf(id));
            List<Map<String, Object>> mine = MEMBERS.getOrDefault(user.get("userId"), new ArrayList<>());
            int before = mine.size();
            mine.removeIf(m -> ids.contains(String.valueOf(m.get("id"))));
            return StubServer.ok(before - mine.size());
        });
        // counts and money from what the caller holds: authentication members, paid orders for others
        s.route("GET", "api/agentUserInfoSummaryNew", r -> {
            Map<String, Object> user = AccountEndpoints.userFor(r.authorization);
            if (user == null) return StubServer.fail(AccountEndpoints.TOKEN_INVALID, "登录已失效，请重新登录");
            List<Object> auth = new ArrayList<>(), pay = new ArrayList<>();
            for (Map<String, Object> m : MEMBERS.getOrDefault(user.get("userId"), new ArrayList<>())) {
                if ("1".equals(m.get("agentType"))) auth.add(bean(m));
            }
            BigDecimal money = BigDecimal.ZERO;
            List<Object> payers = new ArrayList<>();
            for (Map<String, Object> o : ORDERS) {
                if (o.get("userId").equals(user.get("userId")) && (Boolean) o.get("agent") && "paid".equals(o.get("status"))) {
                    Map<String, Object> rec = new LinkedHashMap<>();
                    rec.put("userName", o.get("userName"));
                    rec.put("idNumber", o.get("idNumber"));
                    pay.add(rec);
                    money = money.add((BigDecimal) o.get("payMoney"));
                    if (!payers.contains(o.get("idNumber"))) payers.add(o.get("idNumber"));
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("authNumber", auth.size());
            out.put("payNumber", payers.size());
            out.put("payMoney", money);
            out.put("agentPayInfoEntityList", pay);
            out.put("authInfoEntityList", auth);
            return StubServer.ok(out);
        });
    }

    /** What the app's AgentMember reads. */
    private static Map<String, Object> bean(Map<String, Object> m) {
        Map<String, Object> b = new LinkedHashMap<>();
        for (String k : Arrays.asList("id", "userId", "userName", "idNumber", "authStatus")) b.put(k, m.get(k));
        return b;
    }
}
