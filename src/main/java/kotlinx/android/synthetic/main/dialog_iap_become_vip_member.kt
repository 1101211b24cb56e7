package kotlinx.android.synthetic.main.dialog_iap_become_vip_member

import android.app.Dialog
import android.widget.LinearLayout
import android.widget.TextView
import com.dordeno.vivamini.iap.R

// The views of layout/dialog_iap_become_vip_member.xml the code reaches by id.

val Dialog.tvSure: TextView get() = findViewById(R.id.tvSure)
val Dialog.llFunc: LinearLayout get() = findViewById(R.id.llFunc)
val Dialog.tvVipTitle: TextView get() = findViewById(R.id.tvVipTitle)
