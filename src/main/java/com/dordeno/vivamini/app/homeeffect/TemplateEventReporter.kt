package com.dordeno.vivamini.app.homeeffect

import com.dordeno.vivamini.model.TemplateInfo
import com.dordeno.vivamini.router.app.ub.UserBehaviourProxy

/**
 * Logs that a template was shown in a list, with the same keys as the template click events.
 */
object TemplateEventReporter {

    fun reportTemplate(template: TemplateInfo) {
        UserBehaviourProxy.logEvent("template_show", hashMapOf("tt_tile" to template.title, "tt_id" to template.templateId.toString()))
    }
}
