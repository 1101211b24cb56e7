/*
 * Four Activity extension properties, each a fresh findViewById call on every read. They find
 * views only once the activity has set a layout holding these ids.
 */
package kotlinx.android.synthetic.main.activity_login_off

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.dordeno.vivamini.app.R

val Activity.tvSureLoginOff: TextView get() = findViewById(R.id.tvSureLoginOff)
val Activity.tvLoginOffTip: TextView get() = findViewById(R.id.tvLoginOffTip)
val Activity.tvAgreeLoginOff: TextView get() = findViewById(R.id.tvAgreeLoginOff)
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
