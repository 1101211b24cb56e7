/*
 * Handles an ApiResult and acts only when its code is 0; a null result or any other code does
 * nothing. It wraps the view held in imgSave in a new RelativeLayout, stores that layout as
 * fragment.imgSaveView and adds it to content when content is present. It loads the first image
 * URL from the result into the iv_avatal ImageView with Glide. It also makes the view clickable,
 * so a tap records the template and opens the fragment's save-image dialog.
 */
package com.dordeno.vivamini.editor.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dordeno.mini.event.StatEvent
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.bean.CartoonTemplate
import com.dordeno.vivamini.bean.MakeupResult
import com.dordeno.vivamini.editor.R
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class ShowSaveImgImgConsumer(private val fragment: ShareFragment, private val imgSave: Ref.ObjectRef<View>, private val content: ViewGroup?) : Consumer<ApiResult<MakeupResult>> {
    override fun accept(data: ApiResult<MakeupResult>?) {
        if (data?.code == 0) {
            val relativeLayout = RelativeLayout(fragment.requireContext())
            // imgSave.element must not already have a parent, because ViewGroup.addView rejects a
            // child that is attached elsewhere.
            relativeLayout.addView(imgSave.element)
            fragment.imgSaveView = relativeLayout
            content?.addView(fragment.imgSaveView)
            // makeupImage is treated as a list-like string: backslashes, quotes and brackets are
            // stripped, then the first comma-separated item is kept, e.g. ["a.jpg","b.jpg"]
            // becomes a.jpg,b.jpg and then a.jpg; with no comma the whole stripped string is used.
            val imgUrl = data.data!!.makeupImage.replace("\\", "").replace("\"", "").replace("[", "").replace("]", "").split(",")[0]
            // With no context attached, the image load is skipped, but the click handler is still
            // set.
            fragment.context?.let {
                val imageView = imgSave.element.findViewById<ImageView>(R.id.iv_avatal)
                Glide.with(it)
                        .load(imgUrl)
                        .apply(RequestOptions().a(imageView?.drawable))
                        .into(imageView!!)
            }
            imgSave.element?.setOnClickListener {
                // The template argument must be present and a CartoonTemplate; otherwise the
                // non-null cast throws when the view is tapped.
                val template = fragment.arguments?.getSerializable("template") as CartoonTemplate
                StatEvent.trackTemplate(template.title, template.templateId)
                fragment.showSaveImgDialog()
            }
        }
    }
}
