/*
 * Feeds a grid of the user's ProjectMine items and inserts a day header row before each run of
 * items created on the same day. submitData replaces the whole list and updateData appends a page.
 * While isReady is false, both post a retry to the attached RecyclerView every 100 ms until it
 * turns true. Each bound row wires its actions at bind time: open editor, share, retry or remake,
 * delete and download. Each click looks its item up again through getProjectOf, so it acts on the
 * row's current position. Template and delete requests go through ApiService and deliver on the
 * main thread.
 */
package com.dordeno.vivamini.app.mine

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.dordeno.base.tools.MessageDialog
import com.dordeno.base.tools.PermissionHelper
import com.dordeno.base.tools.SpanTextBuilder
import com.dordeno.base.tools.ToastUtil
import com.dordeno.base.tools.UrlUtil
import com.dordeno.base.tools.loadmore.LoadMoreAdapter
import com.dordeno.mini.event.EventTracker
import com.dordeno.vivamini.app.R
import com.dordeno.vivamini.app.api.ApiService
import com.dordeno.vivamini.bean.ProjectMine
import com.dordeno.vivamini.router.app.AppRouter
import com.dordeno.vivamini.router.editor.EditorRouter
import com.dordeno.vivamini.sns.share.ShareDialog
import com.peltebex.plugin.retrofit.async4Api
import com.peltebex.plugin.retrofit.download.DownloadTask
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.io.File

/**
 * templateData is the list handed to the superclass and is mutated in place by every data method
 * here; it holds ProjectMine items and DateBean headers mixed together.
 */
class ProjectMineAdapter(private val fragmentMine: MineFragment, private val templateData: ArrayList<Any>, loadListener: LoadMoreAdapter.OnLoadMoreListener) : LoadMoreAdapter(fragmentMine.activity, templateData, loadListener) {

    companion object {
        /**
         * View type for header rows; getItemViewType returns 0 for project rows.
         */
        const val DATE: Int = 11
    }

    /**
     * Throws at construction if the fragment has no activity yet.
     */
    private val activity: FragmentActivity = fragmentMine.activity!!
    /**
     * Gates every data change: when false, submitData and updateData defer their work instead of
     * touching templateData.
     */
    var isReady = true
    /**
     * Set only in onAttachedToRecyclerView, so deferring an update or cancelling a pending one
     * before the adapter is attached throws.
     */
    private lateinit var recyclerView: RecyclerView

    /**
     * At most one deferred update is kept; each new submit or update cancels the previous one
     * before posting its own.
     */
    private var pendingRunnable: Runnable? = null

    /**
     * Backs hasData. It holds the raw submitted list after replaceData, but the full templateData,
     * headers included, after appendData or removeItem.
     */
    private var displayList: List<*>? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    // Date headers take the whole row
    override fun getSpanSize(spanCount: Int, position: Int): Int {
        // With spanCount 3, a header returns 3 and fills its row, while project rows use the
        // superclass size.
        return if (getItemViewType(position) != DATE)
            super.getSpanSize(spanCount, position)
        else
            spanCount
    }

    fun isAttached() : Boolean{
        return isReady
    }

    fun submitData(templateData : List<ProjectMine>){
        displayList = templateData

        if(pendingRunnable != null){
            recyclerView.removeCallbacks(pendingRunnable)
        }

        if(isReady){
            replaceData(templateData)
        }else{
            // If the adapter is still not ready when this runs, calling submitData again posts a
            // fresh runnable, so it keeps polling every 100 ms.
            pendingRunnable = Runnable{
                if(isAttached()){
                    replaceData(templateData)
                }else{
                    submitData(templateData)
                }
            }

            recyclerView.postDelayed(pendingRunnable, 100)
        }
    }

    private fun replaceData(list: List<ProjectMine>) {
        this.templateData.clear()
        // Copying into a new ArrayList lets the headers be inserted without altering the caller's
        // list. Two items from one day followed by one from the next give: header, item, item,
        // header, item.
        this.templateData.addAll(insertDateHeaders(ArrayList<Any>(list).toObjectList(), 0, null))
        this.displayList = list

        notifyDataSetChanged()
    }

