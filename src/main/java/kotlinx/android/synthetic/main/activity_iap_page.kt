/*
 * Each read looks the view up again through the activity's findViewById, whose type comes from the
 * property. A view of another class under that id throws ClassCastException on read.
 */
package kotlinx.android.synthetic.main.activity_iap_page

import android.app.Activity
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dordeno.vivamini.iap.R
import com.dordeno.vivamini.iap.biz.home.VipFunctionsView

// The views of layout/activity_iap_page.xml the code reaches by id.

val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.rv_content: RecyclerView get() = findViewById(R.id.rv_content)
val Activity.vfvFunc: VipFunctionsView get() = findViewById(R.id.vfvFunc)
