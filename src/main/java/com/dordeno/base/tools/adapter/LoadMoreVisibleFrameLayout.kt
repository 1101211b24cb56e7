/*
 * A FrameLayout that shows itself only while its enclosing RecyclerView can still scroll toward
 * the top. When attached, it walks up its parent chain to the nearest RecyclerView and registers a
 * scroll listener there. On every scroll the listener sets this view to VISIBLE or INVISIBLE. The
 * listener is removed on detach. Subclasses also get a lazily built id-to-view cache.
 */
package com.dordeno.base.tools.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ListView

import androidx.core.widget.ListViewCompat
import androidx.recyclerview.widget.RecyclerView

import java.util.HashMap

open class LoadMoreVisibleFrameLayout(ctx: Context, attributeSet: AttributeSet?) :
    FrameLayout(ctx, attributeSet) {
    private var recyclerView: RecyclerView? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bindRecyclerView()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The RecyclerView reference is kept, so a later attach re-runs the search and may bind to
        // a different list.
        recyclerView?.removeOnScrollListener(scrollListener)
    }

    private fun bindRecyclerView() {
        // Stops at the first RecyclerView ancestor. If none exists, the result is null and no
        // listener is registered.
        var ancestor: ViewGroup? = parent as? ViewGroup
        while (ancestor != null && ancestor !is RecyclerView) {
            ancestor = ancestor.parent as? ViewGroup
        }
        recyclerView = ancestor as? RecyclerView
        recyclerView?.apply {
            // Removing before adding keeps a single registration when the view is attached more
            // than once to the same list.
            removeOnScrollListener(scrollListener)
            addOnScrollListener(scrollListener)
        }
    }

    // Shows this view only while the enclosing list can still scroll up.
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (canScrollUp(recyclerView)) {
                visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the layout space, so the list's item sizes do not change as the
                // footer toggles.
                visibility = View.INVISIBLE
            }
        }

        fun canScrollUp(view: View?): Boolean {
            if (view == null) {
                // no view, can't scroll anyway
                return false
            }
            // A direction of -1 asks whether content remains above, meaning the list is not yet
            // scrolled to its top.
            return when (view) {
                is ListView -> ListViewCompat.canScrollList(view, -1)
                else -> view.canScrollVertically(-1)
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
        }
    }

    private var viewCache:HashMap<Int,View?>? = null
    /**
     * The map is created on first use. A null lookup is stored, but the next call sees null and
     * searches again, so only found views are effectively cached.
     */
    open fun findCachedViewById(i:Int):View? {
        if(viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![i]
        if(view==null){
            view = findViewById(i)
            viewCache!![i]= view
        }
        return view
    }
}
