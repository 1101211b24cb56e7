/*
 * Activity extension properties over views that include an ExoPlayer PlayerView, an RcView, a
 * thumbnail RecyclerView and several ImageViews. Each is found by a new findViewById call per
 * read.
 */
package kotlinx.android.synthetic.main.activity_video_edit

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dordeno.vivamini.editor.R
import com.dordeno.vivamini.editor.widget.RcView
import com.google.android.exoplayer2.ui.PlayerView

val Activity.playerVie: PlayerView get() = findViewById(R.id.playerVie)
val Activity.rcView: RcView get() = findViewById(R.id.rcView)
/**
 * Typed as plain View, so callers reach only View methods unless they cast.
 */
val Activity.actLoginPhoneLayout: View get() = findViewById(R.id.actLoginPhoneLayout)
val Activity.ivClose: ImageView get() = findViewById(R.id.ivClose)
val Activity.tvDescripe: TextView get() = findViewById(R.id.tvDescripe)
val Activity.rcThumbnail: RecyclerView get() = findViewById(R.id.rcThumbnail)
val Activity.ivRightMask: ImageView get() = findViewById(R.id.ivRightMask)
val Activity.ivLeftThumbMask: ImageView get() = findViewById(R.id.ivLeftThumbMask)
val Activity.ivSelectBox: ImageView get() = findViewById(R.id.ivSelectBox)
