/*
 * Shows locally stored video projects in a two-column paged grid where the user can tick items to
 * delete them or pass them to an upload service, or tap a thumbnail to open the editor share page.
 * Pages come from MineRepository.fetchVideos and go to DataLoadedObserver, which keeps only items
 * whose local file exists and either replaces or appends the adapter data depending on the refresh
 * flag. Selection lives in each ProjectMine's isChecked flag, which getCheckedItems reads back.
 * Every subscription is added to one CompositeDisposable that is cleared in onDestroy.
 */
package com.dordeno.vivamini.app.ui

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.dordeno.base.tools.MessageDialog
import com.dordeno.base.tools.PrefHelper
import com.dordeno.base.tools.SpanTextBuilder
import com.dordeno.base.tools.ToastDialog
import com.dordeno.base.tools.ToastUtil
import com.dordeno.base.tools.event.EventBus
import com.dordeno.base.tools.event.model.TabEvent
import com.dordeno.mobile.component.utils.NetworkUtils
import com.dordeno.vivamini.app.R
import com.dordeno.vivamini.app.adapter.VideoManagerAdpter
import com.dordeno.vivamini.app.api.ApiService
import com.dordeno.vivamini.app.mine.MineRepository
import com.dordeno.vivamini.bean.ProjectMine
import com.dordeno.vivamini.router.editor.EditorRouter
import com.peltebex.plugin.retrofit.async4Api
import com.velnonex.pullrefreshlayout.PullRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_video_manager.*
import java.io.File

class VideoManagerActivity : AppCompatActivity() {

    /**
     * Not private because DataLoadedObserver reads its currentPage.
     */
    val repository = MineRepository()

    /**
     * Clearing this in onDestroy stops pending results from reaching the views after the activity
     * is gone.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_manager)
        initViews()
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    private fun initViews() {
        // The adapter has to be set here first, because the cast below would otherwise yield null
        // and no list listeners would be attached.
        rvData.adapter = VideoManagerAdpter(R.layout.item_video_manager)
        rvData?.layoutManager = GridLayoutManager(this, 2)
        rlDelete.setOnClickListener { deleteSelected() }
        rlUploadToRemote.setOnClickListener { uploadSelected() }
        rlRefresh?.setOnRefreshListener(object : PullRefreshLayout.OnRefreshListenerAdapter() {
            override fun onRefresh() {
                loadVideos(true)
            }
        })
        val videoManagerAdpter = rvData?.adapter as? VideoManagerAdpter
        if (videoManagerAdpter != null) {
            // Load-more passes false, so the observer appends the page instead of replacing the
            // list.
            videoManagerAdpter.setOnLoadMoreListener({ loadVideos(false) }, rvData)
            videoManagerAdpter.setOnItemChildClickListener { _, view, position ->
                if (view.id == R.id.ivChecked) {
                    // The tick is stored on the data item itself, so it survives rebinding and
                    // getCheckedItems can find it.
                    videoManagerAdpter.data[position].isChecked = !videoManagerAdpter.data[position].isChecked
                    videoManagerAdpter.notifyItemChanged(position)
                } else if (view.id == R.id.iv) {
                    val item: ProjectMine? = videoManagerAdpter.data[position]
                    // Items without a templateId ignore the tap.
                    item?.templateId?.let { templateId ->
                        disposables.add(ApiService::class.async4Api
                                .flatMap { api -> api.getTemplateById(templateId) }
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(Consumer { result ->
                            if (result.data == null) {
                                // A response without data ends quietly, with no navigation.
                                return@Consumer
                            }
                            EditorRouter.goEditorPageShare(this, result.data,
                                    item)
                        }, IgnoreErrorConsumer))
                    }
                }
            }
        }
        ivBack.setOnClickListener { finish() }
        tvChooseAll?.setOnClickListener { toggleSelectAll() }
        refresh()
    }

    private fun toggleSelectAll() {
        // The select-all state is the button's own selected flag, and each tap flips it and copies
        // it to every loaded item.
        tvChooseAll.isSelected = !tvChooseAll.isSelected
        (rvData?.adapter as? VideoManagerAdpter)?.data?.forEach { it.isChecked = tvChooseAll.isSelected }
        rvData?.adapter?.notifyDataSetChanged()
    }

    private fun refresh() {
        loadVideos(true)
    }

    /**
     * The flag is passed to both the repository and the observer. A failed load only stops the
     * pull-to-refresh indicator.
     */
    private fun loadVideos(refresh: Boolean) {
        disposables.add(repository.fetchVideos(this, refresh)
                .subscribe(DataLoadedObserver(this, refresh), Consumer<Throwable> {
                    rlRefresh.refreshComplete()
                }))
    }

