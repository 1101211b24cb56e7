/*
 * StaggeredGridLayoutManager whose layout pass catches IndexOutOfBoundsException and prints its
 * stack trace instead of letting it propagate, so that layout pass ends early without crashing.
 */
package com.dordeno.vivamini.app.homeeffect

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class MyStaggeredGridLayoutManager: StaggeredGridLayoutManager {


    constructor(spanCount: Int, orientation: Int): super(spanCount, orientation)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
}
