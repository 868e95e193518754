/*
 * One lazily created instance holds mutable session values. Java reaches it through getInstance()
 * and Kotlin through instance. Several accessors below alias the same backing field, so a write
 * under one name is read back under the others. Nothing in this class saves the values, so they
 * last only while the process runs.
 */
package com.calvatix.socialsecurity.xiajin.app.core

import android.util.SparseArray
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation
import com.calvatix.socialsecurity.module_common.bean.UserInfo
import com.calvatix.socialsecurity.xiajin.app.bean.AccountInfoBean
import com.calvatix.socialsecurity.xiajin.app.bean.SocialCardInfo
import java.io.File

/**
 * The app's session: the values its screens and layers share while it runs. Each value is one
 * field; callers read and write some of them under several names.
 */
class SessionManager private constructor() {

    /** the push service's device token */
    var accessToken: String? = null

    /** the login token (sent as Authorization); also setToken / getAuthorization */
    var userName: String? = null

    var loggedIn = false

    /** the logged-in user; also getUserBean / getCurrentUser */
    var userInfo: UserInfo? = null

    var favoriteLocation: FavoriteLocation? = null

    /** the server key (release_server, demo_server, test_server): names the public key's folder */
    var idCard: String? = null

    /** the ID number the user logged in with */
    var phoneNumber: String? = null

    /** the account has a password; also setAccountStatus / setAuthorized */
    var agreed = false

    /** the system message shows again on every start */
    @set:JvmName("setInitialized")
    var isSystemMessageRepeat = false

    /** the notice shows again on every start */
    @get:JvmName("shouldShowNotification")
    var cacheEnabled = false

    var hasNewMessage = false

    /** the server's error texts by result code */
    var errorMessages: SparseArray<String>? = null

    /** the HTTP response cache */
    var cacheFile: File? = null

    var accountInfo: AccountInfoBean? = null

    var socialCardInfo: SocialCardInfo? = null

    /**
     * setToken and getAuthorization both use userName, so the token is whatever was last stored
     * under any of the three names.
     */
    fun setToken(token: String?) { userName = token }
    fun getAuthorization() = userName
    fun getDeviceToken() = accessToken
    fun getUserBean() = userInfo
    fun getCurrentUser() = userInfo
    /**
     * setUsingServer and getKeyFolderName share idCard, so the server set here is the folder name
     * read back.
     */
    fun setUsingServer(server: String?) { idCard = server }
    fun getKeyFolderName() = idCard
    /**
     * Both setters write agreed, so the last call wins.
     */
    fun setAccountStatus(status: Boolean) { agreed = status }
    fun setAuthorized(authorized: Boolean) { agreed = authorized }
    /**
     * Reads isSystemMessageRepeat, whose Java setter is named setInitialized.
     */
    fun shouldShowSystemMessage() = isSystemMessageRepeat

    companion object {
        /**
         * JvmStatic adds a static getInstance() for Java, and by lazy builds the instance on first
         * access in its default synchronized mode.
         */
        @JvmStatic
        val instance: SessionManager by lazy { SessionManager() }
    }
}
