/*
 * Activity extension properties, one per id, fetch a container, several texts, an image list, a
 * back icon and a Lottie animation view. Each read calls findViewById anew.
 */
package kotlinx.android.synthetic.main.activity_image_edit

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.dordeno.vivamini.editor.R

val Activity.flContainer: FrameLayout get() = findViewById(R.id.flContainer)
val Activity.tvTip: TextView get() = findViewById(R.id.tvTip)
val Activity.tvMake: TextView get() = findViewById(R.id.tvMake)
val Activity.rvImg: RecyclerView get() = findViewById(R.id.rvImg)
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.tvChangeImg: TextView get() = findViewById(R.id.tvChangeImg)
val Activity.tvReset: TextView get() = findViewById(R.id.tvReset)
/**
 * The property only finds the Lottie view; playing or stopping the animation is left to callers.
 */
val Activity.laAnimation: LottieAnimationView get() = findViewById(R.id.laAnimation)
