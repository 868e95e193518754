/*
 * Carries compare images to ImageUploader.register, which reads only encodedImages; imagePaths
 * entries may be null.
 */
package com.calvatix.socialsecurity_recognize.audio.face.model

/**
 * The images a face is compared against: their addresses and their contents, Base64, in the same
 * order.
 */
class CompareImageBatch {
    var encodedImages: ArrayList<String>? = null
    var imagePaths: ArrayList<String?>? = null
}
