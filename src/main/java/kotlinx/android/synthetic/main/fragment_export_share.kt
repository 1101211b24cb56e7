/*
 * Fragment extension properties look each view up inside the fragment's root view through
 * requireView. requireView throws IllegalStateException when the fragment has no view, so these
 * may be read only between onCreateView and onDestroyView.
 */
package kotlinx.android.synthetic.main.fragment_export_share

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.dordeno.plugin.videoplayer.VideoPlayer
import com.dordeno.vivamini.editor.R
import com.dordeno.vivamini.sns.share.ShareView

val Fragment.svShare: ShareView get() = requireView().findViewById(R.id.svShare)
val Fragment.ivBack: ImageView get() = requireView().findViewById(R.id.ivBack)
val Fragment.tvBackHome: TextView get() = requireView().findViewById(R.id.tvBackHome)
val Fragment.tvRemake: TextView get() = requireView().findViewById(R.id.tvRemake)
val Fragment.ivChange: ImageView get() = requireView().findViewById(R.id.ivChange)
val Fragment.lavChange: LottieAnimationView get() = requireView().findViewById(R.id.lavChange)
val Fragment.tvDownLoadState: TextView get() = requireView().findViewById(R.id.tvDownLoadState)
/**
 * The lookup casts to VideoPlayer; playback is left to callers.
 */
val Fragment.player: VideoPlayer get() = requireView().findViewById(R.id.player)
val Fragment.tvVipTemplate: TextView get() = requireView().findViewById(R.id.tvVipTemplate)
val Fragment.ivBgVip: ImageView get() = requireView().findViewById(R.id.ivBgVip)
