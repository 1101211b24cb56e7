/*
 * An Application that adds PrivacyActivity to the PrivacySettings config when it is constructed.
 * It then hands onCreate and attachBaseContext to the hook from PrivacySettings. The framework's
 * own version of each method runs only if the hook calls the lambda it is given.
 */
package com.velnonex.highprivacy

import android.app.Application
import android.content.Context

class PrivacyApplicationHock : Application() {

    /**
     * The init block runs during construction, before attachBaseContext, so the activities are
     * registered before either hook runs.
     */
    init {
        // 注入activity
        PrivacySettings.getConfig().addActivity(PrivacyActivity::class.java)
        PrivacySettings.getConfig().addActivities(arrayOf())
    }

    override fun onCreate() {
        PrivacySettings.getApplicationHook().hookOnCreate(this) {
            super.onCreate()
        }
    }

    override fun attachBaseContext(base: Context) {
        PrivacySettings.getApplicationHook()
            .hookAttachBaseContext(this, base) {
                super.attachBaseContext(base)
            }
    }
}
