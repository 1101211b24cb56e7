/*
 * Activity extension properties for the views with these ids. Every read repeats findViewById, so
 * a caller that uses a view often can keep it in a local.
 */
package kotlinx.android.synthetic.main.activity_sticker_edit

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.dordeno.vivamini.editor.R
import com.example.widget.ZoomContainView

val Activity.tvChangeImg: TextView get() = findViewById(R.id.tvChangeImg)
val Activity.tvPrevious: TextView get() = findViewById(R.id.tvPrevious)
val Activity.tvReset: TextView get() = findViewById(R.id.tvReset)
val Activity.tvStikcerTip: TextView get() = findViewById(R.id.tvStikcerTip)
val Activity.tvMake: TextView get() = findViewById(R.id.tvMake)
val Activity.ivChooseImg: ImageView get() = findViewById(R.id.ivChooseImg)
/**
 * Reads the view with id zz as a ZoomContainView, a cast inferred from the declared type.
 */
val Activity.zz: ZoomContainView get() = findViewById(R.id.zz)
