/*
 * Retry callback that reruns makeImg without picking a new image.
 */
package com.dordeno.vivamini.editor.ui

internal class MakeImgRetryAction(val activity: CartoonAvatarActivity) : () -> Unit {
    override fun invoke() {
        activity.makeImg(activity.mDisablePretreatment)
    }
}