    fun updateData(data: List<ProjectMine>){
        val dataSet = displayList

        // An existing displayList is kept and the new page is used only when none is set yet;
        // appendData overwrites it anyway.
        this.displayList = dataSet ?: data

        if(pendingRunnable != null){
            recyclerView.removeCallbacks(pendingRunnable)
        }

        if(isReady){
            appendData(data)
        }else{
            pendingRunnable = Runnable{
                if(isAttached()){
                    appendData(data)
                }else{
                    updateData(data)
                }
            }

            recyclerView.postDelayed(pendingRunnable, 100)
        }
    }

    private fun appendData(list: List<ProjectMine>) {
        // Size before appending, used as the start of the inserted range.
        val originSize = this.templateData.size
        if (templateData.isEmpty()) {
            templateData.addAll(insertDateHeaders(ArrayList<Any>(list).toObjectList(), 0, null))
        } else {
            // The day of the current last row is passed as lastDate, so a new page whose first
            // item falls on that same day gets no duplicate header.
            val box = templateData[templateData.size - 1]
            if (box is ProjectMine) {
                val time = box.createdAt.replace("-", "/")
                // The day key is the text before "T" with dashes turned into slashes; a createdAt
                // without "T" makes substring throw.
                val str = time.substring(0, time.indexOf("T"))
                templateData.addAll(insertDateHeaders(ArrayList<Any>(list).toObjectList(), 0, str))
            }
        }
        this.displayList = templateData
        notifyItemRangeInserted(originSize , this.templateData.size - originSize)
        notifyItemRangeChanged(originSize , this.templateData.size - originSize)
    }

    private fun ArrayList<Any>.toObjectList(): ArrayList<Any> = this

    // Inserts a DateBean before each item whose creation day differs from the previous one
    private fun insertDateHeaders(lst: ArrayList<Any>, pos: Int, lastDate: String?): ArrayList<Any> {
        // Recursion depth grows with the final list length, one frame per element including
        // inserted headers.
        var lastDate1 = lastDate
        if (lst.size > pos) {
            val item = lst[pos]
            if (item is ProjectMine) {
                var time = item.createdAt.replace("-", "/")
                val time1 = time.substring(0, time.indexOf("T"))
                if (time1 != lastDate1) {
                    // The header takes index pos and the item shifts to pos+1. The next call
                    // visits it again, and since its day now equals lastDate1 it gets no second
                    // header.
                    lst.add(pos, DateBean(time1))
                }
                lastDate1 = time1
                return insertDateHeaders(lst, pos + 1, lastDate1)
            }
            return insertDateHeaders(lst, pos + 1, lastDate1)
        }
        return lst
    }

