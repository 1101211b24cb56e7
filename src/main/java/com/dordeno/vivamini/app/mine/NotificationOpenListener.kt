/*
 * Opens notification settings from the stored target view's context, not from the clicked view.
 */
package com.dordeno.vivamini.app.mine

import android.view.View
import com.dordeno.base.tools.NotificationUtils

class NotificationOpenListener(private val target: View) : View.OnClickListener {
    override fun onClick(v: View?) {
        NotificationUtils.openNotificationSettings(target.context)
    }
}
