// The public key the app encrypts passwords with: an RSA pair made at start-up, its public half served as DER.
package com.calvatix.stubs.server;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public final class SecurityEndpoints {
    private static final KeyPair KEYS;
    /** whole seconds, as HTTP dates carry them */
    private static final long CREATED = System.currentTimeMillis() / 1000 * 1000;

    static {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            KEYS = g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** decrypts what the app encrypted with the served key (the password checks of AccountEndpoints) */
    public static PrivateKey privateKey() {
        return KEYS.getPrivate();
    }

    static void register(StubServer s) {
        for (String method : new String[]{"GET", "POST"}) {
            s.route(method, "public/api/publicKey", r -> {
                String since = r.header("If-Modified-Since");
                if (since != null && parse(since) >= CREATED) {
                    return StubServer.raw(304, "application/octet-stream", new byte[0]);
                }
                StubServer.Response res = StubServer.raw(200, "application/octet-stream", KEYS.getPublic().getEncoded());
                res.headers.put("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(
                        ZonedDateTime.ofInstant(Instant.ofEpochMilli(CREATED), ZoneOffset.UTC)));
                return res;
            });
        }
    }

    private static long parse(String date) {
        try {
            return ZonedDateTime.parse(date, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli();
        } catch (Exception e) {
            return 0;
        }
    }
}
