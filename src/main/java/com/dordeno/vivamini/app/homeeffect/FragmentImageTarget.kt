/*
 * Glide drawable target for view2 whose lifecycle start runs only while the host fragment is
 * resumed and marked as visible to the user.
 */
package com.dordeno.vivamini.app.homeeffect

import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget

class FragmentImageTarget constructor(
    private val view1: ImageView,
    view2: ImageView,
    private val fragment: Fragment,
    private val options: RequestOptions,
    private val item: MulTemplate
) : DrawableImageViewTarget(view2) {

    override fun onStart() {
        // When this check fails, Glide's default start, which resumes an animated drawable, does
        // not run.
        if (fragment.isResumed && fragment.userVisibleHint) {
            super.onStart()
        }
    }
}
