/*
 * Specializes TemplateAdapter by passing its arguments straight through, with the fragment wrapped
 * in a WeakReference, and changes only how card clicks are tracked.
 */
package com.dordeno.vivamini.app.homeeffect

import android.content.Context
import androidx.fragment.app.Fragment
import com.dordeno.base.tools.adapter.BaseAdapter
import com.dordeno.mini.event.EventTracker
import com.dordeno.vivamini.bean.TemplateInfo
import java.lang.ref.WeakReference
import java.util.ArrayList

class GroupTemplateAdapter(
    context: Context,
    fragment: Fragment,
    templateData: ArrayList<TemplateInfo>,
    groupCode: String,
    key: String,
    listener: TemplateAdapter.OnTemplateClickListener,
    onLoadListener: BaseAdapter.OnLoadListener
) : TemplateAdapter(
    context,
    WeakReference(fragment),
    templateData,
    key,
    groupCode,
    listener,
    onLoadListener
) {
    /**
     * Reports the click as a group-click event instead of the base class's default tracking.
     */
    override fun trackTemplateClick(template: TemplateInfo) {
        EventTracker.trackGroupClick(template.title, template.templateId)
    }
}
