/*
 * Each property calls the activity's findViewById on every read, so no view is kept, and a read
 * finds only views in the layout the activity currently shows.
 */
package kotlinx.android.synthetic.main.activity_iap_icon

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.dordeno.vivamini.iap.R

// The views of layout/activity_iap_icon.xml the code reaches by id.

val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.tvCoinRecord: TextView get() = findViewById(R.id.tvCoinRecord)
val Activity.tvCoinMore: TextView get() = findViewById(R.id.tvCoinMore)
val Activity.tvCoinNum: TextView get() = findViewById(R.id.tvCoinNum)
