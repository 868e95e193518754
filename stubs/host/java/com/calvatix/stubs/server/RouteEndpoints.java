// The route module's endpoints: the route table, the area tree by parent id and search by name, from stub-route.json.
package com.calvatix.stubs.server;

import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class RouteEndpoints {
    private RouteEndpoints() {
    }

    @SuppressWarnings("unchecked")
    static void register(StubServer s) {
        Map<String, Object> data;
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-route.json")) {
            data = StubServer.MAPPER.readValue(in, Map.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Map<Long, Map<String, Object>> areas = new LinkedHashMap<>();
        for (Object o : (List<?>) data.get("areas")) {
            areas.put(((Number) ((Map<?, ?>) o).get("id")).longValue(), (Map<String, Object>) o);
        }
        // each route names its county; the place and the URLs (this server) are filled in here
        s.route("GET", "public/api/route/list", r -> {
            String url = s.baseUrl().substring(0, s.baseUrl().length() - 1);
            List<Object> out = new ArrayList<>();
            for (Object o : (List<?>) data.get("routes")) {
                Map<String, Object> route = new LinkedHashMap<>((Map<String, Object>) o);
                List<String> place = place(areas, ((Number) route.remove("county")).longValue());
                route.put("province", place.get(0));
                route.put("city", place.get(1));
                route.put("county", place.get(2));
                route.put("routeUrl", url);
                route.put("fileUrl", url);
                out.add(route);
            }
            return StubServer.ok(out);
        });
        s.route("GET", "api/sysGroup/children", r -> {
            if (r.authorization == null || r.authorization.isEmpty()) return StubServer.fail(AccountEndpoints.TOKEN_INVALID, "登录已失效，请重新登录");
            Long parent = r.query.containsKey("parentId") ? Long.valueOf(r.query.get("parentId")) : null;
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> area : areas.values()) {
                Object p = area.get("parentId");
                if (Objects.equals(p == null ? null : ((Number) p).longValue(), parent)) {
                    Map<String, Object> bean = new LinkedHashMap<>();
                    bean.put("id", area.get("id"));
                    bean.put("name", area.get("name"));
                    out.add(bean);
                }
            }
            return StubServer.ok(out);
        });
        // counties whose province, city or county name contains the text
        s.route("GET", "public/api/sysGroup/search/(.+)", r -> {
            String name = URLDecoder.decode(r.groups[1], "UTF-8");
            List<Object> out = new ArrayList<>();
            for (Long id : areas.keySet()) {
                List<String> place = place(areas, id);
                if (place.size() == 3 && String.join("", place).contains(name)) {
                    Map<String, Object> hit = new LinkedHashMap<>();
                    hit.put("province", place.get(0));
                    hit.put("city", place.get(1));
                    hit.put("county", place.get(2));
                    out.add(hit);
                }
            }
            return StubServer.ok(out);
        });
    }

    /** The names from the top of the tree down to the area. */
    private static List<String> place(Map<Long, Map<String, Object>> areas, Long id) {
        List<String> names = new ArrayList<>();
        for (Map<String, Object> a = areas.get(id); a != null; ) {
            names.add(0, (String) a.get("name"));
            Object p = a.get("parentId");
            a = p == null ? null : areas.get(((Number) p).longValue());
        }
        return names;
    }
}
