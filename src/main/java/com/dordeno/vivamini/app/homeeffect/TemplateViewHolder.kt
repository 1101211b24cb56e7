/*
 * Wraps an inflated template row view and keeps its parent ViewGroup.
 */
package com.dordeno.vivamini.app.homeeffect

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class TemplateViewHolder(private val group: ViewGroup, view: View) : RecyclerView.ViewHolder(view)
