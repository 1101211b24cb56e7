package com.dordeno.vivamini.editor.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordeno.base.tools.MessageDialog
import com.dordeno.base.tools.PathUtils
import com.dordeno.base.tools.SpannableText
import com.dordeno.base.tools.ToastUtils
import com.dordeno.mini.event.StatEvent
import com.dordeno.vivamini.bean.CartoonHistoryItem
import com.dordeno.vivamini.editor.R
import com.dordeno.vivamini.editor.adapter.CartoonHistoryAdapter
import com.dordeno.vivamini.editor.api.ComApi
import com.peltebex.plugin.retrofit.ApiHelper
import com.peltebex.plugin.retrofit.download.DownloadTask
import com.peltebex.plugin.retrofit.download.Downloader.DownloadListener
import com.peltebex.plugin.retrofit.download.UploadState
import com.velnonex.rxlifehelper.awaitLifecycle
import com.velnonex.rxlifehelper.lifecycleScope
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Paged two-column list of cartoon history items. Pages of pageSize items are fetched, and each
 * item can be downloaded or deleted.
 */
class CartoonHistoryListActivity : AppCompatActivity() {
    /**
     * Next page to request. It starts at 1, moves forward only after a page returns records, and
     * resets to 1 after a delete.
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

    private fun getData(page: Int) {
        lifecycleScope {
            cartoonHistoryAdapter.run {
                val imagPage = ApiHelper.service(ComApi::class).imagePage(page, pageSize)
                // wait for the activity's lifecycle before touching the UI
                awaitLifecycle()
                // A total of zero means no history is left, so the screen closes with RESULT_OK. A
                // missing data body does not match and falls through.
                if (imagPage.data?.total == 0) {
                    setResult(Activity.RESULT_OK)
                    finish()
                    return@run
                }
                if (!imagPage.data?.records.isNullOrEmpty()) {
                    // Page 1 replaces the list, which is how a reload after a delete drops removed
                    // items; later pages append.
                    if (page == 1) replaceData(imagPage.data?.records!!) else addData(imagPage.data?.records!!)
                    notifyDataSetChanged()
                    loadMoreComplete()
                    // Advanced only here, so a failed or empty load asks for the same page again
                    // next time.
                    currentPage++
                } else
                    if (imagPage.code != 0) loadMoreFail() else loadMoreEnd()
                disableLoadMoreIfNotFullPage(findViewById(R.id.rv))
            }
        }
    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.rv)?.layoutManager = GridLayoutManager(this, 2)
        cartoonHistoryAdapter = CartoonHistoryAdapter(R.layout.item_cartoon_history)
        findViewById<RecyclerView>(R.id.rv)?.adapter = cartoonHistoryAdapter
        cartoonHistoryAdapter.setEnableLoadMore(true)
        // Load-more always asks for currentPage, which already points at the next unfetched page.
        cartoonHistoryAdapter.setOnLoadMoreListener({ getData(currentPage) }, findViewById(R.id.rv))
        cartoonHistoryAdapter.setPreLoadNumber(5)
        cartoonHistoryAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tvDeleteimg -> {
                    StatEvent.trackDelete(((adapter.data[position] as? CartoonHistoryItem)?.templateProductId?.toString() ?: ""))
                    tryDelete((adapter.data[position] as CartoonHistoryItem).id)
                }
                R.id.tvDownLoadImg -> {
                    StatEvent.trackDownload(((adapter.data[position] as? CartoonHistoryItem)?.templateProductId?.toString() ?: ""))
                    downLoadImg((adapter.data[position] as CartoonHistoryItem).targetImage)
                }
            }
        }
    }

    private fun downLoadImg(s: String) {
        val task = DownloadTask.create(s)
        task?.listener(object : DownloadListener {
            override fun progress(url: String, fileName: String?, percent: Int, status: UploadState, message: String?) {
                if (status == UploadState.COMPLETE || status == UploadState.DOWNLOADED) {
                    ToastUtils.show(this@CartoonHistoryListActivity, getString(R.string.already_save))
                }
            }
        })
        // create may return null; then no download starts and no toast appears.
        task?.start(s, DownloadTask.downloadDir(), PathUtils.getPath(s))
    }

    @SuppressLint("CheckResult")
    private fun deleteImg(id: Int) {
        ApiHelper.serviceObservable(ComApi::class).flatMap { api -> api.deleteImg(id) }
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                if (it.code == 0) {
                    ToastUtils.show(this, "删除成功!")
                    // Reload from the first page so the list is replaced; if the deleted item was
                    // the last one, getData closes the screen.
                    currentPage = 1
                    getData(currentPage)
                } else ToastUtils.show(this, "删除失败!")
            }) { ToastUtils.show(this, "删除失败!");it.printStackTrace() }
    }

    /**
     * Deletion runs only after the user confirms the dialog.
     */
    private fun tryDelete(id: Int) {
        getString(R.string.tip_delete).let {
            MessageDialog.Builder().apply {
                setMessage(SpannableText(it).setTextBold(it).build())
                setConfirmText(getString(R.string.tip_delete_double_check))
                setOnConfirm { deleteImg(id) }
            }.create(this).show()
        }
    }
}
