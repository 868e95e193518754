/*
 * Holds one favourite-place row as a bean. FavoriteLocationDao uses its getters and setters to
 * bind and read each column, and every field is nullable.
 */
package com.calvatix.dolphin.module_route.database.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of FAVORITE_LOCATION: a place a user picked (at most three per user). Passed between
 * screens as a Serializable extra.
 */
public class FavoriteLocation implements Serializable {

    /**
     * Null until inserted; FavoriteLocationDao.updateKeyAfterInsert then sets it to the new row
     * id.
     */
    private Long id;

    /**
     * Taken from the current user's id; it is null when the picker got no user.
     */
    private Long userId;

    private String province;

    private String city;

    private String county;

    // 对应路由的id
    private Long routeId;

    /**
     * Stored as epoch milliseconds; SelectLocationActivity sets it to the moment of selection.
     */
    private Date createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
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

    public Long getRouteId() {
        return routeId;
    }

    public void setRouteId(Long routeId) {
        this.routeId = routeId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
