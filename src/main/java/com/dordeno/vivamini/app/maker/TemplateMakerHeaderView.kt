/*
 * A LinearLayout that inflates the maker header layout into itself and shows a maker's name and
 * avatar. Instances inflated from XML hide the card and the work count, leaving only the name,
 * while ones built in code with null attrs keep both.
 */
package com.dordeno.vivamini.app.maker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.dordeno.base.tools.ActivityUtil
import com.dordeno.vivamini.app.R
import com.dordeno.vivamini.model.TemplateInfo

class TemplateMakerHeaderView: LinearLayout {

    private val ctx: Context

    /**
     * Null exactly when the view is built from code; fromXml tests this.
     */
    private val attrs: AttributeSet?

    private val fromXml get() = attrs != null

    constructor(ctx: Context, attrs: AttributeSet?): super(ctx, attrs) {
        this.ctx = ctx
        this.attrs = attrs
        LayoutInflater.from(context).inflate(R.layout.view_template_header, this, true)

        if (fromXml) {
            findViewById<CardView>(R.id.cvHeader).visibility = View.GONE
            tvMakerTemplateCount.visibility = View.GONE
        }
    }

    /**
     * Both accessors search the view tree on every read instead of caching.
     */
    val tvMakerTemplateCount: TextView
        get() = findViewById(R.id.tvMakerTemplateCount)

    val tvMakerName: TextView
        get() = findViewById(R.id.tvMakerName)

    fun bindTemplate(templateMaker: TemplateInfo.TemplateUser) {
        // Skips binding when the host activity is gone, so no text is set and Glide gets no load
        // for it.
        if (ActivityUtil.isActivityGone(ctx)) {
            return
        }
        tvMakerName.text = templateMaker.name
        val ivHeader = findViewById<ImageView>(R.id.ivHeader)
        // The avatar is loaded only while ivHeader is visible, so a layout that hides it skips the
        // load.
        if (ivHeader.visibility == View.VISIBLE) {
            Glide.with(ctx).load(templateMaker.avatar).into(findViewById<ImageView>(R.id.ivHeader))
        }
    }
}
