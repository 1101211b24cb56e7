/*
 * Each property searches the receiver view and its descendants by id on every read, with no
 * caching.
 */
package kotlinx.android.synthetic.main.view_main_home

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dordeno.vivamini.app.R

val View.ivGallery: ImageView get() = findViewById(R.id.ivGallery)
val View.flBtnContainer: ViewGroup get() = findViewById(R.id.flBtnContainer)
val View.ivTip: ImageView get() = findViewById(R.id.ivTip)
