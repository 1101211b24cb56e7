/*
 * Holds direct references to the chat screen's views, found once by id so callers do not search
 * the tree again. inflate builds the layout with no parent and passes it to bind. bind casts the
 * root to LinearLayout and wraps the three included panels in small nested holders, each of which
 * looks up its own buttons under its panel's root.
 */
package com.dordeno.moblie.component.feedback.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dordeno.moblie.component.feedback.R
import com.dordeno.moblie.component.feedback.widget.FbkLoadingView

/**
 * Views of layout qv_fbk_act_chat_detail and of its included input, error and resolved-ask
 * panels.
 */
class ChatDetailBinding private constructor(
    val root: LinearLayout,
    val backButton: View,
    val headerImage: ImageView,
    val btnCall: View,
    val loadingView: FbkLoadingView,
    val recyclerView: RecyclerView,
    val tvUploadHint: TextView,
    val layoutInput: InputBinding,
    val layoutError: ErrorBinding,
    val layoutResolvedAsk: ResolvedAskBinding
) {
    /**
     * Looks up its children under the included panel's root only, so these ids need to be unique
     * just inside that panel.
     */
    class InputBinding(val root: View) {
        val btnUpload: View = root.findViewById(R.id.btnUpload)
        val etInput: EditText = root.findViewById(R.id.etInput)
        val btnSend: TextView = root.findViewById(R.id.btnSend)
    }

    class ErrorBinding(val root: View) {
        val btnRetry: View = root.findViewById(R.id.btnRetry)
    }

    class ResolvedAskBinding(val root: View) {
        val btnSolved: View = root.findViewById(R.id.btnSolved)
        val btnUnsolved: View = root.findViewById(R.id.btnUnsolved)
    }

    companion object {
        /**
         * Inflated without a parent, so layout params on the root tag take effect only once the
         * caller attaches root, for example with setContentView.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ChatDetailBinding =
            bind(inflater.inflate(R.layout.qv_fbk_act_chat_detail, null, false))

        /**
         * Throws ClassCastException if the layout's root is not a LinearLayout.
         */
        @JvmStatic
        fun bind(view: View): ChatDetailBinding = ChatDetailBinding(
            view as LinearLayout,
            view.findViewById(R.id.backButton),
            view.findViewById(R.id.headerImage),
            view.findViewById(R.id.btnCall),
            view.findViewById(R.id.loadingView),
            view.findViewById(R.id.recyclerView),
            view.findViewById(R.id.tvUploadHint),
            InputBinding(view.findViewById(R.id.layoutInput)),
            ErrorBinding(view.findViewById(R.id.layoutError)),
            ResolvedAskBinding(view.findViewById(R.id.layoutResolvedAsk))
        )
    }
}
