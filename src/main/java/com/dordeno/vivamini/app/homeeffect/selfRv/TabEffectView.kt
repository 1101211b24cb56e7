/*
 * A horizontally scrolling tab strip that spreads a list across two rows, with even indices on the
 * top row and odd indices on the bottom. itemViews keeps every created view by list index. setData
 * rebuilds both rows and that list, then marks the current item and refreshes the badges. setHot
 * and setCurrent rely on itemViews matching dataList index for index, so they only make sense
 * after setData. Clicks report the item's list index through the optional OnItemClickListener2.
 */
package com.dordeno.vivamini.app.homeeffect.selfRv

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.TextView
import com.dordeno.vivamini.app.R
import com.dordeno.vivamini.bean.EffectItem
import kotlinx.android.synthetic.main.view_tabeffect_view.view.*

class TabEffectView : HorizontalScrollView {

    // Each constructor inflates the strip layout before initView, so llTop and llBottom exist
    // before setData is called.
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_tabeffect_view, this, true)
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_tabeffect_view, this, true)
        initView()
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_tabeffect_view, this, true)
        initView()
    }


    private fun initView() {
        isHorizontalScrollBarEnabled = false
    }
    // Holds the last list given to setData. It starts empty, so setHot does nothing before
    // setData.
    var dataList: List<EffectItem> = emptyList()
    // Index i is the i-th data item, whichever row holds its view.
    private val itemViews = mutableListOf<View>()

    // Returns the live list rather than a copy, so caller changes affect setHot and setCurrent.
    fun getViewList(): MutableList<View> {
        return itemViews
    }

    fun setData(templateGtoupList: List<EffectItem>, current: Int) {
        dataList = templateGtoupList

        // Both rows and the index list are cleared so repeated calls do not stack views.
        llTop.removeAllViews()
        llBottom.removeAllViews()
        itemViews.clear()
        templateGtoupList?.let { list ->
            list.forEachIndexed { index, templateGroup ->
                val itemView = createItemView(index, templateGroup.name)
                // Five items, for example, place 0, 2 and 4 on top and 1 and 3 below.
                if (index % 2 == 0) {
                    llTop.addView(itemView)
                } else {
                    llBottom.addView(itemView)
                }
                itemViews.add(itemView)
            }
        }
        // These run after the loop because both look views up by index in itemViews.
        setCurrent(current)
        // The default -1 matches no index, so every non-empty hotCount other than "-1" shows its
        // count.
        setHot()
    }

    // For each item, an empty hotCount hides both markers and "-1" shows only ivPoint. Any other
    // value shows tvPoint with that text, except at index hot, where both are hidden. For example,
    // hot = 2 hides the count of item 2. Null matches no index. getOrNull skips items that have no
    // view.
    fun setHot(hot: Int? = -1) {
        dataList.forEachIndexed { index, effectItem ->
            if (effectItem.hotCount.isNotEmpty()) { //点亮
                if ("-1" == effectItem.hotCount) {
                    updatePoints(itemViews.getOrNull(index), false, true, null)
                } else {
                    if (hot != null && hot == index) {
                        updatePoints(itemViews.getOrNull(index), false, false, null)
                    } else {
                        updatePoints(itemViews.getOrNull(index), true, false, effectItem.hotCount)
                    }
                }
            } else {
                updatePoints(itemViews.getOrNull(index), false, false, null)
            }
        }
    }

    // Shows the hot-count label and/or the point marker of one item.
    private fun updatePoints(
        itemView: View?,
        showHot: Boolean,
        showNew: Boolean,
        content: String?
    ) {
        itemView?.apply {
            // INVISIBLE keeps each marker's space in the layout when it is hidden.
            findViewById<View>(R.id.tvPoint)?.visibility =
                (if (showHot) View.VISIBLE else View.INVISIBLE)
            findViewById<View>(R.id.ivPoint)?.visibility =
                (if (showNew) View.VISIBLE else View.INVISIBLE)
            // Text is written only when the label is shown, so a hidden label keeps its old text.
            if (showHot) {
                findViewById<TextView>(R.id.tvPoint)?.apply {
                    text = content
                }
            }
        }
    }


    private fun createItemView(position: Int, title: String): View {
        // The view is inflated without a parent, and setData adds it to a row.
        val inflate = inflate(context, R.layout.item_template_group_new, null)
        inflate.findViewById<TextView>(R.id.tvContent)?.apply {
            text = title
        }

        // The click handler captures position, while listener is read at click time. The listener
        // can therefore be set before or after setData.
        inflate.setOnClickListener {
            listener?.onItemClick(position)
        }
        return inflate
    }

    private var listener: OnItemClickListener2? = null

    fun setOnItemClickListener(listener: OnItemClickListener2) {
        this.listener = listener
    }

    interface OnItemClickListener2 {
        fun onItemClick(position: Int)
    }

    // Every view is deselected first, so an index outside itemViews leaves none selected.
    fun setCurrent(index: Int) {

        itemViews.forEach {
            it.isSelected = false
        }

        itemViews.getOrNull(index)?.apply {

            isSelected = true

            Log.e("TabEffectView", "setCurrent x " + x + "  y" + y + "  ")
            val arr = intArrayOf(0, 0)
            getLocationInWindow(arr)

            Log.e("TabEffectView", "setCurrent arr " + arr[0] + "  y" + arr[1] + "  ")

            // x is the item's offset within its parent row, and the strip scrolls by that amount.
            if (x.toInt() != 0) {
                this@TabEffectView.scrollTo(x.toInt(), 0)
            }

            // When x is 0, for the first item of a row or a view not yet laid out, indices below 8
            // reset the scroll to the start. Higher indices keep the current scroll.
            if (index < 8 && x.toInt() == 0) {
                this@TabEffectView.scrollTo(0, 0)
            }
        }
    }
}
