/*
 * Starts an Intent from a headless fragment and runs a Runnable when a result for request code
 * 1326 comes back. launch reuses or adds the fragment by tag and hands it the task; the overridden
 * startActivityForResult stores the intent in arguments, and the real start happens once both
 * launchedFlags are true, either right away or later in onAttach.
 */
package com.dordeno.vivamini.user

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * 启动Activity，并在返回结果时执行回调的无界面Fragment
 */
class ActivityResultFragment : Fragment() {
    private val intentKey = "intent"
    // [0]: 已attach, [1]: 有待启动的intent
    private val launchedFlags = arrayOf(false, false)

    private var resultTask: Runnable? = null

    companion object {
        @JvmStatic
        fun launch(activity: FragmentActivity, intent: Intent, task: Runnable) {
            val fragmentManager = activity.supportFragmentManager
            var fragment = fragmentManager.findFragmentByTag("FragmentForActivityResult") as? ActivityResultFragment
            if (fragment == null){
                fragment = ActivityResultFragment()
                fragment.arguments = Bundle()
                // 保留实例，屏幕旋转后resultTask仍在，返回结果时照常执行
                fragment.retainInstance = true
                // commit is asynchronous, so on first use the fragment is not attached yet and the
                // start below is deferred to onAttach.
                fragmentManager.beginTransaction().add(fragment,"FragmentForActivityResult").commit()
            }

            fragment.resultTask = task
            fragment.startActivityForResult(intent,1326)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        launchedFlags[0] = true
        //当Fragment成功attach的时候，启动intent
        startIntentIfReady(arguments?.getParcelable(intentKey),1326)
    }

    private fun startIntentIfReady(intent: Intent?, requestCode: Int) {
        if (intent == null) return
        // Clearing the pending flag after starting keeps a later onAttach from relaunching the
        // intent still held in arguments.
        if (!launchedFlags[0] || !launchedFlags[1]) return
        super.startActivityForResult(intent, requestCode)
        launchedFlags[1] = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1326){
            // Runs whatever the resultCode or data, then clears the task so it fires once.
            resultTask?.run()
            resultTask = null
        }
    }

    @SuppressLint("CheckResult")
    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        arguments?.putParcelable(intentKey, intent)
        launchedFlags[1] = true
        //如果已经Attach，直接启动intent
        startIntentIfReady(intent, requestCode)
    }
}
