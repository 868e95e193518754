/*
 * Nested plain holders for the server's globalConfig answer. Every field is nullable, so readers
 * must check each level, e.g. auth?.authStrategy?.compareImages.
 */
package com.calvatix.socialsecurity_recognize.data.bean

/**
 * The authentication configuration: collection (first-time face collection) and authentication
 * (comparison against the compare images), each with the user's state and its strategy.
 */
class GlobalConfig {
    /**
     * Either branch may be missing from the answer.
     */
    var collect: Collect? = null
    var auth: Auth? = null
    var needShowHint: Boolean? = null
    var hint: String? = null

    class Collect {
        var collectInfo: CollectInfo? = null
        var collectStrategy: CollectStrategy? = null
    }

    class CollectInfo {
        /** null: never collected, "0": in review, "-1"/"-2": not passed */
        var collectStatus: String? = null
    }

    class CollectStrategy {
        var collectImageNumber: Int? = null
        var needCollectIdNumberImage: Boolean? = null
    }

    class Auth {
        var authInfo: AuthInfo? = null
        var authStrategy: AuthStrategy? = null
    }

    class AuthInfo {
        /** "phone": compared on the phone; otherwise by the server */
        var authType: String? = null
        var authStatus: String? = null
        var authStatusName: String? = null
    }

    class AuthStrategy {
        /** URLs of the images a face is compared against */
        var compareImages: MutableList<String?>? = null
    }
}
