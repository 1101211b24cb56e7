package com.dordeno.vivamini.editor.utils

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever

/**
 * Reads frames of video clips for the timeline, each scaled to width x height. A clip is opened on
 * its first frame and kept open until removeClip or release.
 */
class TimelineDecoder(private val width: Int, private val height: Int) {
    private val retrievers = HashMap<String, MediaMetadataRetriever>()

    /** The frame at timeMs of the clip, or null when the clip has none there. */
    fun getBitmapFromClip(path: String, timeMs: Int): Bitmap? {
        val retriever = retrievers.getOrPut(path) { MediaMetadataRetriever().apply { try { setDataSource(path) } catch (e: Exception) { release(); throw e } } }
        val frame = retriever.getFrameAtTime(timeMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC) ?: return null
        return if (frame.width == width && frame.height == height) frame else Bitmap.createScaledBitmap(frame, width, height, true)
    }

    fun removeClip(path: String) {
        retrievers.remove(path)?.release()
    }

    fun release() {
        retrievers.values.forEach { it.release() }
        retrievers.clear()
    }
}
