/*
 * A RecyclerView subclass that adds no behavior of its own.
 */
package com.dordeno.vivamini.user.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class TemLineRecycleView: RecyclerView {
    /**
     * Forwards all three arguments unchanged to RecyclerView's constructor.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
