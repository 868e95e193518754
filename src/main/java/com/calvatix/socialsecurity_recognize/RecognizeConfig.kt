package com.calvatix.socialsecurity_recognize

/**
 * Integer codes for the operationType and authType extras, plus one key name.
 */
class RecognizeConfig {
    companion object {
        val CLIENT_RECOGNIZE = 0
        val OPERATION_AUTHENTICATE = 1
        val OPERATION_COLLECT = 7
        val SERVER_RECOGNIZE = 8
        val IS_FIRST_AUTH = "isFirstAuth"
    }
}
