/*
 * Parent of the API interfaces that must expose a release method.
 */
package com.calvatix.socialsecurity.xiajin.app.api;

public interface BaseApi {
    void release();
}
