/*
 * RecyclerView subclass with no added behaviour, exposing the constructor used for layout
 * inflation.
 */
package com.dordeno.vivamini.app.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class TemplateRecycleView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs)
