/*
 * Turns each upload status into an observable that first reports progress to the fragment's video
 * share callback and then reacts to the upload state. A completed upload emits its path. A failed
 * one sends -1 to the same callback. Any other state emits nothing, and the emitter only ever
 * calls onNext.
 */
package com.dordeno.vivamini.editor.ui

import com.dordeno.vivamini.editor.R
import com.dordeno.vivamini.sns.share.ShareView
import com.peltebex.plugin.retrofit.upload.UploadState
import com.peltebex.plugin.retrofit.upload.UploadStatus
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * 转发上传进度，完成后发出视频地址
 */
internal class ShareUploadFlatMapper(private val fragment: ShareFragment): Function<UploadStatus, ObservableSource<String>> {
    override fun apply(status: UploadStatus): Observable<String> {
        return Observable.create(ObservableOnSubscribe<String> {
            // Progress is capped at 99, so a status of 100 still reports 99; throws if the
            // fragment's view is gone.
            fragment.view!!.findViewById<ShareView>(R.id.svShare).getVideoShare()?.progressCallback?.invoke(Math.min(99, status.progress))
            when {
                // Throws if a completed status carries no path.
                status.state == UploadState.COMPLETE -> it.onNext(status.path!!)
                status.state == UploadState.FAIL -> {
                    // Skipped when the fragment has no activity or window; the post runs the -1
                    // report on the main thread.
                    fragment.activity?.window?.decorView?.post {
                        fragment.view!!.findViewById<ShareView>(R.id.svShare).getVideoShare()?.progressCallback?.invoke(-1)
                    }
                }
            }
        })
    }
}
