/*
 * On click, picks an image through chooseImg, then calls makeImg with the current pretreatment
 * flag.
 */
package com.dordeno.vivamini.editor.ui

import android.view.View

internal class ChooseImgClickListener(val activity: CartoonAvatarActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.chooseImg {
            activity.makeImg(activity.mDisablePretreatment)
        }
    }
}