    private fun uploadSelected() {
        val selectedItems = getCheckedItems()
        if (selectedItems.isNullOrEmpty()) {
            ToastUtil.showToast(this, "请选择视频!")
            return
        }
        // 非 Wi-Fi 且选择较多时，先提示流量消耗
        if (selectedItems.size >= 10 && !NetworkUtils.isWifiConnected()) {
            if (PrefHelper.isFirstTime(this, "today_first_up_nowifi_tip")) {
                PrefHelper.markShown(this, "today_first_up_nowifi_tip")
                ToastDialog(this, getString(R.string.synchronization_requires_data_consumption)).dismissAfter(1000)
                return
            }
        }
        // The editor module's upload service sends the selected videos to the server.
        val upload = Intent().setClassName(this, "com.dordeno.vivamini.editor.service.UploadVideoService")
                .putParcelableArrayListExtra("projectmine", ArrayList(selectedItems))
        // From API 26 on, a service started from here must be started as a foreground service.
        if (Build.VERSION.SDK_INT >= 26) startForegroundService(upload) else startService(upload)
        // The event carries tab index 2 with refresh set, so its receivers can reload before this
        // screen closes.
        EventBus.getInstance().post(TabEvent(2, null, null).apply { refresh = true })
        finish()
    }

    private fun deleteSelected() {
        // The selection is turned into local ids before the dialog opens, so confirming deletes
        // what was ticked at tap time.
        val selectedItems = getCheckedItems()?.map { it.getLocalId() }
        if (selectedItems.isNullOrEmpty()) {
            ToastUtil.showToast(this, "请选择视频")
            return
        }
        val messageStr = getString(R.string.str_mini_minepage_delete_prompt)
        val engine = MessageDialog.Builder().apply {
                message = SpanTextBuilder(messageStr)
                        .bold(messageStr)
                        .build()
                positiveText = getString(R.string.str_mini_tip_delete_double_check)
                positiveAction = {
                    kotlin.run {
                        // This runs only on the confirm button; reloading with refresh replaces
                        // the grid with the remaining items.
                        ProjectMine.deleteIds(selectedItems)
                        loadVideos(true)
                    }
                }
        }.create(this)
        engine.show()
    }

    private fun getCheckedItems(): List<ProjectMine>? {
        // Returns null when the adapter is missing, and callers treat that the same as an empty
        // selection through isNullOrEmpty.
        return (rvData?.adapter as? VideoManagerAdpter)?.data?.filter {
            it.isChecked
        }
    }

    class DataLoadedObserver(private val activity: VideoManagerActivity, private val refresh: Boolean) : Consumer<List<ProjectMine>> {

        override fun accept(projectMines: List<ProjectMine>?) {
            onDataLoaded(projectMines)
        }

        fun onDataLoaded(projectMines: List<ProjectMine>?) {
            if (projectMines == null) {
                return
            }
            (activity.rvData?.adapter as? VideoManagerAdpter)?.let { v ->
                val filtered = projectMines.filter { File(it.localUrl).exists() }
                // Items whose localUrl file is missing are dropped, so a page can add fewer cells
                // than were fetched.
                if (refresh) {
                    v.replaceData(filtered)
                } else {
                    v.addData(filtered)
                }
                // The end check uses the unfiltered list. A page of 5 whose files are all missing
                // still counts as more data, and only an empty page ends paging.
                if (projectMines.isEmpty()) v.loadMoreEnd(true) else v.loadMoreComplete()
                // The scroll is posted so it runs after the list has laid out the new data.
                if (activity.repository.currentPage == 1) {
                    activity.rvData?.post(ScrollToTopTask(activity))
                }
                v.disableLoadMoreIfNotFullPage(activity.rvData)
            }
            // Runs whether or not the adapter was found, stopping the pull indicator after each
            // non-null result.
            activity.rlRefresh.refreshComplete()
        }

        class ScrollToTopTask(val activity: VideoManagerActivity) : Runnable {
            override fun run() {
                activity.rvData?.scrollToPosition(0)
            }
        }
    }

    /**
     * Fetch errors are dropped silently; the list keeps its current content.
     */
    object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            //ignore
        }
    }

}
