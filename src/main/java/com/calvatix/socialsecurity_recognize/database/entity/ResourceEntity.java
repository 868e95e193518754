/*
 * Plain greenDAO row object for RESOURCE_ENTITY. ResourceEntityDao reads and writes it, and
 * CollectEntity.resourceId holds its id.
 */
package com.calvatix.socialsecurity_recognize.database.entity;

/**
 * A stored image file and the feature version and level of the engine that took it.
 */
public class ResourceEntity {
    /**
     * Null until the row is inserted; ResourceEntityDao then sets it from the new row id.
     */
    private Long id;
    /**
     * Path text as stored; nothing here checks that the file exists.
     */
    private String resourcePath;
    private String featureKeyVersion;
    private Integer featureLevel;

    /**
     * The parameters are in the column order ResourceEntityDao reads, so reordering them breaks
     * readEntity.
     */
    public ResourceEntity(Long id, String resourcePath, String featureKeyVersion, Integer featureLevel) {
        this.id = id;
        this.resourcePath = resourcePath;
        this.featureKeyVersion = featureKeyVersion;
        this.featureLevel = featureLevel;
    }

    public ResourceEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public String getFeatureKeyVersion() {
        return featureKeyVersion;
    }

    public void setFeatureKeyVersion(String featureKeyVersion) {
        this.featureKeyVersion = featureKeyVersion;
    }

    public Integer getFeatureLevel() {
        return featureLevel;
    }

    public void setFeatureLevel(Integer featureLevel) {
        this.featureLevel = featureLevel;
    }
}
