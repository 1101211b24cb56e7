/*
 * Activity extension properties for a RecyclerView, a RefreshLayout, two ViewGroups, an ImageView
 * and a TextView, each fetched by findViewById on every read.
 */
package kotlinx.android.synthetic.main.activity_video_manager

import android.app.Activity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dordeno.plugin.refresh.RefreshLayout
import com.dordeno.vivamini.app.R

val Activity.rvData: RecyclerView get() = findViewById(R.id.rvData)
/**
 * Typed as ViewGroup, so the lookup works whatever layout class the xml uses for this id.
 */
val Activity.rlDelete: ViewGroup get() = findViewById(R.id.rlDelete)
val Activity.rlUploadToRemote: ViewGroup get() = findViewById(R.id.rlUploadToRemote)
val Activity.rlRefresh: RefreshLayout get() = findViewById(R.id.rlRefresh)
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.tvChooseAll: TextView get() = findViewById(R.id.tvChooseAll)
