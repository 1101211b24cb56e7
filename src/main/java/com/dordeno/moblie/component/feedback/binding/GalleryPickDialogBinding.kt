/*
 * Binds the three buttons of the image-or-video choice dialog from a view the caller has already
 * inflated; the root stays a plain View, so there is no cast.
 */
package com.dordeno.moblie.component.feedback.binding

import android.view.View
import com.dordeno.moblie.component.feedback.R

/**
 * Views of layout qv_fbk_dialog_gallery_pick.
 */
class GalleryPickDialogBinding private constructor(
    val root: View,
    val btnImage: View,
    val btnVideo: View,
    val btnCancel: View
) {
    companion object {
        @JvmStatic
        fun bind(view: View): GalleryPickDialogBinding = GalleryPickDialogBinding(
            view,
            view.findViewById(R.id.btnImage),
            view.findViewById(R.id.btnVideo),
            view.findViewById(R.id.btnCancel)
        )
    }
}
