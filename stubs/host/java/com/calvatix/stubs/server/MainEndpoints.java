// The start's and the three tabs' endpoints: banners (with their images), system messages, route
// notifications, the social-card menu, the "mine" tab's real-name / service / credit state, the
// contacts and policies of a place (policy pages served here too).
// Reference data from stub-main.json; the caller comes from AccountEndpoints.userFor(token).
package com.calvatix.stubs.server;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

final class MainEndpoints {
    private MainEndpoints() {
    }

    @SuppressWarnings("unchecked")
    static void register(StubServer s) {
        Map<String, Object> data;
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-main.json")) {
            data = StubServer.MAPPER.readValue(in, Map.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        List<Map<String, Object>> banners = (List<Map<String, Object>>) data.get("banners");
        // banners whose appVersion prefix matches the asking app; each image is served by this server
        s.route("GET", "public/api/configAppImages", r -> {
            String version = String.valueOf(r.query.get("appVersion"));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> b : banners) {
                if (version.startsWith((String) b.get("appVersion"))) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("imageUrl", s.baseUrl() + "public/images/banner/" + b.get("id") + ".png");
                    out.add(m);
                }
            }
            return StubServer.ok(out);
        });
        s.route("GET", "public/images/banner/(\\d+)\\.png", r -> {
            for (Map<String, Object> b : banners) {
                if (r.groups[1].equals(String.valueOf(b.get("id")))) {
                    BufferedImage img = new BufferedImage(750, 300, BufferedImage.TYPE_INT_RGB);
                    Graphics g = img.getGraphics();
                    g.setColor(new Color(Integer.parseInt((String) b.get("color"), 16)));
                    g.fillRect(0, 0, 750, 300);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    ImageIO.write(img, "png", out);
                    return StubServer.raw(200, "image/png", out.toByteArray());
                }
            }
            return StubServer.raw(404, "text/plain", new byte[0]);
        });
        s.route("GET", "public/api/sysMessage", r -> StubServer.ok(data.get("systemMessages")));
        // the notifications of the asking route's place and insurance type; place fields not sent don't filter
        s.route("GET", "api/sysNotification", r -> {
            if (AccountEndpoints.userFor(r.authorization) == null) return StubServer.fail(AccountEndpoints.TOKEN_INVALID, "登录已失效，请重新登录");
            List<Object> out = new ArrayList<>();
            for (Object o : (List<?>) data.get("notifications")) {
                Map<?, ?> n = (Map<?, ?>) o;
                boolean match = true;
                for (String k : new String[]{"province", "city", "county", "insuranceType"}) {
                    if (r.query.containsKey(k) && !r.query.get(k).equals(n.get(k))) match = false;
                }
                if (match) out.add(n);
            }
            return StubServer.ok(out);
        });
        s.route("GET", "public/api/configCardMenusTree", r -> StubServer.ok(data.get("cardMenus")));
        s.route("GET", "api/user/isRealAuth", r -> {
            Map<String, Object> u = AccountEndpoints.userFor(r.authorization);
            return u == null ? StubServer.fail(AccountEndpoints.TOKEN_INVALID, "登录已失效，请重新登录") : StubServer.ok(Boolean.TRUE.equals(u.get("realAuth")));
        });
        s.route("GET", "api/auth/isOpen", r -> AccountEndpoints.userFor(r.authorization) == null
                ? StubServer.fail(AccountEndpoints.TOKEN_INVALID, "登录已失效，请重新登录") : StubServer.ok(data.get("authServiceOpen")));
        s.route("GET", "api/creditValue", r -> {
            Map<String, Object> u = AccountEndpoints.userFor(r.authorization);
            return u == null ? StubServer.fail(AccountEndpoints.TOKEN_INVALID, "登录已失效，请重新登录") : StubServer.ok(u.getOrDefault("creditValue", data.get("initialCreditValue")));
        });
        // 1 authenticated, 0 under review, -1 refused, -2 never: from the user's own authentication state
        s.route("GET", "api/user/realAuthStatus", r -> {
            Map<String, Object> u = AccountEndpoints.userFor(r.authorization);
            return u == null ? StubServer.fail(AccountEndpoints.TOKEN_INVALID, "登录已失效，请重新登录")
                    : StubServer.ok(Boolean.TRUE.equals(u.get("realAuth")) ? 1 : Integer.parseInt(RecognizeEndpoints.authStatus(u.get("userId"))));
        });
        s.route("GET", "public/api/configContacts", r -> StubServer.ok(inPlace(r, (List<Map<String, Object>>) data.get("contacts"))));
        // each policy's content is the address of its page
        s.route("GET", "public/api/sysPolicyAndRegulations", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> p : inPlace(r, (List<Map<String, Object>>) data.get("policies"))) {
                out.add(Collections.singletonMap("content", s.baseUrl() + "public/policies/" + p.get("id") + ".html"));
            }
            return StubServer.ok(out);
        });
        s.route("GET", "public/policies/(\\d+)\\.html", r -> {
            for (Map<String, Object> p : (List<Map<String, Object>>) data.get("policies")) {
                if (r.groups[1].equals(String.valueOf(p.get("id")))) {
                    return StubServer.raw(200, "text/html;charset=UTF-8", ("<html><head><title>" + p.get("title") + "</title></head><body><p>"
                            + p.get("body") + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                }
            }
            return StubServer.raw(404, "text/plain", new byte[0]);
        });
    }

    /** the entries of the asked county (all when no place is sent) */
    private static List<Map<String, Object>> inPlace(StubServer.Request r, List<Map<String, Object>> all) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : all) {
            if (!r.query.containsKey("county") || r.query.get("county").equals(e.get("county"))) out.add(e);
        }
        return out;
    }
}
