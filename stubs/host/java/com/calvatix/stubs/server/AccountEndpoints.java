// The stand-in's accounts: users (ID number, phone, name, password), the tokens issued to them and the
// SMS service's verification codes, seeded from stub-user.json. Other endpoint files read the caller
// through userFor(token); tests read a sent code through code(phone, category).
package com.calvatix.stubs.server;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import javax.crypto.Cipher;

public final class AccountEndpoints {
    /** the answer for a missing or unknown token ("登录已失效，请重新登录") */
    public static final int TOKEN_INVALID = 9002;
    private static final Map<Long, Map<String, Object>> USERS = new ConcurrentHashMap<>();
    private static final Map<String, Long> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, Long> ISSUED = new ConcurrentHashMap<>();
    /** how long a token serves before user info answers 0x20008 with its successor */
    public static long tokenRenewAfterMillis = 7 * 24 * 3600_000L;
    private static final AtomicLong IDS = new AtomicLong(1000);
    /** verification codes by phone + "/" + category: {code, expiry millis}; the SMS service's state */
    private static final Map<String, Object[]> CODES = new ConcurrentHashMap<>();
    /** permission ids proving the old phone (change phone, phase 1) → user id */
    private static final Map<Long, Long> PERMISSIONS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** how long a verification code stays valid */
    public static long codeLifetimeMillis = 5 * 60_000L;

    private static Map<?, ?> PAGES;

