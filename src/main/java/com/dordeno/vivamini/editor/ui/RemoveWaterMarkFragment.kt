/*
 * Builds or reuses an mp4 and hands it to the activity's share screen. initView reads the
 * arguments and derives the target path. If that file already exists, it is shared right away.
 * Otherwise an ExportPresenter is created whose callback updates the percentage text and animation
 * and shares the file on completion. tryMadeVideo then starts the export, and initRxbus listens
 * for type 1 events that trigger a local export. The subscription is dropped in onDestroyView or
 * on the first such event.
 */
package com.dordeno.vivamini.editor.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.dordeno.base.tools.bus.EventBus
import com.dordeno.base.tools.bus.event.Event
import com.dordeno.vivamini.bean.ProjectMine
import com.dordeno.vivamini.bean.Template
import com.dordeno.vivamini.editor.R
import com.dordeno.jallarix.sdk.VeSDKFileManager
import com.velnonex.rxlifehelper.d
import kotlinx.coroutines.delay
import java.io.File

/**
 *
 * 导出Fragment
 */
class RemoveWaterMarkFragment : Fragment() {

    /**
     * Stays null when initView returns early, so tryMadeVideo and the event handler then do
     * nothing.
     */
    var presenter: ExportPresenter? = null
    var iconShare: ImageView? = null
    var tvPercent: TextView? = null
    var laAnimation: LottieAnimationView? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_removewater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        iconShare = view.findViewById<ImageView>(R.id.iconShare)
        tvPercent = view.findViewById<TextView>(R.id.tvPercent)
        laAnimation = view.findViewById<LottieAnimationView>(R.id.laAnimation)
        initView()
    }

    override fun onDestroyView() {
        EventBus.instance.unregister(this)
        super.onDestroyView()
    }

    /**
     * Set to true once the export callback reports COMPLETE.
     */
    private var isGoShare = false

    private fun initView() {
        iconShare?.setImageResource(R.drawable.icon_tiktok_round)
        // The !! throws if the fragment was created without arguments, while a missing "paths"
        // entry gives an empty list.
        val paths: ArrayList<String> = arguments!!.getStringArrayList("paths") ?: arrayListOf()
        val template = arguments!!.getSerializable("template") as Template
        val imgUrls = arguments!!.getStringArrayList("imgUrls")
        val stickerList = arguments!!.getParcelableArrayList<ProjectMine>("stickerList")
        val title = arguments?.getString("title")
        val sessionId = arguments?.getString("sessionId")
        val disablePretreatment = arguments?.getBoolean("disablePretreatment")
        // These early returns skip both the presenter and the EventBus subscription.
        if (paths.size == 0) return
        if (!File(paths[0]).exists()) return
        // Only the text before the first dot is kept: template id 42 and source "a.b.mp4" give
        // "<exportPath>/42_a.mp4".
        val targetPath =
            VeSDKFileManager.getExportPath() + "/" + template.id + "_" + File(paths[0]).name.split(".")[0] + ".mp4"

        Log.e("RemoveWaterMarkFragment", "initView $targetPath sessionId +$sessionId")
        val targetFile = File(targetPath)
        if (!targetFile.parentFile.exists()) {
            targetFile.parentFile.mkdirs()
        }
        // A file from an earlier export with the same template and source name is shared after 300
        // ms, and no new export is started.
        if (targetFile.exists()) {
            d.a(this) {
                delay(300)
                (activity as? ExportActivity)?.shareFragment?.shareDouyin(targetPath)
                (activity as? ExportActivity)?.removeRemoveWaterMark()
            }
            return
        }
        presenter = ExportPresenter(
            this,
            template,
            title,
            paths,
            imgUrls,
            stickerList,
            sessionId,
            disablePretreatment,
            targetPath
        ) { _, filePath, progress, status, _ ->
            if(status == ExportPresenter.ExportStatus.FAIL){
                // A failed status leaves the percentage text and animation at their last values.
                return@ExportPresenter
            }
            // The animation only moves while tvPercent is non-null, and the text only changes
            // while it is shown; progress 45 gives "45%" and 0.45f.
            tvPercent?.let {
                if (it.isShown) {
                    it.text = "$progress%"
                }
                laAnimation?.progress = progress / 100.0f
            }
            if (status == ExportPresenter.ExportStatus.COMPLETE) {
                isGoShare = true
                // Overwrites the activity's sessionId extra with an empty string once the export
                // completes.
                activity?.intent?.putExtra("sessionId", "")
                d.a(this) {
                    Log.e("RemoveWaterMarkFragment", "initView $filePath")
                    d.a(this@RemoveWaterMarkFragment)
                    (activity as? ExportActivity)?.shareFragment?.shareDouyin(filePath)
                    (activity as? ExportActivity)?.removeRemoveWaterMark()
                }
            }
        }
        //初始化事件监听
        tryMadeVideo()
        initRxbus()
    }

    private fun initRxbus() {
        // Handles only events of type 1. It unregisters before exporting, so only the first such
        // event calls goLocalExport.
        val dispose = EventBus.instance.subscribe(Event::class.java) { event ->
            if (event.type == 1) {
                //这里取消注册
                EventBus.instance.unregister(this)
                Log.e("ExportFragment", "我收到了消息 initRxbus " + event.filePath)
                presenter?.goLocalExport(event.filePath, false)
            }
        }
        // Registering under this fragment lets the unregister calls in the handler and in
        // onDestroyView release the subscription.
        EventBus.instance.register(this, dispose)
    }

    /**
     * Must run after the presenter is built in initView.
     */
    private fun tryMadeVideo() {
        presenter?.exhortLocal()
    }
}