    override fun getItemViewType(position: Int): Int {
        // Load-more positions are resolved first because they may lie past the end of
        // templateData.
        val loadMoreType = getLoadMoreViewType(position)
        return when {
            loadMoreType != null -> loadMoreType
            templateData[position] is DateBean -> DATE
            else -> 0
        }
    }

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A holder from createLoadingHolder is used as is; only when it yields null are header and
        // project rows inflated.
        return createLoadingHolder(container, viewType) ?:
        if (viewType == DATE) {
            val view = LayoutInflater.from(container.context).inflate(R.layout.item_mine_date, container, false)
            DateViewHolder(container, view)
        } else {
            ProjectMineViewHolder(R.layout.item_project_mine, container)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (bindLoadingHolder(holder, position)) {
            return
        }
        holder.itemView.visibility = View.VISIBLE
        if (getItemViewType(position) == DATE) {
            // Header rows only show their day text and bind no listeners.
            holder.itemView.findViewById<TextView>(R.id.tv_date).text = (templateData[holder.adapterPosition] as DateBean).curDate
            return
        }
        if (templateData[holder.adapterPosition] is ProjectMine) {
            val viewHolder = holder as ProjectMineViewHolder
            val imageView = viewHolder.imageView
            val projectMine = templateData[holder.adapterPosition] as ProjectMine
            val imgContainer = imageView.parent as View
            // The listener reads the item through getProjectOf at click time rather than using
            // projectMine, so it stays correct after deletions shift positions.
            imgContainer.setOnClickListener {
                val selectedProjectMine = getProjectOf(holder)
                EventTracker.trackMinePlayClick(selectedProjectMine?.title, selectedProjectMine?.templateId)
                openEditor(selectedProjectMine)
            }

            try {
                // Status 2 shows posterSrc, every other status shows findPreviewImg(); load errors
                // are printed and the row is still bound.
                Glide.with(fragmentMine).load(if (projectMine.status == 2) projectMine.posterSrc else projectMine.findPreviewImg())
                        .apply(RequestOptions().placeholder(R.drawable.bg_placeholder_yellow).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .into(imageView)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val pmsvView = viewHolder.statusView
            pmsvView.setShareClick(View.OnClickListener {
                // The dialog gets the item at its current position, and the chosen target code is
                // turned into an event pair by buildShareInfo.
                getProjectOf(holder)?.let { ProjectMine ->
                    ShareDialog(activity, ProjectMine, onShare = { target ->
                        EventTracker.trackMineShareClick(projectMine.title, projectMine.templateId, buildShareInfo(target))
                    }).show()
                }
            })

            // Retry and the remake button both go through shareProject, which opens the template's
            // detail page.
            pmsvView.setRetryClick(View.OnClickListener {
                shareProject(holder , pmsvView.context)
            })


            val selectedProjectMine = getProjectOf(holder)
            // Status defaults to 2 when no item resolves, and 2 with a null posterSrc becomes -1.
            // With 2, download and delete show and remake hides. With 0, delete hides. Only -3
            // shows remake.
            var sta = getProjectOf(holder)?.status ?: 2
            if (sta == 2 && selectedProjectMine?.posterSrc == null) {
                sta = -1
            }

            viewHolder.downloadView.parent?.let {
                (it as? View)?.visibility = if (sta == 2) View.VISIBLE else View.GONE
            }

            viewHolder.deleteButton.parent?.let {
                (it as? View)?.visibility = if (sta != 0) View.VISIBLE else View.GONE
            }

            viewHolder.remadeButton.parent.let {
                (it as View).visibility = if (sta == -3) View.VISIBLE else View.GONE
            }

            viewHolder.remadeButton.setOnClickListener {
                shareProject(holder , pmsvView.context)
            }

            Log.e("pmsvView","sta{$sta}")
            pmsvView.setProjectMine(sta)
            viewHolder.deleteButton.setOnClickListener { confirmDelete(holder) }

            // The wait-to-look badge shows only for status 2 items with a playCount of 0.
            if(projectMine.status == 2 && projectMine.playCount == 0) {
                viewHolder.waitToLookButton.visibility = View.VISIBLE
            } else {
                viewHolder.waitToLookButton.visibility = View.GONE
            }
            val downloadView = viewHolder.downloadView
            // An existing task for this URL, if found, is reattached so a recycled view shows the
            // progress of a running download.
            val quDownloader = DownloadTask.find(projectMine.videoSrc)
            downloadView.attachDownload(quDownloader)

            downloadView.setOnClickListener {
                EventTracker.trackMineDownloadClick(projectMine.title, projectMine.templateId)
                // The path is built the same way as the download target in downloadVideo, so the
                // exists check looks at the file a previous download wrote.
                val path = DownloadTask.downloadDir
                val fileName = UrlUtil.getMiniName(projectMine.videoSrc)
                val savePath = path + File.separatorChar + fileName
                val file = File(savePath)
                // An item whose file is already saved asks before downloading again.
                if(file.exists()){
                    downloadView.showRedownloadDialog(file, projectMine.videoSrc)
                }else {
                    downloadVideo(downloadView, holder)
                }
            }
        }
    }


    class ProjectMineViewHolder(layoutRes: Int, parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)) {
        val imageView = itemView.findViewById<ImageView>(R.id.ivImg)
        val deleteButton = itemView.findViewById<View>(R.id.ivDelete)
        val waitToLookButton = itemView.findViewById<View>(R.id.ivWaitToLook)
        val remadeButton = itemView.findViewById<View>(R.id.tvRemade)
        val downloadView = itemView.findViewById<DownloadView>(R.id.dvDownload)
        val statusView = itemView.findViewById<ProjectMineStatusView>(R.id.pmsvView)
    }


    /**
     * DateBean is a ProjectMine, so every "is ProjectMine" check also matches headers; the DATE checks
     * have to run first.
     */
    class DateBean(val curDate: String) : ProjectMine()

    class DateViewHolder(private val group: ViewGroup, view: View) : RecyclerView.ViewHolder(view)

    /**
     * Maps a share target code to an event key and label; 7 and 47 give the same pair, and any
     * unlisted code gets the generic pair.
     */
    private fun buildShareInfo(i: Int): Pair<String, String> {
        when (i) {
            6 -> return Pair("share_pengyouquan", "分享朋友圈")
            7 -> return Pair("share_wexin", "分享微信")
            11 -> return Pair("share_qq", "分享qq")
            47 -> return Pair("share_wexin", "分享微信")
            50 -> return Pair("share_douyin", "分享抖音")
            53 -> return Pair("share_kuaishou", "分享快手")
        }
        return Pair("share", "分享")
    }

    private fun confirmDelete(holder: RecyclerView.ViewHolder) {
        // Item count at dialog time; removeItem does nothing if the count has changed by the time
        // the request returns.
        val prev = itemCount
        val proj = getProjectOf(holder)
        if (proj != null) {
            val tips = activity.getString(R.string.tip_delete)
            MessageDialog.Builder().apply {
                message = SpanTextBuilder(tips).bold(tips).build()
                positiveText = this@ProjectMineAdapter.activity.getString(R.string.tip_delete_double_check)
                // The deletion request runs from the confirm button. Errors are ignored, and the
                // row stays unless the code is 0.
                positiveAction = {
                    ApiService::class.async4Api
                            .flatMap { api -> api.deleteVideoById(proj.intId) }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer {
                                if (it.code == 0) {
                                    EventTracker.trackMineDeleteClick(proj.title, proj.templateId)
                                    try {
                                        // indexOf uses equality and returns -1 when the item is no
                                        // longer in the list; any exception from the removal is
                                        // swallowed.
                                        removeItem(templateData.indexOf(proj), prev)
                                    } catch (ignore: Throwable) {
                                    }
                                }
                            }, ErrorIgnoringConsumer)
                }
            }.create(activity).show()
        }
    }


