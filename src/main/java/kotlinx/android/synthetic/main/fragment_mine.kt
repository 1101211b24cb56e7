/*
 * Unlike lookups through requireView, these read through view?.findViewById and are typed
 * nullable. Every caller needs a safe call or a check, and an id missing from the view tree also
 * yields null.
 */
package kotlinx.android.synthetic.main.fragment_mine

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dordeno.plugin.refresh.RefreshLayout
import com.dordeno.vivamini.app.R
import com.dordeno.vivamini.app.mine.UserInfoView
import com.dordeno.vivamini.app.widget.StatusView

// Null while the fragment has no view (before onCreateView, after onDestroyView).
val Fragment.svStatus: StatusView? get() = view?.findViewById(R.id.svStatus)
val Fragment.rvData: RecyclerView? get() = view?.findViewById(R.id.rvData)
val Fragment.rlRefresh: RefreshLayout? get() = view?.findViewById(R.id.rlRefresh)
val Fragment.tvId: TextView? get() = view?.findViewById(R.id.tvId)
val Fragment.uivInfo: UserInfoView? get() = view?.findViewById(R.id.uivInfo)
