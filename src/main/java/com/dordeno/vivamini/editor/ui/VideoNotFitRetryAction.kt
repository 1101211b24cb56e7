/*
 * Retry callback for a VideoNotFitException: reruns makeImg with pretreatment disabled and that
 * exception's sessionId.
 */
package com.dordeno.vivamini.editor.ui

import com.dordeno.base.tools.exception.VideoNotFitException

internal class VideoNotFitRetryAction(val activity: CartoonAvatarActivity, val throwable: Throwable?) : () -> Unit {
    override fun invoke() {
        // Kept on the activity, so later ChooseImg and MakeImg retries also pass true.
        activity.mDisablePretreatment = true
        activity.makeImg(activity.mDisablePretreatment,(throwable as VideoNotFitException).sessionId)
    }
}