    private fun removeItem(i: Int, prev: Int) {
        if (prev != itemCount) {
            return
        }
        // The item is the only one under its header when the next row is a header or it is the
        // last row. If the row before it is a header, both go. For header, a, header, b, deleting
        // a at 1 removes index 0 twice, leaving header, b.
        if (templateData.size - 1 > i && templateData[i + 1] is DateBean || i == templateData.size - 1) {
            if (templateData.size > 1 && templateData[i - 1] is DateBean) {
                templateData.removeAt(i - 1)
                templateData.removeAt(i - 1)
                notifyItemRangeRemoved(i - 1, 2)
                // The second argument reaches RecyclerView as a payload, not as an item count.
                notifyItemChanged(i, prev - i + 1)
            } else {
                templateData.removeAt(i)
                notifyItemRemoved(i)
                notifyItemChanged(i, prev - i)
            }
        } else {
            templateData.removeAt(i)
            notifyItemRemoved(i)
            notifyItemChanged(i, prev - i)
        }
        this.displayList = templateData
        // The fragment is told after every removal that passes the count check.
        fragmentMine.onProjectDeleted()
    }

    private fun openEditor(item: ProjectMine?) {
        if (item == null) {
            return
        }
        // Items without a templateId open nothing; a null data response or an error also does
        // nothing.
        val tid = item.templateId ?: return
        requestTemplate(tid).subscribe(Consumer {
            if (it.data != null) {
                EditorRouter.goEditorPageShare(activity, it.data, item)
            }
        }, ErrorIgnoringConsumer)
    }

