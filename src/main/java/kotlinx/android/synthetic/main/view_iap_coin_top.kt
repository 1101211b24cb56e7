/*
 * View extension properties search the receiver view and its descendants by id on every read. They
 * find these views only when called on the view inflated from this layout or on one of its
 * ancestors.
 */
package kotlinx.android.synthetic.main.view_iap_coin_top.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dordeno.vivamini.iap.R

// The views of layout/view_iap_coin_top.xml the code reaches by id.

val View.llCoin60: LinearLayout get() = findViewById(R.id.llCoin60)
val View.llCoin200: LinearLayout get() = findViewById(R.id.llCoin200)
val View.tvCoin60: TextView get() = findViewById(R.id.tvCoin60)
val View.tvCoin200: TextView get() = findViewById(R.id.tvCoin200)
val View.tv6Yuan: TextView get() = findViewById(R.id.tv6Yuan)
val View.tv18Yuan: TextView get() = findViewById(R.id.tv18Yuan)
