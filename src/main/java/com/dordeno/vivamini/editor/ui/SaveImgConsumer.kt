/*
 * Handles the makeup image API result by adding the passed save view to the fragment's content. It
 * loads the first returned image into the view's avatar and wires a click that logs and opens the
 * save dialog.
 */
package com.dordeno.vivamini.editor.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dordeno.mini.event.EventTracker2
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.bean.MakeupData
import com.dordeno.vivamini.bean.Template
import com.dordeno.vivamini.editor.R
import io.reactivex.functions.Consumer

class SaveImgConsumer(
    private val fragment: ShareFragment,
    private val imgSave: View,
    private val content: ViewGroup?
) : Consumer<ApiResult<MakeupData>> {

    override fun accept(t: ApiResult<MakeupData>) {
        // Any non-zero code leaves the view untouched and unattached.
        if (t.code == 0) {
            val rl = RelativeLayout(fragment.context)
            // The wrapper becomes the fragment's imgSaveView. imgSave must have no parent yet,
            // since Android rejects adding a view that is already attached.
            rl.addView(imgSave)
            fragment.imgSaveView = rl
            content?.addView(fragment.imgSaveView)
            // makeupImage arrives as an escaped list string; strip it and take the first entry
            val s = t.data.makeupImage.replace("\\", "")
                    .replace("\"", "")
                    .replace("[", "")
                    .replace("]", "").split(",")
            // For example, [\"a.jpg\",\"b.jpg\"] becomes a.jpg,b.jpg and path is a.jpg; an empty
            // string yields one empty entry.
            val path = s[0]
            fragment.context?.let {
                val avatar = imgSave.findViewById<ImageView>(R.id.iv_avatal)
                // The current avatar drawable is the placeholder, so the previous image stays
                // visible until loading ends.
                Glide.with(it)
                        .load(path)
                        .apply(RequestOptions().placeholder(avatar?.drawable))
                        .into(avatar)
            }
            imgSave.setOnClickListener {
                val template = fragment.arguments?.getSerializable("template") as Template
                EventTracker2.logVideoPictureClick(template.title, template.templateId)
                fragment.showSaveImgDialog()
            }
        }
    }
}
