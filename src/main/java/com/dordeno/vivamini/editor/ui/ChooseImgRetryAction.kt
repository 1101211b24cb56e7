/*
 * Retry callback that repeats the same pick-then-makeImg sequence as ChooseImgClickListener.
 */
package com.dordeno.vivamini.editor.ui

internal class ChooseImgRetryAction(val activity: CartoonAvatarActivity) : () -> Unit {
    override fun invoke() {
        activity.chooseImg {
            activity.makeImg(activity.mDisablePretreatment)
        }
    }
}
