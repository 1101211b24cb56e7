/*
 * Shows a debug screen with two toggles stored in a preference file named after this class. One is
 * a QA flag exposed through QaSettings, and the other switches event logging to a web viewer.
 * onCreate binds both buttons. The log toggle also applies its saved state at once, starting or
 * stopping EventLogger and the behavior log's debug mode.
 */
package com.dordeno.vivamini.app

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Bundle
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import com.dordeno.mobile.component.utils.AppContext
import com.dordeno.jallarix.common.UserBehaviorLog
import com.selterel.logger.EventLogger
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory

class HelpActivity : FragmentActivity() {
    companion object QaSettings {

        private val prefs = SharedPrefFactory.create(
            AppContext.getApplication().applicationContext,
            HelpActivity::class.java.canonicalName
        )

        var isQaEnabled: Boolean
            get() = prefs.getBoolean("isQa", false)
            /**
             * Only this activity can change the flag; other code reads it through
             * QaSettings.isQaEnabled.
             */
            private set(value) = prefs.putBoolean("isQa", value)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_helper)

        refreshQaButton()
        refreshLogHint()
    }

    @SuppressLint("SetTextI18n")
    private fun refreshLogHint() {
        val isEnabled = prefs.getBoolean("KEY_LOGGER_EVENT_TO_WEB", false)
        val tvLogToWebHint = findViewById<Button>(R.id.tvLogToWebHint)!!
        tvLogToWebHint.text = "${if (isEnabled) "ON " else "OFF "}${buildWebLogAddress(this)}"
        findViewById<Button>(R.id.tvLogToWebHint)!!.setOnClickListener {
            val enabled = prefs.getBoolean("KEY_LOGGER_EVENT_TO_WEB", false)
            val newState = !enabled
            prefs.putBoolean("KEY_LOGGER_EVENT_TO_WEB", newState)
            setLoggerEnabled(newState)
            tvLogToWebHint.text = "${if (newState) "ON " else "OFF "}${buildWebLogAddress(this)}"
        }
        // Applied on every opening, so the saved choice takes effect even if the button is never
        // pressed.
        setLoggerEnabled(isEnabled)
    }

    private fun setLoggerEnabled(enabled: Boolean) {
        if (enabled) {
            EventLogger.init(application)
            EventLogger.register(application)
        } else {
            EventLogger.unregister(application)
        }
        UserBehaviorLog.setLoggerDebug(enabled)
    }

    private fun refreshQaButton() {
        val btnQa = findViewById<Button>(R.id.btnQa)!!
        btnQa.text = if (QaSettings.isQaEnabled) "QA ON" else "QA OFF"
        findViewById<Button>(R.id.btnQa)!!.setOnClickListener {
            QaSettings.isQaEnabled = !QaSettings.isQaEnabled
            btnQa.text = if (QaSettings.isQaEnabled) "QA ON" else "QA OFF"
        }
    }

    private fun buildWebLogAddress(context: Context): String? {
        val wifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        try {
            // With no Wi-Fi service or connection the address falls back to 0, which formats as
            // 0.0.0.0.
            val ip = wifiManager?.connectionInfo?.ipAddress ?: 0
            // The IPv4 address is packed with its first octet in the lowest byte
            val ipString = String.format(
                "%d.%d.%d.%d",
                ip and 0xff,
                ip shr 8 and 0xff,
                ip shr 16 and 0xff,
                ip shr 24 and 0xff
            )
            // The hint gives the device's address with port 9988, where event reports can be
            // viewed from a PC browser.
            return "在PC浏览器打开http://${ipString}" + ":9988即可查看事件上报"
        } catch (ignore: Exception) {
        }

        // Reached only when formatting throws; the exception is dropped.
        return null
    }
}
