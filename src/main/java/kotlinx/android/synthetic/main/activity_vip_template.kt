/*
 * Activity extension properties read five views, one of them a Material AppBarLayout, through
 * findViewById on every access. The generic call casts each view to its declared type and fails
 * with ClassCastException on a mismatch.
 */
package kotlinx.android.synthetic.main.activity_vip_template

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.dordeno.vivamini.app.R
import com.google.android.material.appbar.AppBarLayout

val Activity.tvGetVip: TextView get() = findViewById(R.id.tvGetVip)
val Activity.tvAlreadyVip: TextView get() = findViewById(R.id.tvAlreadyVip)
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.appbar: AppBarLayout get() = findViewById(R.id.appbar)
val Activity.tvVipTitle: TextView get() = findViewById(R.id.tvVipTitle)