    private fun downloadVideo(view: DownloadView, holder: RecyclerView.ViewHolder) {
        val projectMine = getProjectOf(holder) ?: return
        val videoUrl = projectMine.videoSrc ?: return
        // getOrCreate reuses a task for the same URL, and attaching it to the view before starting
        // lets the view follow its progress.
        val downloadAction: () -> Unit = {
            val download = DownloadTask.getOrCreate(videoUrl)
            view.attachDownload(download)
            download.downloadTo(videoUrl, DownloadTask.downloadDir, UrlUtil.getMiniName(videoUrl))
        }

        if (PermissionHelper.hasPermissions(activity, PermissionHelper.STORAGE_PERMISSIONS)) {
            downloadAction.invoke()
        } else {
            // The callback starts the download only when the request code matches and the
            // permissions are now held; a denial just returns.
            PermissionHelper.requestPermissions2(activity, 43212, PermissionHelper.STORAGE_PERMISSIONS, object : PermissionHelper.PermissionFragment.PermissionCallback {
                override fun onBack(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean {
                    if (requestCode == 43212 && PermissionHelper.hasPermissions(activity, permissions)) {
                        downloadAction.invoke()
                    }
                    return true
                }
            })
        }
    }

    private fun getProjectOf(holder: RecyclerView.ViewHolder): ProjectMine? {
        // adapterPosition is -1 for an unbound holder. The index error is caught and null is
        // returned. A header at pos would also come back, being a ProjectMine.
        val pos = holder.adapterPosition
        try {
            // Only the upper bound is checked here; a negative position is left to the catch
            // below.
            if (templateData.size > pos) {
                val item = templateData[pos]
                if (item is ProjectMine) {
                    return item
                }
            }
        } catch (ignore: Throwable) {
        }
        return null
    }

    /**
     * Returns an unsubscribed chain; callers subscribe, and results arrive on the main thread.
     */
    private fun requestTemplate(templateId: String) = ApiService::class.async4Api
                .flatMap { api -> api.getTemplateById(templateId) }
                .observeOn(AndroidSchedulers.mainThread())

    /**
     * Used by openEditor and the delete request, so their failures produce no output.
     */
    private object ErrorIgnoringConsumer : Consumer<Throwable> {
        fun ignoreError(e: Throwable) {
            // ignore
        }

        override fun accept(t: Throwable) = ignoreError(t)
    }

    /**
     * Used by shareProject, which prints the stack trace of a failed template request.
     */
    private object ErrorLoggingConsumer : Consumer<Throwable> {
        fun logError(e: Throwable) {
            e.printStackTrace()
        }

        override fun accept(t: Throwable) {
            logError(t)
        }
    }

    /**
     * True once displayList is non-empty, which after an append also counts header rows.
     */
    fun hasData() = !displayList.isNullOrEmpty()

    private fun shareProject(holder: RecyclerView.ViewHolder , context: Context) {
        // Fetches the item's template and opens its detail page; a response without data shows a
        // toast and an error is printed.
        getProjectOf(holder)?.let {
            val templateId = it.templateId
            requestTemplate(templateId).subscribe(Consumer {
                if (it.data != null) {
                    val tem = it.data
                    AppRouter.goDetailPage(activity, tem, null)
                } else {
                    // The message comes from the sns module's resources, not this app's R.
                    val text = context.getString(com.dordeno.vivamini.sns.R.string.get_share_data_fail)
                    ToastUtil.showToast(context, text)
                }
            }, ErrorLoggingConsumer)
        }
    }

}
