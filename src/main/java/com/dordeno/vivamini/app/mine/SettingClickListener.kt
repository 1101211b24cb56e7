/*
 * Each click on the bound view shows the settings from ActionDialogs for the given activity.
 */
package com.dordeno.vivamini.app.mine

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.dordeno.vivamini.app.ActionDialogs

class SettingClickListener(private val activity: FragmentActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        ActionDialogs.showSettings(activity)
    }
}
