/*
 * Shows a two-column grid of image history records, fetched page by page from ComApi.imagePage,
 * and loads more pages as the user scrolls. onCreate builds the list in initView first, because
 * getData uses the adapter, and then requests page 1. Each page that returns records moves
 * currentPage forward, and the load-more listener reuses that value. An item's buttons either
 * download its targetImage through a DownloadTask or, after a confirmation dialog, delete the
 * record on the server and reload from page 1. When the server reports a total of zero records,
 * the screen sets RESULT_OK and closes.
 */
package com.dordeno.vivamini.editor.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordeno.base.tools.FileNameUtils
import com.dordeno.base.tools.MessageDialog
import com.dordeno.base.tools.SpanTextBuilder
import com.dordeno.base.tools.ToastUtil
import com.dordeno.mini.event.EventTracker
import com.dordeno.vivamini.bean.ImageHistoryItem
import com.dordeno.vivamini.editor.R
import com.dordeno.vivamini.editor.adapter.CartoonHistoryAdapter
import com.dordeno.vivamini.editor.api.ComApi
import com.peltebex.plugin.retrofit.AppRetrofit
import com.peltebex.plugin.retrofit.api
import com.peltebex.plugin.retrofit.download.DownloadStatus
import com.peltebex.plugin.retrofit.download.DownloadTask
import com.peltebex.plugin.retrofit.download.FileDownloader
import com.velnonex.rxlifehelper.awaitLifecycle
import com.velnonex.rxlifehelper.launchWithLifecycle
import io.reactivex.android.schedulers.AndroidSchedulers

class CartoonHistoryListActivity : AppCompatActivity() {
    /**
     * Next page to request. It starts at 1 and only increases after a page returns records, so an
     * empty or failed page is asked for again with the same number.
     */
    private var currentPage = 1
    private var pageSize = 10
    lateinit var cartoonHistoryAdapter: CartoonHistoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cartoon_history_list)
        initView()
        findViewById<View>(R.id.ivClose)?.setOnClickListener {
            finish()
        }
        getData(currentPage)
    }

    /**
     * Page 1 replaces the adapter's data and any later page is appended. An empty records list
     * ends load-more when code is 0 and marks it failed otherwise.
     */
    private fun getData(page: Int) {
        launchWithLifecycle {
            cartoonHistoryAdapter.run {
                val imagPage = ComApi::class.api().imagePage(page, pageSize)
                // wait for the activity's lifecycle before touching the UI
                awaitLifecycle()
                // Only a total of exactly 0 closes the screen. A null data object skips this check
                // and falls through to the end-or-fail branch below.
                if (imagPage.data?.total == 0) {
                    setResult(Activity.RESULT_OK)
                    finish()
                    return@run
                }
                if (!imagPage.data?.records.isNullOrEmpty()) {
                    if (page == 1) replaceData(imagPage.data?.records!!) else addData(imagPage.data?.records!!)
                    notifyDataSetChanged()
                    loadMoreComplete()
                    currentPage++
                } else
                    if (imagPage.code != 0) loadMoreFail() else loadMoreEnd()
                // Runs after every branch except the zero-total exit above.
                disableLoadMoreIfNotFullPage(findViewById(R.id.rv))
            }
        }
    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.rv)?.layoutManager = GridLayoutManager(this, 2)
        cartoonHistoryAdapter = CartoonHistoryAdapter(R.layout.item_cartoon_history)
        findViewById<RecyclerView>(R.id.rv)?.adapter = cartoonHistoryAdapter
        cartoonHistoryAdapter.setEnableLoadMore(true)
        // The listener requests currentPage, which getData has already moved past the last loaded
        // page.
        cartoonHistoryAdapter.setOnLoadMoreListener({ getData(currentPage) }, findViewById(R.id.rv))
        cartoonHistoryAdapter.setPreLoadNumber(5)
        cartoonHistoryAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tvDeleteimg -> {
                    // Tracking uses a safe cast with an empty-string fallback, while the delete
                    // and download calls below cast directly.
                    EventTracker.trackMineDeleteClick(null, (adapter.data[position] as? ImageHistoryItem)?.templateProductId?.toString() ?: "")
                    tryDelete((adapter.data[position] as ImageHistoryItem).id)
                }
                R.id.tvDownLoadImg -> {
                    EventTracker.trackMineDownloadClick(null, (adapter.data[position] as? ImageHistoryItem)?.templateProductId?.toString() ?: "")
                    downLoadImg((adapter.data[position] as ImageHistoryItem).targetImage)
                }
            }
        }
    }

    private fun downLoadImg(s: String) {
        val task = DownloadTask.getOrCreate(s)
        task.listener = object : FileDownloader.ProgressListener {
            override fun progress(url: String, path: String?, percent: Int, status: DownloadStatus) {
                // Only the COMPLETE and DOWNLOADED statuses show the toast; other progress updates
                // are ignored.
                if (status == DownloadStatus.COMPLETE || status == DownloadStatus.DOWNLOADED) {
                    ToastUtil.showToast(this@CartoonHistoryListActivity, getString(R.string.already_save))
                }
            }
        }
        // The file name is taken from the URL and the file goes into DownloadTask.downloadDir.
        task.downloadTo(s, DownloadTask.downloadDir, FileNameUtils.getName(s))
    }

    @SuppressLint("CheckResult")
    private fun deleteImg(id: Int) {
        AppRetrofit.createSingle(ComApi::class.java).flatMap { api -> api.deleteImg(id) }
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                // Code 0 means success. The list then restarts at page 1, so the replaced data no
                // longer holds the deleted record.
                if (it.code == 0) {
                    ToastUtil.showToast(this, "删除成功!")
                    currentPage = 1
                    getData(currentPage)
                } else ToastUtil.showToast(this, "删除失败!")
            }) { ToastUtil.showToast(this, "删除失败!");it.printStackTrace() }
    }

    private fun tryDelete(id: Int) {
        getString(R.string.tip_delete).let {
            MessageDialog.Builder().apply {
                message = SpanTextBuilder(it).bold(it).build()
                positiveText = getString(R.string.tip_delete_double_check)
                // The delete request is sent only from the dialog's positive action.
                positiveAction = { deleteImg(id) }
            }.create(this).show()
        }
    }
}
