// The version check (public/api/app/{app}/{device}/{version}) and the update file it points at.
package com.calvatix.stubs.server;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

final class VersionEndpoints {

    @SuppressWarnings("unchecked")
    static void register(StubServer s) {
        Map<String, Map<String, Object>> releases;
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-version.json")) {
            releases = StubServer.MAPPER.readValue(in, Map.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        s.route("GET", "public/api/app/([^/]+)/([^/]+)/([^/]+)", r -> {
            Map<String, Object> latest = releases.get(r.groups[1] + "/" + r.groups[2]);
            if (latest == null) {
                return StubServer.fail(404, "未找到该应用");
            }
            if (compare((String) latest.get("version"), r.groups[3]) <= 0) {
                return StubServer.fail(65600, "已是最新版本");
            }
            Map<String, Object> bean = new LinkedHashMap<>(latest);
            bean.put("path", s.baseUrl() + "public/api/appFile/" + bean.remove("file"));
            return StubServer.ok(bean);
        });
        s.route("GET", "public/api/appFile/([^/]+)", r -> {
            for (Map<String, Object> release : releases.values()) {
                if (r.groups[1].equals(release.get("file"))) {
                    // the archive the build made and signed (build/android.sh update), or the one the
                    // property socialsecurity.update.archive names
                    return StubServer.raw(200, "application/vnd.android.package-archive", Files.readAllBytes(Paths.get(
                            System.getProperty("socialsecurity.update.archive", "target/update/" + r.groups[1]))));
                }
            }
            return StubServer.raw(404, "text/plain", new byte[0]);
        });
    }

    /** dotted versions, part by part as numbers */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int num(String part) {
        try {
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
