/*
 * View extension properties; each read searches the receiver view's subtree by id afresh.
 */
package kotlinx.android.synthetic.main.view_load_more.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dordeno.vivamini.app.R

val View.tvNotice: TextView get() = findViewById(R.id.tvNotice)
val View.ivLoading: ImageView get() = findViewById(R.id.ivLoading)
