/*
 * Holds one authentication record as a plain data object. AuthenticateEntityDao maps it to the
 * AUTHENTICATE_ENTITY table. Every field is a boxed type, so null stands for a NULL column, and
 * the DAO leaves a null field unbound on write and returns null for a NULL column on read.
 */
package com.calvatix.socialsecurity_recognize.database.entity;

import java.util.Date;

public class AuthenticateEntity {

    /**
     * The argument order matches column indexes 0 to 9, which is the order readEntity passes
     * cursor values in.
     */
    public AuthenticateEntity(
        Long id,
        Long userId,
        Long authenticateResourceId,
        Long collectResourceId,
        Integer authenticateStatus,
        Float score,
        String recognizeAlgorithm,
        String recognizeVersion,
        Integer isUpload,
        Date createTime
    ) {
        this.id = id;
        this.userId = userId;
        this.authenticateResourceId = authenticateResourceId;
        this.collectResourceId = collectResourceId;
        this.authenticateStatus = authenticateStatus;
        this.score = score;
        this.recognizeAlgorithm = recognizeAlgorithm;
        this.recognizeVersion = recognizeVersion;
        this.isUpload = isUpload;
        this.createTime = createTime;
    }

    /**
     * Used when an entity is filled through setters, either by callers or by the DAO's readEntity
     * overload that takes an existing entity.
     */
    public AuthenticateEntity() {
    }

    /**
     * Stays null until the row is inserted, and then the DAO writes the new row id back into it.
     * hasKey tests this field.
     */
    private Long id;

    /**
     * Stored in USER_ID as an INTEGER column.
     */
    private Long userId;

    // 认证的资源id
    private Long authenticateResourceId;

    // 认证时的目标资源id
    private Long collectResourceId;

    // 认证状态
    private Integer authenticateStatus;

    // 识别分数
    private Float score;

    // 识别算法
    private String recognizeAlgorithm;

    // 识别算法版本
    private String recognizeVersion;

    // 是否已上传
    private Integer isUpload;

    // 创建时间
    private Date createTime;

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return this.userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getAuthenticateResourceId() {
        return this.authenticateResourceId;
    }

    public void setAuthenticateResourceId(Long authenticateResourceId) {
        this.authenticateResourceId = authenticateResourceId;
    }

    public Long getCollectResourceId() {
        return this.collectResourceId;
    }

    public void setCollectResourceId(Long collectResourceId) {
        this.collectResourceId = collectResourceId;
    }

    public Integer getAuthenticateStatus() {
        return this.authenticateStatus;
    }

    public void setAuthenticateStatus(Integer authenticateStatus) {
        this.authenticateStatus = authenticateStatus;
    }

    /**
     * Stored as REAL and read back with getFloat, so a value keeps float precision.
     */
    public Float getScore() {
        return this.score;
    }

    public void setScore(Float score) {
        this.score = score;
    }

    public String getRecognizeAlgorithm() {
        return this.recognizeAlgorithm;
    }

    public void setRecognizeAlgorithm(String recognizeAlgorithm) {
        this.recognizeAlgorithm = recognizeAlgorithm;
    }

    public String getRecognizeVersion() {
        return this.recognizeVersion;
    }

    public void setRecognizeVersion(String recognizeVersion) {
        this.recognizeVersion = recognizeVersion;
    }

    public Integer getIsUpload() {
        return this.isUpload;
    }

    public void setIsUpload(Integer isUpload) {
        this.isUpload = isUpload;
    }

    /**
     * Rebuilt from the milliseconds since the epoch that the DAO stores in CREATE_TIME.
     */
    public Date getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
