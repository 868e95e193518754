/*
 * Holds one route row as a bean for RouteEntityDao, which binds and reads its properties in column
 * order. RouteService's route list response deserialises straight into this class. RouteDaoUtil
 * stores such lists with insertOrReplace and looks rows up by place and type.
 */
package com.calvatix.dolphin.module_route.database.entity;

/**
 * One row of ROUTE_ENTITY, as downloaded: the regional server (routeUrl, fileUrl) for a place,
 * insurance type and operation type. The id is the server's route id.
 */
public class RouteEntity {

    /**
     * Keys the row: insertOrReplace overwrites a stored route with the same id, and every
     * RouteDaoUtil query orders by it.
     */
    private Long id;

    private String province;

    private String city;

    private String county;

    /**
     * insuranceType and operationType are matched by exact string equality in
     * queryRouteByLocation. The values passed in must be spelled exactly as the stored ones.
     */
    private String insuranceType;

    private String operationType;

    private String routeUrl;

    private String fileUrl;

    // "1": the user must pass the check at checkApiPath first
    private String needCheck;

    private String checkApiPath;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getInsuranceType() {
        return insuranceType;
    }

    public void setInsuranceType(String insuranceType) {
        this.insuranceType = insuranceType;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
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

    public String getNeedCheck() {
        return needCheck;
    }

    public void setNeedCheck(String needCheck) {
        this.needCheck = needCheck;
    }

    public String getCheckApiPath() {
        return checkApiPath;
    }

    public void setCheckApiPath(String checkApiPath) {
        this.checkApiPath = checkApiPath;
    }
}
