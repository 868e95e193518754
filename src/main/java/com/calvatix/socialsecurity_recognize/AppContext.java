/*
 * Process-wide holder for the values the module runs with: server and route addresses, the token,
 * the current user and config, device and version strings, region names, and flags for voice
 * prompts, on-phone recognition and final-image capture. Everything lives on one eagerly created
 * instance that setters and public fields write to; many getters are aliases of one another.
 * Nothing here loads or saves the values, so every reference field stays null until a caller sets
 * it.
 */
package com.calvatix.socialsecurity_recognize;

import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity_recognize.data.bean.GlobalConfig;

/**
 * What the module was opened with (the home screen fills it from its extras) and what the flows
 * share. One object, reached as INSTANCE, getInstance(), get() and AppContextHolder.
 */
public class AppContext {
    /**
     * Created when the class is first initialised; every accessor below returns this same object.
     */
    public static final AppContext INSTANCE = new AppContext();

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public static AppContext get() {
        return INSTANCE;
    }

    /**
     * Both fields and get() return INSTANCE; the holder offers no separate context.
     */
    public static class AppContextHolder {
        public static final AppContext current = INSTANCE;
        public static final AppContext appContext = INSTANCE;

        public static AppContext get() {
            return INSTANCE;
        }
    }

    /** The region's server ("route_url"), without the trailing slash. */
    private String serverUrl;
    /** The Authorization token. */
    private String authToken;
    /**
     * These private fields start null and change only through their setters.
     */
    private UserInfo currentUser;
    private GlobalConfig globalConfig;
    private String deviceToken;
    private String appVersion;
    /**
     * province, city and county are held apart from routeUrl and serverUrl, and setting one never
     * updates the others.
     */
    private String province, city, county, routeUrl;
    /** The route's file server ("fileUrl"), where uploads go. */
    public String fileUrl;
    /** "voiceOpen": submit prompts are spoken. */
    public boolean voiceEnabled = true;
    /** "helpType": 1 when helping another member, which picks the second prompt. */
    public int voiceType;
    /** "isUseLocalRecon": recognition on the phone is allowed. */
    public boolean phoneAuthEnabled = true;
    /** The local comparison engine is present on this device. */
    public boolean phoneAuthAvailable = true;
    /** The capture screen keeps its best frame, which is uploaded as the final image. */
    public boolean finalImageEnabled = true;
    /** Capture completed, face compared above the pass score, ID-card photos posted. */
    public boolean isCheckPassed, isFaceChecked, isIdChecked;

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * Reads the same field as getServerUrl, so setServerUrl also changes what getServerHost and
     * getBaseUrl return.
     */
    public String getServerHost() {
        return serverUrl;
    }

    public String getBaseUrl() {
        return serverUrl;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    /**
     * getUserId and getCertificate both return authToken itself, so all three change together
     * through setAuthToken and are null until it is called.
     */
    public String getUserId() {
        return authToken;
    }

    public String getCertificate() {
        return authToken;
    }

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(UserInfo currentUser) {
        this.currentUser = currentUser;
    }

    public UserInfo getUserInfo() {
        return currentUser;
    }

    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    public void setGlobalConfig(GlobalConfig globalConfig) {
        this.globalConfig = globalConfig;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Returns appVersion, the same value getAppVersion gives.
     */
    public String getDeviceVersion() {
        return appVersion;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getRouteUrl() {
        return routeUrl;
    }

    public void setRouteUrl(String routeUrl) {
        this.routeUrl = routeUrl;
    }

    /**
     * Getters for the public flags. There are no setters, so writing a field directly changes what
     * its getter returns.
     */
    public boolean isVoiceEnabled() {
        return voiceEnabled;
    }

    public int getVoiceType() {
        return voiceType;
    }

    public boolean isPhoneAuthEnabled() {
        return phoneAuthEnabled;
    }

    /**
     * Alias of isPhoneAuthEnabled: both read phoneAuthEnabled, which starts true.
     */
    public boolean isLocalReconEnabled() {
        return phoneAuthEnabled;
    }

    public boolean isFinalImageEnabled() {
        return finalImageEnabled;
    }

    /**
     * Reads finalImageEnabled, exactly like isFinalImageEnabled.
     */
    public boolean isFinalImageUploadEnabled() {
        return finalImageEnabled;
    }
}
