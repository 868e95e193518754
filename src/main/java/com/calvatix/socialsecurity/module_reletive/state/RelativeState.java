/*
 * Eagerly created process-wide singleton holding the values that AddRelaActivity and its listeners
 * share. These are the auth token, current user, route, file and center URLs, device token, app
 * version, two flags and the selected location. Fields are plain, with no synchronisation; the
 * shown callers use them from activity callbacks and click handlers on the UI thread. Values last
 * as long as the process, and a later launch overwrites only the extras it carries.
 */
package com.calvatix.socialsecurity.module_reletive.state;

import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;

public class RelativeState {
    private static final RelativeState inst = new RelativeState();
    private String authToken;
    private UserInfo currentUser;
    private String routeUrl;
    private String fileUrl;
    private String parentAppVersion;

    /**
     * Boxed Booleans, so null means not yet set; AddRelaActivity applies its intent defaults only
     * in that case.
     */
    private Boolean voiceOpen;
    private Boolean userLocalRecon;
    /**
     * Null means no location chosen; the label and the confirm check both test for it.
     */
    private FavoriteLocation selectedLocation;

    private String deviceToken;
    private String centerUrl;

    public String getCenterUrl() {
        return centerUrl;
    }

    public void setCenterUrl(String centerUrl) {
        this.centerUrl = centerUrl;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public FavoriteLocation getSelectedLocation() {
        return selectedLocation;
    }

    public void setSelectedLocation(FavoriteLocation selectedLocation) {
        this.selectedLocation = selectedLocation;
    }

    public static RelativeState getInstance() {
        return inst;
    }

    /**
     * Private, so getInstance is the only way to reach the shared state.
     */
    private RelativeState() {
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(UserInfo currentUser) {
        this.currentUser = currentUser;
    }

    public String getRouteUrl() {
        return routeUrl;
    }

    public void setRouteUrl(String routeUrl) {
        this.routeUrl = routeUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getParentAppVersion() {
        return parentAppVersion;
    }

    public void setParentAppVersion(String parentAppVersion) {
        this.parentAppVersion = parentAppVersion;
    }

    public Boolean getVoiceOpen() {
        return voiceOpen;
    }

    public void setVoiceOpen(Boolean voiceOpen) {
        this.voiceOpen = voiceOpen;
    }

    public Boolean getUserLocalRecon() {
        return userLocalRecon;
    }

    public void setUserLocalRecon(Boolean userLocalRecon) {
        this.userLocalRecon = userLocalRecon;
    }
}
