/*
 * Specializes HomeEffectAdapter for one template package: it passes the fragment on as a
 * WeakReference and reports each template click to EventTracker with the template's title and id.
 */
package com.dordeno.vivamini.app.homeeffect

import android.content.Context
import androidx.fragment.app.Fragment
import com.dordeno.base.tools.loadmore.LoadMoreAdapter
import com.dordeno.mini.event.EventTracker
import com.dordeno.vivamini.model.TemplateInfo
import java.lang.ref.WeakReference

class TemplatePackageAdapter(
        context: Context,
        fragment: Fragment,
        templateData: ArrayList<TemplateInfo>,
        groupCode: String, key: String,
        onLoadListener: LoadMoreAdapter.OnLoadMoreListener
) : HomeEffectAdapter(
        context, WeakReference(fragment), templateData, key, groupCode, onLoadListener
) {
    /**
     * Called by the base adapter when a template is tapped, in place of its own tracking.
     */
    override fun trackTemplateClick(template: TemplateInfo) {
        EventTracker.trackCompilationTemplateClick(template.title, template.templateId)
    }
}
