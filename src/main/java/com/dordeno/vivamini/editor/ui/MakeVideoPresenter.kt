/*
 * Wraps a MakeVideoController for an activity and maps its edit callbacks to an export status, an
 * output path and a code. createProj must run first; until then makeVideo and addThumListener do
 * nothing because the controller is null. The presenter observes the activity lifecycle and
 * cancels and releases the controller on destroy.
 */
package com.dordeno.vivamini.editor.ui

import android.graphics.Rect
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.dordeno.vivamini.editor.export.IEditListener
import com.dordeno.vivamini.editor.export.IThumbListener
import com.dordeno.vivamini.editor.export.MakeVideoController

class MakeVideoPresenter(val activity: AppCompatActivity,
                         val lisener: ((status: ExportPresenter.ExportStatus, outPath: String?, code: Int) -> Unit)?) : LifecycleObserver {

    /**
     * Stays null until createProj, and is replaced by each later createProj call.
     */
    private var controller: MakeVideoController? = null

    init {
        // Registering here is what makes onDestroy run on ON_DESTROY.
        activity.lifecycle.addObserver(this)
    }

    fun makeVideo(startTime: Long, endTime: Long, rec: Rect, width: Int, height: Int) {
        controller?.makeVideo(startTime, endTime, rec, width, height)
    }

    fun addThumListener(listener: IThumbListener, num: Int, width: Int, height: Int) {
        // The controller takes width and height before the count, so the arguments are reordered
        // relative to this method's parameters.
        controller?.addThumListener(listener, width, height, num)
    }

    fun createProj(projectId: Long, path: String) {
        val controller = MakeVideoController(activity,
                projectId,
                path,
                object : IEditListener {
                    override fun onSuccess(s: String?) {
                        Log.e("MakeVideoController", "path" + s)
                        // Success and cancel both pass code 0; only failure forwards the
                        // controller's code.
                        lisener?.invoke(ExportPresenter.ExportStatus.COMPLETE, s, 0)
                    }

                    override fun onFail(i: Int) {
                        lisener?.invoke(ExportPresenter.ExportStatus.FAIL, null, i)
                    }

                    override fun onCancel() {
                        lisener?.invoke(ExportPresenter.ExportStatus.CANCEL, null, 0)
                    }

                    override fun onExportProgress(i: Int) {

                    }

                })
        // The project is started before the field is set, so makeVideo calls made from inside a
        // callback during this call still hit the previous controller.
        controller.beginCreateProject()
        this.controller = controller
    }


    /**
     * The export is cancelled before the controller is released.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        controller?.cancelExport()
        controller?.release()
    }
}
