/*
 * Hosts either a share screen or an export screen in a single container, chosen by whether the
 * launching intent carries a "projectMine" extra. Logged-out users get a toast and the activity
 * finishes before any fragment is added. Both fragments receive a Bundle copied from the intent
 * extras and are added under one shared tag, so back handling and the video-id lookup find
 * whichever one is showing. A companion keeps a weak reference to the latest instance, so static
 * callers can read the share fragment's video id.
 */
package com.dordeno.vivamini.editor.ui

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.dordeno.base.tools.ToastUtil
import com.dordeno.base.tools.ValueHolder
import com.dordeno.vivamini.bean.TemplateInfo
import com.dordeno.vivamini.bean.ProjectMine
import com.dordeno.vivamini.editor.R
import com.dordeno.vivamini.router.advise.AdRouter
import com.dordeno.vivamini.router.user.UserRouter
import java.lang.ref.WeakReference

@Route(path = "/VideoEdit/VideoEditor")
class ExportActivity : AppCompatActivity() {
    private val tag = "ExportFragment"

    companion object {
        /**
         * Set on every onCreate and never cleared; being weak, it does not keep a destroyed
         * activity in memory.
         */
        private var weakAct: WeakReference<ExportActivity>? = null
        @JvmStatic
        fun getPMVideoId(): Long? {
            weakAct?.get()?.let { context ->
                return context.getProjectVideoId()
            }
            return null
        }
    }

    var firstTemplateId = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        weakAct = WeakReference(this)
        setContentView(R.layout.activity_export)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //实现状态栏文字颜色为暗色
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // The translucent flag is cleared so that the black status bar colour takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window?.statusBarColor = Color.BLACK
        }

        if (!UserRouter.hasLogin()){
            ToastUtil.showToast(applicationContext, getString(R.string.user_not_login))
            finish()
            return
        }
        // Falls back to an empty string when the extra is absent or is not a TemplateInfo.
        firstTemplateId = (intent.getSerializableExtra("template") as? TemplateInfo)?.templateId ?: ""
        // After recreation the fragment manager restores the tagged fragment, so this check keeps
        // a second one from being added and keeps ads from loading again.
        if (supportFragmentManager.findFragmentByTag(tag) == null) {
            (intent.getSerializableExtra("projectMine") as? ProjectMine)?.let { project ->
                goShare(project, null, null)
            } ?: run {
                initAd()
                goExport()
            }
        }
    }

    private fun initAd() {
        val adId = 19
        // The listener is registered with the same id before the load is requested.
        AdRouter.execute("setAdListener", adId, this)
        AdRouter.execute("loadAd", this, adId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // forward the result to every attached fragment
        val fragments = supportFragmentManager.fragments
        fragments.indices.forEach {
            fragments[it].onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Null arguments are stored as null in the bundle; unlike the export screen, this replacement
     * uses no custom animation.
     */
    fun goShare(project: ProjectMine?, localFilePath: String?, imgUrls: ArrayList<String>?) {
        val beginTrans = supportFragmentManager.beginTransaction()
        beginTrans.replace(R.id.flContainer,
            ShareFragment().apply {
                arguments = getArgs().apply {
                    putSerializable("projectMine", project)
                    putString("localFilePath", localFilePath)
                    putStringArrayList("imgUrls", imgUrls)
                }
            }, tag).commit()
    }

    fun goExport() {
        val beginTrans = supportFragmentManager.beginTransaction()
        beginTrans.setCustomAnimations(R.anim.fade_in, R.anim.fade_out).replace(R.id.flContainer,
            ExportFragment().apply {
                arguments = getArgs().apply {
                    putStringArrayList("imgUrls", intent.getStringArrayListExtra("imgUrls"))
                }
            }, tag).commit()
    }

    /**
     * Builds a fresh Bundle on each call; missing extras become null, and "disablePretreatment"
     * defaults to false.
     */
    private fun getArgs() = Bundle().apply {
        putStringArrayList("paths", intent.getStringArrayListExtra("paths"))
        putSerializable("template", intent.getSerializableExtra("template"))
        putString("title", intent.getStringExtra("title"))
        putString("sessionId", intent.getStringExtra("sessionId"))
        putBoolean("disablePretreatment", intent.getBooleanExtra("disablePretreatment", false))
        putStringArrayList("imgUrls", intent.getStringArrayListExtra("imgUrls"))
        putParcelableArrayList("stickerList", intent.getParcelableArrayListExtra("stickerList"))
    }

    var changeCount = 0
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentByTag(tag) as? ShareFragment
        // The share screen gets first refusal, so the activity stays open when it reports the
        // press as handled.
        if (fragment?.backPressed() == true) {
            return
        }

        try {
            // Resets the fragment manager's saved-state flag before default back handling, and any
            // exception thrown here is ignored.
            onStateNotSaved()
            super.onBackPressed()
        } catch (e: Exception) {

        }
    }

    private fun getProjectVideoId(): Long? {
        val fragment = supportFragmentManager.findFragmentByTag(tag) as? ShareFragment
        return fragment?.getVideoId()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, including the early finish for a logged-out user.
        ValueHolder.value = 1
    }
}
