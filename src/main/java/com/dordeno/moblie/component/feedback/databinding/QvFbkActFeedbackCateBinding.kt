/*
 * Holds the views of the question-list screen: inflate creates the layout without a parent, and
 * bind finds the back button, call button and list under its root.
 */
package com.dordeno.moblie.component.feedback.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.dordeno.moblie.component.feedback.R

/**
 * Views of layout qv_fbk_act_feedback_cate.
 */
class QvFbkActFeedbackCateBinding private constructor(
    val root: LinearLayout,
    val btnBack: View,
    val btnCall: View,
    val recyclerView: RecyclerView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): QvFbkActFeedbackCateBinding =
            bind(inflater.inflate(R.layout.qv_fbk_act_feedback_cate, null, false))

        /**
         * Throws ClassCastException if the layout's root is not a LinearLayout.
         */
        @JvmStatic
        fun bind(view: View): QvFbkActFeedbackCateBinding = QvFbkActFeedbackCateBinding(
            view as LinearLayout,
            view.findViewById(R.id.btnBack),
            view.findViewById(R.id.btnCall),
            view.findViewById(R.id.recyclerView)
        )
    }
}
