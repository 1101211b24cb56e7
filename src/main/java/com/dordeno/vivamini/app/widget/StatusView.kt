/*
 * A scrolling status panel that inflates an image, a tip and a button into itself and lets callers
 * fill any of them. The programmatic constructor delegates to the XML one before calling
 * setContent, so the child views exist before they are looked up.
 */
package com.dordeno.vivamini.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.widget.NestedScrollView
import com.dordeno.vivamini.app.R

class StatusView : NestedScrollView {
    constructor(ctx: Context, set: AttributeSet?) : super(ctx, set) {
        LayoutInflater.from(context).inflate(R.layout.widget_status, this, true)
        // Stretches the inflated content to the viewport height, so a short status layout still
        // fills the scroll area.
        isFillViewport = true
    }

    constructor(ctx: Context, @DrawableRes int: Int? = null,
                tip: String? = null,
                buttonText: String? = null,
                listener: (() -> Unit)? = null
    ) : this(ctx, null as AttributeSet?) {
        setContent(int, tip, buttonText, listener)
    }

    /**
     * Only non-null arguments are applied; null ones leave the current image, text or click
     * handler unchanged, and the view is returned for chaining.
     */
    fun setContent(@DrawableRes int: Int? = null,
                tip: String? = null,
                buttonText: String? = null,
                listener: (() -> Unit)? = null
    ) : StatusView {
        int?.let {
            findViewById<ImageView>(R.id.ivImg).setImageResource(it)
        }
        tip?.let {
            findViewById<TextView>(R.id.tvTip).text = it
        }
        buttonText?.let {
            findViewById<TextView>(R.id.tvBtn).text = buttonText
        }
        listener?.let {
            // Each non-null listener replaces any click handler set on the button earlier.
            findViewById<TextView>(R.id.tvBtn).setOnClickListener {
                listener.invoke()
            }
        }
        return this
    }

}
