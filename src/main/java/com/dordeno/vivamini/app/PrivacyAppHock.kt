/*
 * An Application subclass that routes startup through the PrivacySettings hooks. The companion
 * init runs AppProxyConfig once when the class loads. The instance init registers PrivacyActivity
 * as the consent screen and H5Activity as allowed. Both lifecycle overrides hand the real super
 * call to the hook as a lambda.
 */
package com.dordeno.vivamini.app

import android.content.Context
import com.appproxy.core.config.AppProxyConfig
import com.dordeno.base.tools.AppContext
import com.elnerex.mobile.h5core.ui.H5Activity
import com.velnonex.highprivacy.PrivacySettings

class PrivacyAppHock: VivaMiniApplication(){
    companion object{
        init {
            AppProxyConfig.init()
        }
    }
    init {
        PrivacySettings.getInstance().setPrivacyActivity(PrivacyActivity::class.java)
        PrivacySettings.getInstance().setPrivacyAllowActivity(H5Activity::class.java)
    }
    override fun onCreate() {
        PrivacySettings.hock().hookOnCreate(this) { super@PrivacyAppHock.onCreate() }
    }

    override fun attachBaseContext(base: Context) {
        AppContext.appContext = this
        PrivacySettings.hock().hookAttachBaseContext(this, base){super@PrivacyAppHock.attachBaseContext(base)}
    }
}
