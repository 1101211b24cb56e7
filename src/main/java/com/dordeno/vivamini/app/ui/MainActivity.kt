/*
 * Main screen activity that keeps a static weak reference to itself for other code to look up. On
 * resume it registers itself as the current and resumed activity. It also reads the isMine intent
 * extra to pick a MainView tab. handleIntent runs on both creation and new intents, and when the
 * extra is absent the selected tab is left unchanged.
 */
package com.dordeno.vivamini.app.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.microquation.linkedme.android.LinkedME
import com.dordeno.base.tools.ActivityTools
import com.dordeno.vivamini.app.R
import java.lang.ref.WeakReference

class MainActivity : AppCompatActivity() {

    companion object {
        /**
         * Weak, so this static field does not keep a destroyed activity alive; it is cleared in
         * onDestroy.
         */
        private var instance: WeakReference<MainActivity>? = null

        fun getInstanceRef(): WeakReference<MainActivity>? {
            return instance
        }

        fun getInstance(): MainActivity? {
            return getInstanceRef()?.get()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = WeakReference(this)
        setContentView(R.layout.activity_main)
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        ActivityTools.ActivityHelper.setCurrent(this)
        ActivityTools.ActivityHelper.setResumed(this)
        LinkedME.getInstance().setImmediate(true)
    }

    private fun handleIntent(intent: Intent?) {
        if (intent != null && intent.hasExtra("isMine")) {
            val isMine= intent.getBooleanExtra("isMine",false)
            findViewById<MainView>(R.id.id_main_view)?.apply {
                if (isMine){
                    selectSecondTab()
                }else{
                    selectFirstTab()
                }
            }
        }
    }

    override fun onDestroy() {
        instance?.clear()
        instance = null
        super.onDestroy()
    }

    override fun toString(): String {
        return MainActivity::class.java.name
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
        // Calling setIntent after handling makes later getIntent calls return this newest intent.
        setIntent(intent)
    }
}
