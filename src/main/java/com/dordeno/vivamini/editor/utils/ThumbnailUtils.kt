/*
 * Produces video thumbnails as RxJava streams backed by TimelineDecoder. getVideoThumbnailList
 * samples a clip at evenly spaced positions with a decoder sized to 50 dp squares, and emits each
 * frame as a one-item list as soon as it is decoded. getVideoThumbnail decodes one frame near the
 * end of the clip at the video's own size, on the io scheduler. Each call builds its own decoder,
 * then removes the clip and releases the decoder whether decoding succeeds or fails.
 */
package com.dordeno.vivamini.editor.utils

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.util.Log
import com.huantansheng.easyphotos.utils.video.VideoUtils
import com.dordeno.base.tools.TimeUtils
import com.dordeno.mobile.component.utils.DensityUtils2
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

object ThumbnailUtils {
    var TAG = "ThumbnailUtils"
        private set

    @SuppressLint("CheckResult")
    fun getVideoThumbnailList(
        path: String,
        times: Int,
        duration: Int
    ): Observable<List<Bitmap>> {
        // No scheduler is set here, so decoding runs on the subscribing thread.
        return Observable.create(ObservableOnSubscribe<List<Bitmap>> { emitter ->
            val decoder =
                TimelineDecoder(
                    DensityUtils2.dpToPx(50f),
                    DensityUtils2.dpToPx(50f)
                )
            try {
                // Integer division drops the remainder: duration 1000 with times 3 gives 333, so
                // frames come from 0, 333 and 666. A times of zero throws here and ends in the
                // catch.
                val interval = duration / times
                for (j in 0 until times) {
                    // A position the decoder has no frame for adds no thumbnail.
                    decoder.getBitmapFromClip(path, j * interval)?.let {
                        emitter.onNext(listOf(it))
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                try {
                    decoder.removeClip(path)
                    decoder.release()
                    // Completion is signalled from finally, so a decode failure still ends the
                    // stream normally instead of through onError.
                    emitter.onComplete()
                    Log.e(TAG, "compete" + TimeUtils.currentTimestamp())
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                }
            }
        })
    }

    fun getVideoThumbnail(path: String, duration: Int): Observable<Bitmap?> {
        return Observable.just(path)
            .subscribeOn(Schedulers.io())
            .map { _ ->
                var bitmap: Bitmap? = null
                val info = VideoUtils.getSize(path)
                val videoWidth = info.width
                val videoHeight = info.height
                val decoder = TimelineDecoder(videoWidth, videoHeight)
                try {
                    // Asks for the position one unit before duration.
                    bitmap = decoder.getBitmapFromClip(path, duration - 1)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                } finally {
                    try {
                        decoder.removeClip(path)
                        decoder.release()
                    } catch (e: RuntimeException) {
                        e.printStackTrace()
                    }
                }
                bitmap
            }
    }
}
