/*
 * Plain greenDAO row object for the COLLECT_ENTITY table; CollectEntityDao fills it from cursors
 * and binds its fields into statements.
 */
package com.calvatix.socialsecurity_recognize.database.entity;

/**
 * One collected face image of a user, waiting for upload: the image itself is the ResourceEntity
 * resourceId names. isUpload 0 marks rows not yet uploaded.
 */
public class CollectEntity {
    /**
     * Null until the row is inserted; the DAO then writes the generated row id back.
     */
    private Long id;
    private Long userId;
    private Long resourceId;
    /**
     * Stored as an INTEGER column and read back with getInt.
     */
    private Integer isUpload;

    /**
     * The arguments are in the column order CollectEntityDao reads, so reordering them breaks
     * readEntity.
     */
    public CollectEntity(Long id, Long userId, Long resourceId, Integer isUpload) {
        this.id = id;
        this.userId = userId;
        this.resourceId = resourceId;
        this.isUpload = isUpload;
    }

    public CollectEntity() {
    }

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

    public Long getResourceId() {
        return resourceId;
    }

    public void setResourceId(Long resourceId) {
        this.resourceId = resourceId;
    }

    public Integer getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(Integer isUpload) {
        this.isUpload = isUpload;
    }
}
