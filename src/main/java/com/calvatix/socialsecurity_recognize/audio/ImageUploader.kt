/*
 * Hands compare images and captured images to the face engine, keyed by the person's id as decimal
 * text; that same id string links a person's register call to later compare calls.
 */
package com.calvatix.socialsecurity_recognize.audio

import android.content.Context
import android.util.Base64
import com.calvatix.socialsecurity_recognize.audio.face.model.CompareImageBatch
import com.calvatix.stubs.face.FaceEngine
import java.io.File

/**
 * Hands compare images to the face engine, and scores captured images against them.
 */
object ImageUploader {
    /** mode 1 replaces the person's earlier compare images. */
    fun register(context: Context?, userId: Long, batch: CompareImageBatch, mode: Int) {
        // Throws when encodedImages is null; each entry is Base64-decoded with NO_WRAP before the
        // list reaches the engine.
        FaceEngine.register(userId.toString(), batch.encodedImages!!.map { Base64.decode(it, Base64.NO_WRAP) }, mode == 1)
    }

    fun compare(userId: Long?, image: File): Float = FaceEngine.compare(userId.toString(), image.readBytes())
}
