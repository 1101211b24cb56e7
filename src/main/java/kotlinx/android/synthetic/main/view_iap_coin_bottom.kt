package kotlinx.android.synthetic.main.view_iap_coin_bottom.view

import android.view.View
import android.widget.TextView
import com.dordeno.vivamini.iap.R

// The views of layout/view_iap_coin_bottom.xml the code reaches by id.

val View.tvImmediateRecharge: TextView get() = findViewById(R.id.tvImmediateRecharge)
