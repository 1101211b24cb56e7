/*
 * Pulls evenly spaced frames from a video file as scaled bitmaps through an RxJava Observable, and
 * the work runs when it is subscribed. Each frame goes out as its own one-element list. Exceptions
 * are caught and printed, not sent to onError, and the finally block calls onComplete.
 */
package com.dordeno.vivamini.editor.utils

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.util.Log
import com.huantansheng.easyphotos.utils.bitmap.BitmapUtils
import com.dordeno.base.tools.LogStamp
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

object ThumbnailUtils3 {
    val TAG = "ThumbnailUtils"

    @SuppressLint("CheckResult")
    fun getVideoThumbnail(
        path: String, times: Int, duration: Int, width: Int,
        height: Int
    ): Observable<List<Bitmap>> {
        return Observable.create(
            ObservableOnSubscribe<List<Bitmap>> { emitter: ObservableEmitter<List<Bitmap>> ->
                Log.e(TAG, LogStamp.stamp())
                val mMediaMetadataRetriever = MediaMetadataRetriever()
                try {
                    mMediaMetadataRetriever.setDataSource(path)
                    //按照缩略图的个数计算要获取视频的图片的频率(每间隔多少秒去截取一帧)
                    val degree: Int = duration / times
                    for (i in 0 until times) {
                        //这里的单位是微妙，要 * 1000
                        val bm = mMediaMetadataRetriever.getFrameAtTime(
                            i.toLong() * degree * 1000L,
                            MediaMetadataRetriever.OPTION_CLOSEST
                        )
                        //创建固定宽高的图片
                        val result = Bitmap.createScaledBitmap(bm, width, height, true)
                        // The full-size frame is recycled once its scaled copy exists.
                        BitmapUtils.recycle(bm) //回收
                        emitter.onNext(listOf(result))
                    }
                } catch (ex: IllegalArgumentException) {
                    ex.printStackTrace()
                } catch (ex: RuntimeException) {
                    ex.printStackTrace()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                } finally {
                    try {
                        // Completion comes before release, so subscribers finish even if release
                        // throws.
                        emitter.onComplete()
                        Log.e(TAG, "compete" + LogStamp.stamp())
                        mMediaMetadataRetriever.release()
                    } catch (ex: RuntimeException) {
                        ex.printStackTrace()
                    }
                }
            }
        )
    }
}
