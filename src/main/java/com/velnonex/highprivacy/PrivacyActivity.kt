/*
 * Shows a two-button dialog as soon as the activity is created. Both buttons close the activity.
 * Only the positive button then calls install on the config from PrivacySettings.
 */
package com.velnonex.highprivacy

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.view.MotionEvent

class PrivacyActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AlertDialog.Builder(this)
            .setPositiveButton("确定") { _, _ ->
                finish()
                // finish only requests closing, so install still runs within the same click.
                PrivacySettings.getConfig().install()
            }
            .setNegativeButton("取消") { _, _ ->
                finish()
            }
            .show()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }
}
