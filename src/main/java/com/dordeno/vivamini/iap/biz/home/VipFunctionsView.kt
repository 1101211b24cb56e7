/*
 * Shows the membership feature tiles from VipFunctionCatalog in a three-column grid. The
 * constructor installs the grid layout, then an adapter that binds each tile's icon and title,
 * then loads the catalog. onItemBind lets a host adjust each tile after that default binding.
 */
package com.dordeno.vivamini.iap.biz.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordeno.base.tools.widget.RatioImageView
import com.dordeno.vivamini.iap.R
import com.dordeno.vivamini.iap.biz.model.UserAccount

class VipFunctionsView(
    context: Context,
    attrs: AttributeSet?
) : RecyclerView(context, attrs) {
    /**
     * Runs after the icon and title are set, so any changes made here take precedence.
     */
    var onItemBind: ((view: View, UserAccount) -> Unit)? = null

    /**
     * The adapter reads from this list, which is filled once during init.
     */
    private val functions = ArrayList<UserAccount>()

    init {
        layoutManager = GridLayoutManager(context, 3)
        setupAdapter { view, item ->
            val itemView = view
            // vipLevel must be non-null, or binding that tile throws.
            itemView.findViewById<RatioImageView>(R.id.ivIcon).setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    item.vipLevel!!
                )
            )
            itemView.findViewById<TextView>(R.id.tvTitle).text = item.expireDate
            onItemBind?.invoke(view, item)
        }
        // This runs after setupAdapter so that notifyDataSetChanged reaches the adapter just
        // installed.
        loadFunctions()
    }

    private fun setupAdapter(onBind: (view: View, UserAccount) -> Unit) {
        adapter = object : Adapter<ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                val itemView =
                    LayoutInflater.from(context).inflate(R.layout.item_iap_function, parent, false)
                val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
                val tp = tvTitle.paint
                // The bold title is applied once per created holder rather than on every rebind.
                tp.isFakeBoldText = true
                return object : ViewHolder(itemView) {}
            }

            override fun getItemCount(): Int {
                return functions.size
            }

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                val item = functions[position]
                onBind(holder.itemView, item)
            }

        }
    }

    private fun loadFunctions() {
        functions.addAll(VipFunctionCatalog.getFunctionItems())
        adapter?.notifyDataSetChanged()
    }
}