    static {
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-user.json")) {
            Map<?, ?> data = StubServer.MAPPER.readValue(in, Map.class);
            PAGES = (Map<?, ?>) data.get("pages");
            for (Object o : (List<?>) data.get("users")) {
                Map<?, ?> u = (Map<?, ?>) o;
                addUser((String) u.get("idNumber"), (String) u.get("phone"), (String) u.get("name"), (String) u.get("password"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user holding this token, or null. */
    public static Map<String, Object> userFor(String token) {
        Long id = token == null ? null : TOKENS.get(token);
        return id == null ? null : USERS.get(id);
    }

    /** The user with this ID number or phone, or null. */
    public static Map<String, Object> find(String idNumberOrPhone) {
        for (Map<String, Object> u : USERS.values()) {
            if (idNumberOrPhone != null && (idNumberOrPhone.equals(u.get("idNumber")) || idNumberOrPhone.equals(u.get("userPhone")))) {
                return u;
            }
        }
        return null;
    }

    public static synchronized Map<String, Object> addUser(String idNumber, String phone, String name, String password) {
        Map<String, Object> u = new ConcurrentHashMap<>();
        long id = IDS.incrementAndGet();
        u.put("userId", id);
        if (idNumber != null) u.put("idNumber", idNumber);
        if (phone != null) u.put("userPhone", phone);
        if (name != null) u.put("userName", name);
        if (password != null) u.put("password", password);
        u.put("userDeviceBindStatus", "0");
        USERS.put(id, u);
        return u;
    }

    /** A new token for the user (login, register). */
    public static String issueToken(Map<String, Object> user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, (Long) user.get("userId"));
        ISSUED.put(token, System.currentTimeMillis());
        return token;
    }

    /** The last code sent to phone for category (what the SMS would say), or null. */
    public static String code(String phone, String category) {
        Object[] c = CODES.get(phone + "/" + category);
        return c == null ? null : (String) c[0];
    }

    /** null when code is the live one for phone in one of the categories (it is used up), else the failure. */
    private static StubServer.Response checkCode(Object phone, Object code, String... categories) {
        for (String category : categories) {
            Object[] c = CODES.get(phone + "/" + category);
            if (c != null && c[0].equals(code)) {
                if ((Long) c[1] < System.currentTimeMillis()) return StubServer.fail(8003, "验证码已过期，请重新获取");
                CODES.remove(phone + "/" + category);
                return null;
            }
        }
        return StubServer.fail(8002, "验证码错误");
    }

    private static List<Map<String, Object>> byPhone(Object phone) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : USERS.values()) if (phone != null && phone.equals(u.get("userPhone"))) out.add(u);
        return out;
    }

    private static Map<String, Object> byIdNumber(Object idNumber) {
        for (Map<String, Object> u : USERS.values()) if (idNumber != null && idNumber.equals(u.get("idNumber"))) return u;
        return null;
    }

    /** The plain text of what the app RSA-encrypted with the served key, or null. */
    private static String decrypt(Object encrypted) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, SecurityEndpoints.privateKey());
            return new String(c.doFinal(Base64.getDecoder().decode((String) encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** A login's answer: the token, and in the accessory how many ID numbers share the user's phone. */
    private static StubServer.Response loggedIn(Map<String, Object> u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resultCode", 0);
        m.put("message", "成功");
        m.put("data", issueToken(u));
        m.put("accessory", u.get("userPhone") == null ? 0 : byPhone(u.get("userPhone")).size());
        return StubServer.json(m);
    }

    private static StubServer.Response passwordLogin(Map<String, Object> u, Object userPwd) {
        if (u == null) return StubServer.fail(3100, "该账号未注册");
        String pwd = decrypt(userPwd);
        return pwd == null || !pwd.equals(u.get("password")) ? StubServer.fail(3100, "用户名或密码错误") : loggedIn(u);
    }

    /** What the app's UserInfo bean reads: no password, masked copies of the ID number and phone. */
    static Map<String, Object> info(Map<String, Object> u) {
        Map<String, Object> m = new LinkedHashMap<>(u);
        m.remove("password");
        m.remove("device");
        m.remove("address");
        m.remove("nameChanged");
        m.put("idNumberEnc", mask((String) u.get("idNumber"), 6, 4));
        m.put("userPhoneEnc", mask((String) u.get("userPhone"), 3, 4));
        return m;
    }

    private static String mask(String s, int head, int tail) {
        if (s == null || s.length() <= head + tail) return s;
        StringBuilder b = new StringBuilder(s.substring(0, head));
        for (int i = head; i < s.length() - tail; i++) b.append('*');
        return b.append(s.substring(s.length() - tail)).toString();
    }

    /** A forgotten password: the code sent to the phone lets the new one in; null when done. */
    private static StubServer.Response reset(Map<String, Object> u, Map<String, Object> body) {
        String pwd = decrypt(body.get("userPwd"));
        if (pwd == null || pwd.length() < 6) return StubServer.fail(3107, "密码不少于6位");
        StubServer.Response bad = checkCode(body.get("phoneNumber"), body.get("checkCode"), "reset_password", "phone_login");
        if (bad == null) u.put("password", pwd);
        return bad;
    }

    private static boolean matches(Map<String, ?> q) {
        Map<String, Object> u = byIdNumber(q.get("idNumber"));
        return u != null && u.get("userPhone") != null && u.get("userPhone").equals(q.get("phoneNumber"));
    }

    static void register(StubServer s) {
        // the SMS service (sms-server): a code per phone and category, to the log in place of a text message
        s.route("POST", "public/api/system/message/requestVerificationCode", r -> {
            String phone = (String) r.body.get("mobile");
            if (phone == null || !phone.matches("1[3-9]\\d{9}")) return StubServer.fail(8001, "手机号码不正确");
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            CODES.put(phone + "/" + r.body.get("category"), new Object[]{code, System.currentTimeMillis() + codeLifetimeMillis});
            System.out.println("[stub] code for " + phone + ": " + code);
            return StubServer.ok(null);
        });
        s.route("GET", "public/api/user/phoneBindNumber/(\\d+)", r -> StubServer.ok(byPhone(r.groups[1]).size()));
        // 0 unknown account, 1 known phone, 2 known ID number
        s.route("GET", "public/api/user/forgetPwd/(.+)", r -> StubServer.ok(
                !byPhone(r.groups[1]).isEmpty() ? 1 : byIdNumber(r.groups[1]) != null ? 2 : 0));
        // with a checkCode these two set the new password first (forgotten password)
        s.route("POST", "public/api/user/login_id_number", r -> {
            Map<String, Object> u = byIdNumber(r.body.get("idNumber"));
            if (u != null && r.body.get("checkCode") != null) {
                if (!matches(r.body)) return StubServer.fail(3103, "身份证号码与手机号不匹配");
                StubServer.Response bad = reset(u, r.body);
                if (bad != null) return bad;
            }
            return passwordLogin(u, r.body.get("userPwd"));
        });
        s.route("POST", "public/api/user/login_phone_pwd", r -> {
            List<Map<String, Object>> users = byPhone(r.body.get("phoneNumber"));
            if (!users.isEmpty() && r.body.get("checkCode") != null) {
                StubServer.Response bad = reset(users.get(0), r.body);
                if (bad != null) return bad;
            }
            String pwd = decrypt(r.body.get("userPwd"));
            for (Map<String, Object> u : users) if (pwd != null && pwd.equals(u.get("password"))) return loggedIn(u);
            return passwordLogin(users.isEmpty() ? null : users.get(0), r.body.get("userPwd"));
        });
        // code login; a phone no one uses becomes a new account without ID number
        s.route("POST", "public/api/user/login_phone", r -> {
            Object phone = r.body.get("phoneNumber");
            StubServer.Response bad = checkCode(phone, r.body.get("checkCode"), "phone_login");
            if (bad != null) return bad;
            List<Map<String, Object>> users = byPhone(phone);
            return loggedIn(users.isEmpty() ? addUser(null, (String) phone, null, null) : users.get(0));
        });
        s.route("GET", "public/api/user/matchIdNumberAndPhone", r -> matches(r.query) ? StubServer.ok(null)
                : StubServer.fail(3103, "身份证号码与手机号不匹配"));
        s.route("GET", "public/api/user/getPhoneNumberByIdNumber", r -> {
            Map<String, Object> u = byIdNumber(r.query.get("idNumber"));
            return u == null ? StubServer.fail(3100, "该账号未注册") : StubServer.ok(u.get("userPhone"));
        });
        // change phone, phase 1: the old phone's code gives a permission id
        s.route("GET", "public/api/user/matchIdNumberAndPhoneAndCheckCode", r -> {
            if (!matches(r.query)) return StubServer.fail(3103, "身份证号码与手机号不匹配");
            StubServer.Response bad = checkCode(r.query.get("phoneNumber"), r.query.get("checkCode"), "phone_login");
            if (bad != null) return bad;
            long permission = IDS.incrementAndGet();
            PERMISSIONS.put(permission, (Long) byIdNumber(r.query.get("idNumber")).get("userId"));
            return StubServer.ok(permission);
        });
        // phase 2: binds the new phone, which no one may use yet
        s.route("PUT", "public/api/user/modifyPhone", r -> {
            Map<String, Object> u = byIdNumber(r.body.get("idNumber"));
            Object permission = r.body.get("permissionId");
            Long owner = permission == null ? null : PERMISSIONS.get(((Number) permission).longValue());
            if (u == null || !u.get("userId").equals(owner)) return StubServer.fail(3105, "请先验证原手机号");
            if (!byPhone(r.body.get("phoneNumber")).isEmpty()) return StubServer.fail(3106, "该手机号已被占用");
            StubServer.Response bad = checkCode(r.body.get("phoneNumber"), r.body.get("checkCode"), "phone_login");
            if (bad != null) return bad;
            PERMISSIONS.remove(((Number) permission).longValue());
            u.put("userPhone", r.body.get("phoneNumber"));
            return loggedIn(u);
        });
        s.route("GET", "public/api/user/validationIdNumberAndPhone", r -> byIdNumber(r.query.get("idNumber")) != null
                ? StubServer.fail(3102, "该身份证号码已被注册") : StubServer.ok(null));
        s.route("POST", "public/api/user/userRegisterInfo", r -> {
            if (byIdNumber(r.body.get("idNumber")) != null) return StubServer.fail(3102, "该身份证号码已被注册");
            StubServer.Response bad = checkCode(r.body.get("phoneNumber"), r.body.get("checkCode"), "register_user");
            return bad != null ? bad : StubServer.ok(issueToken(addUser((String) r.body.get("idNumber"),
                    (String) r.body.get("phoneNumber"), (String) r.body.get("userName"), null)));
        });
        s.route("PUT", "api/user/setUserPwd", r -> {
            Map<String, Object> u = userFor(r.authorization);
            if (u == null) return StubServer.fail(TOKEN_INVALID, "登录已失效，请重新登录");
            String pwd = decrypt(r.body.get("userPwd"));
            if (pwd == null || pwd.length() < 6) return StubServer.fail(3107, "密码不少于6位");
            u.put("password", pwd);
            return StubServer.ok(null);
        });
        // the old tokens end with the old password
        s.route("PUT", "api/user/modifyUserPwd", r -> {
            Map<String, Object> u = userFor(r.authorization);
            if (u == null) return StubServer.fail(TOKEN_INVALID, "登录已失效，请重新登录");
            String old = decrypt(r.body.get("oldUserPwd")), pwd = decrypt(r.body.get("newUserPwd"));
            if (old == null || !old.equals(u.get("password"))) return StubServer.fail(3104, "原密码错误");
            if (pwd == null || pwd.length() < 6) return StubServer.fail(3107, "密码不少于6位");
            u.put("password", pwd);
            TOKENS.values().removeIf(u.get("userId")::equals);
            return StubServer.ok(null);
        });
        // a user name may be changed once
        s.route("GET", "api/user/needResetUserName", r -> {
            Map<String, Object> u = userFor(r.authorization);
            return u == null ? StubServer.fail(TOKEN_INVALID, "登录已失效，请重新登录") : StubServer.ok(!u.containsKey("nameChanged"));
        });
        s.route("PUT", "api/user/resetUserName", r -> {
            Map<String, Object> u = userFor(r.authorization);
            if (u == null) return StubServer.fail(TOKEN_INVALID, "登录已失效，请重新登录");
            if (u.containsKey("nameChanged")) return StubServer.fail(3108, "姓名只能修改一次");
            u.put("userName", r.body.get("userName"));
            u.put("nameChanged", true);
            return StubServer.ok(null);
        });
        // name, address, and an ID number the account lacks
        s.route("PUT", "api/user/supplementUserInfo", r -> {
            Map<String, Object> u = userFor(r.authorization);
            if (u == null) return StubServer.fail(TOKEN_INVALID, "登录已失效，请重新登录");
            Object id = r.body.get("idNumber");
            if (id != null && !id.equals(u.get("idNumber"))) {
                if (u.get("idNumber") != null) return StubServer.fail(3109, "身份证号码不可修改");
                if (byIdNumber(id) != null) return StubServer.fail(3102, "该身份证号码已被注册");
                u.put("idNumber", id);
            }
            for (String k : new String[]{"userName", "address"}) if (r.body.get(k) != null) u.put(k, r.body.get(k));
            return StubServer.ok(null);
        });
        // the agreements the code screens link to, on static-app-server
        s.route("GET", "files/html/(\\w+)\\.html", r -> {
            Object page = PAGES.get(r.groups[1]);
            return page == null ? StubServer.raw(404, "text/plain", new byte[0]) : StubServer.raw(200, "text/html;charset=UTF-8",
                    ("<html><head><title>" + ((Map<?, ?>) page).get("title") + "</title></head><body><p>"
                            + ((Map<?, ?>) page).get("body") + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        });
        s.route("GET", "api/userRegisterInfo/getUserInfo", r -> {
            Map<String, Object> u = userFor(r.authorization);
            if (u != null && System.currentTimeMillis() - ISSUED.get(r.authorization) >= tokenRenewAfterMillis) {
                TOKENS.remove(r.authorization);
                Map<String, Object> renewed = new LinkedHashMap<>();
                renewed.put("resultCode", 0x20008);
                renewed.put("message", "令牌已更新");
                renewed.put("data", issueToken(u));
                return StubServer.json(renewed);
            }
            return u == null ? StubServer.fail(TOKEN_INVALID, "登录已失效，请重新登录") : StubServer.ok(info(u));
        });
        s.route("GET", "api/user/isSetPwd", r -> {
            Map<String, Object> u = userFor(r.authorization);
            return u == null ? StubServer.fail(TOKEN_INVALID, "登录已失效，请重新登录") : StubServer.ok(u.get("password") != null);
        });
        // the device the push token belongs to; the user counts as bound from then on
        s.route("POST", "api/user/bindUserDevice", r -> {
            Map<String, Object> u = userFor(r.authorization);
            if (u == null) return StubServer.fail(TOKEN_INVALID, "登录已失效，请重新登录");
            u.put("device", new LinkedHashMap<>(r.body));
            u.put("userDeviceBindStatus", "1");
            return StubServer.ok(null);
        });
    }
}
