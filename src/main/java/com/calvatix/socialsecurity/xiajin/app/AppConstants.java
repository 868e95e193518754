/*
 * Holds app-wide constants: tables from int codes to names, page codes, fixed numeric values, and
 * a hook that redirects server URLs through a system property.
 */
package com.calvatix.socialsecurity.xiajin.app;

import android.util.SparseArray;

public class AppConstants {

    /**
     * The setting "socialsecurity.server" (a system property, e.g. http://127.0.0.1:8080/) moves a
     * fixed server URL onto that server, path kept; without it the URL stays as it is.
     */
    public static String serverOverride(String url) {
        String server = System.getProperty("socialsecurity.server");
        // The pattern removes the scheme, host, optional port and the slash after them, so server
        // must end in a slash. A URL with no slash after the host stays unchanged, and $ or
        // backslashes in server act as replacement syntax.
        return server == null ? url : url.replaceFirst("^https?://[^/]+/", server);
    }

    /**
     * SparseArray lookups of unlisted keys give null. insuranceTypeNames covers keys 0 to 4, and
     * styleNames covers only keys 1 and 2.
     */
    public static final SparseArray<String> insuranceTypeNames = new SparseArray<>();
    public static final SparseArray<String> styleNames = new SparseArray<>();
    static {
        insuranceTypeNames.put(0, "城乡居民基本养老保险");
        insuranceTypeNames.put(1, "灵活就业人员基本养老保险");
        insuranceTypeNames.put(2, "城镇居民医疗保险");
        insuranceTypeNames.put(3, "企业职工基本养老保险");
        insuranceTypeNames.put(4, "新型农村合作医疗保险");

        styleNames.put(1, "square");
        styleNames.put(2, "long_square");
    }

    public enum PageCode {
        MAIN(100),

        LOGIN(200),
        FORGET_PASSWORD(201),

        PAY(301),
        PAY_ADD_MEMBER(302),

        QUERY(401),
        QUERY_VERIFICATION(402),

        AUTHENTICATE(501),
        AUTHENTICATE_RESULT(502),
        AUTHENTICATE_ADD_MEMBER(503),

        MINE_PERSONAL_INFO(601),
        MODIFY_PASSWORD(602),
        MODIFY_PHONE(603);

        private final long code;

        PageCode(long code) {
            this.code = code;
        }

        public long getCode() {
            return code;
        }
    }

    public static final Long defaultTimeout = 15L;

    /**
     * This boxed Integer lies outside the small cached range, so compare it to other boxed values
     * with equals, not ==.
     */
    public static final Integer tokenRenewedCode = 0x20008;

    public static final Long anonymousUserId = -156234L;

}
