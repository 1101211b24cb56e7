/*
 * Samples frames from a video with MediaMetadataRetriever and emits each one, scaled to width by
 * height, as a one-item list. A single retriever serves both the position source on the io
 * scheduler and the frame grabs on the computation scheduler, and doFinally releases it when the
 * stream ends or is disposed.
 */
package com.dordeno.vivamini.editor.utils

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.schedulers.Schedulers

object ThumbnailUtils2 {
    var TAG = "ThumbnailUtils"
        private set

    @SuppressLint("CheckResult")
    fun getVideoThumbnail(path: String, targetDuration: Int, width: Int, height: Int): Observable<List<Bitmap>> {
        val mmr = MediaMetadataRetriever()
        return Observable.create(ObservableOnSubscribe<Long> { emitter ->
            try {
                mmr.setDataSource(path)
                val duration: Int = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                var frameCount = 6
                if (duration > targetDuration) {
                    // Aims for six frames per targetDuration: duration 60000 with targetDuration
                    // 30000 gives 60000 / 5000 = 12 frames.
                    frameCount = duration / (targetDuration / 6)
                }
                val seg = duration / frameCount;
                for (j in 1..frameCount) {
                    // Since j starts at 1, the last position is the full duration; the metadata
                    // gives milliseconds, and getFrameAtTime takes microseconds.
                    emitter.onNext(j * seg * 1000L)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                emitter.onError(e)
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .flatMap {
                Observable.create(ObservableOnSubscribe<List<Bitmap>> { emitter ->
                    val frame = mmr.getFrameAtTime(it, MediaMetadataRetriever.OPTION_CLOSEST)
                    val bitmap: Bitmap = Bitmap.createScaledBitmap(
                            frame, width, height, true)
                    com.huantansheng.easyphotos.utils.bitmap.BitmapUtils.recycle(frame)
                    emitter.onNext(
                        listOf(bitmap)
                    )
                })
            }
            .doFinally { mmr.release() }
    }
}
