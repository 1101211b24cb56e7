package kotlinx.android.synthetic.main.item_iap_fling_func.view

import android.view.View
import android.widget.ImageView
import com.dordeno.vivamini.iap.R

// The views of layout/item_iap_fling_func.xml the code reaches by id.

val View.ivImg: ImageView get() = findViewById(R.id.ivImg)
