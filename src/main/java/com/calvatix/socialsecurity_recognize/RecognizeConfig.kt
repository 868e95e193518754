/*
 * Holds integer codes for authentication and operation types, plus a flag key name.
 */
package com.calvatix.socialsecurity_recognize

class RecognizeConfig {
    companion object {
        val clientRecognize = 0
        val operationAuthenticate = 1
        val operationCollect = 7
        val serverRecognize = 8
        /**
         * Shares the value 8 with serverRecognize, so the two codes cannot be told apart.
         */
        val faceRecognize = serverRecognize
        val isFirstAuth = "isFirstAuth"
    }
}
