/*
 * Lets the user pick a fixed-length segment and a crop area of one local video, then passes the
 * cropped export to the editor. onCreate reads the paths and template from the intent, creates the
 * export presenter, sizes the thumbnail strip, starts a looping ExoPlayer preview and wires the
 * views, in that order, because later steps read videoList, template and videoSize set by earlier
 * ones. Scrolling the thumbnail strip is turned into seekPosition, which both the preview loop in
 * timeTask and startMake read. When export completes, the presenter callback opens the editor with
 * the new file and closes this screen.
 */
package com.dordeno.vivamini.editor.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.huantansheng.easyphotos.utils.video.VideoUtils
import com.dordeno.base.tools.ActivityTools
import com.dordeno.base.tools.ProgressDialogHelper
import com.dordeno.base.tools.ToastUtil
import com.dordeno.base.tools.runOnMainThread
import com.dordeno.base.tools.setClickDelay
import com.dordeno.base.tools.untilDestroy
import com.dordeno.mobile.component.utils.DensityUtils2
import com.dordeno.plugin.videoplayer.PlayerCache
import com.dordeno.vivamini.bean.TemplateInfo
import com.dordeno.vivamini.editor.R
import com.dordeno.vivamini.editor.adapter.ThumbnailAdapter
import com.dordeno.vivamini.editor.utils.ThumbnailUtils
import com.dordeno.vivamini.editor.widget.OffsetLinearLayoutManager
import com.dordeno.vivamini.router.editor.EditorRouter
import com.dordeno.jallarix.sdk.utils.RectTransUtils
import com.velnonex.highprivacy.componentproxy.PrivacyActivityStartAsmHockImpl
import com.velnonex.rxlifehelper.launchWithLifecycle
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.activity_video_edit.*
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

class VideoEditActivity : AppCompatActivity() {

    private lateinit var template: TemplateInfo
    private lateinit var videoList: ArrayList<String>
    val TAG = "VideoEditActivity"
    private lateinit var thumbnailAdapter: ThumbnailAdapter
    private lateinit var dataList: ArrayList<Bitmap>
    /**
     * Length in milliseconds of the segment to cut; 3000 holds only until initIntent copies the
     * template's value, which then sets the preview loop period, the thumbnail count and the
     * exported length.
     */
    private var videoDuration = 3000L

    /**
     * Start of the selected segment in milliseconds, derived from the strip's scroll offset in
     * initRv; it stays 0 until the strip is scrolled.
     */
    private var seekPosition = 0L
    /**
     * Holds the running preview loop so timeTask can dispose it before starting a new one.
     */
    var subscribe: Disposable? = null
    /**
     * Full clip length from VideoUtils, used with videoDuration to map a scroll offset to a seek
     * time.
     */
    private var videoTotalDuration = 0L

    /**
     * Width over height of the source video, set in initExoPlayer before initView uses it as the
     * player view's aspect ratio.
     */
    private var videoRatio = 1f

    private lateinit var source: ExtractorMediaSource

    private lateinit var videoSize: Size

    /**
     * Pixel width of all thumbnails together, ITEM_WIDTH times their count, set in initThum.
     */
    private var timelineWidth: Float = 0f

    private lateinit var mRect: Rect

    private var hasScroll: Boolean = false

    //制作
    var presenter: MakeVideoPresenter? = null

    private var needSticker = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // When the redirect call returns true, super.onCreate still runs before finish, as Android
        // requires, and nothing else is set up.
        if (PrivacyActivityStartAsmHockImpl.getInstance()
                .redirectActivity(this, javaClass)
        ) {
            super.onCreate(savedInstanceState)
            finish()
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_edit)
        ActivityTools.ActivityHelper.setCurrent(this)
        ActivityTools.ActivityHelper.setResumed(this)
        initIntent()
        // Without a picked video there is nothing to edit; initIntent has finished the screen.
        if (isFinishing) {
            return
        }
        initMakePresenter()
        initBaseSize()
        initExoPlayer()
        initView()
        initThum()
    }

    private fun initMakePresenter() {
        // Each branch goes through runOnMainThread before touching the dialog or starting screens,
        // so the callback can be invoked from any thread.
        presenter = MakeVideoPresenter(this) { status, filePath, retCode ->
            if (status == ExportPresenter.ExportStatus.COMPLETE) {
                runOnMainThread {
                    // needSticker comes from initIntent; both branches dismiss the loading dialog,
                    // open the editor with the exported file and finish, differing only in the
                    // last argument, true here and null otherwise.
                    if (needSticker) {
                        ProgressDialogHelper.dismissLoading()
                        EditorRouter.startEditor(
                            this@VideoEditActivity,
                            template,
                            arrayListOf(filePath),
                            intent?.getStringExtra("title"),
                            intent?.getStringExtra("sessionId"),
                            true
                        )
                        finish()
                    } else {
                        ProgressDialogHelper.dismissLoading()
                        EditorRouter.startEditor(
                            this@VideoEditActivity,
                            template,
                            arrayListOf(filePath),
                            intent?.getStringExtra("title"),
                            intent?.getStringExtra("sessionId"),
                            null
                        )
                        finish()

                    }
                }
            } else if (status == ExportPresenter.ExportStatus.CANCEL || status == ExportPresenter.ExportStatus.FAIL) {
                runOnMainThread {
                    ProgressDialogHelper.dismissLoading()
                    // Leaving the screen cancels the controller too; that is no failure to show.
                    if (!isFinishing) {
                        ToastUtil.showToast(this@VideoEditActivity, "制作失败\n请重试")
                    }
                }
            }
        }
        // Long.decode accepts plain decimal as well as 0x, # and leading-zero forms; an id that
        // fails to parse is swallowed by runCatching and createProj is then skipped. Only the
        // first path is used.
        runCatching { java.lang.Long.decode(template.templateId) }.getOrNull()?.toLong()?.let {
            presenter?.createProj(
                it,
                videoList[0]
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1010 with RESULT_OK closes this screen as well; any other result keeps it
        // open.
        if (requestCode == 1010 && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    /**
     * Placeholder widths in pixels; initBaseSize replaces both margins before initRv uses them for
     * the header and footer.
     */
    private var MARGIN_START = DensityUtils2.dpToPx(63f)
    private var MARGIN_END = DensityUtils2.dpToPx(63f)
    private var ITEM_WIDTH = DensityUtils2.dpToPx(41f)


    private fun initBaseSize() {
        // Centres a 246 dp window, exactly six 41 dp thumbnails, on the screen: a 1080 px wide
        // screen at density 3 gives (1080 − 738) / 2 = 171 px on each side.
        MARGIN_START = (resources.displayMetrics.widthPixels - DensityUtils2.dpToPx(246f)) / 2
        MARGIN_END = (resources.displayMetrics.widthPixels - DensityUtils2.dpToPx(246f)) / 2
    }

    @SuppressLint("CheckResult")
    private fun initThum() {
        val duration = VideoUtils.getDuration(videoList[0]).toInt()
        var num = 6
        // Six thumbnails always span videoDuration, so a longer clip gets proportionally more:
        // with videoDuration 3000 and a 10000 ms clip, 10000 / 500 = 20 thumbnails; a clip no
        // longer than videoDuration keeps 6.
        if (duration > videoDuration) {
            // one thumbnail per sixth of the clip length
            num = (duration / (videoDuration / 6f)).roundToInt()
        }
        // Ties each scrolled pixel to a fixed slice of time, which the seek mapping in initRv
        // relies on.
        timelineWidth = (ITEM_WIDTH * num).toFloat()
        // Frames are extracted on the io scheduler and added on the main thread; a failure only
        // prints the stack trace, leaving the strip empty.
        ThumbnailUtils.getVideoThumbnailList(videoList[0], num, duration)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                thumbnailAdapter.addData(list)
                findViewById<ImageView?>(R.id.ivRightMask)?.let {
                    val params = ivRightMask.layoutParams
                    // The right mask spans the adapter items beyond the first eight, clamped at
                    // zero; onScrolled recomputes it from the scroll offset afterwards.
                    params.width = (ITEM_WIDTH * (thumbnailAdapter.itemCount - 8)).coerceAtLeast(0)
                    it.layoutParams = params
                }
            }, {
                it.printStackTrace()
            })
    }

    private fun initView() {
        launchWithLifecycle {

            // Uses the source's width-to-height ratio, e.g. "1.7777778:1" for a 1920 by 1080
            // video.
            playerVie.layoutParams = (playerVie.layoutParams as ConstraintLayout.LayoutParams).apply {
                dimensionRatio = "$videoRatio:1"
            }
            // Waits 50 ms so the player view has been laid out with the new ratio before its size
            // is read. A crop ratio wider than the video fits the crop box to the player's width,
            // otherwise to its height; a square crop on a 9:16 video (1.0 > 0.5625) uses the
            // width.
            playerVie?.postDelayed({
                if (template.videoCropRatio > videoRatio) {
                    rcView.setRatio(template.videoCropRatio, playerVie.width, true)
                } else {
                    rcView.setRatio(template.videoCropRatio, playerVie.height, false)

                }
            }, 50)
            initRv()
            actLoginPhoneLayout?.setClickDelay {
                startMake()
            }
        }
        ivClose?.setOnClickListener {
            finish()
        }
        if (template.videoTipText.isNullOrEmpty()) {
            // Integer division: 3000 ms shows 3 seconds, 2500 ms shows 2.
            tvDescripe?.text = getString(R.string.need_seconds_video_move_to_cut, (videoDuration).div(1000))
        } else {
            tvDescripe?.text = template.videoTipText
        }
    }

    @SuppressLint("CheckResult")
    internal fun initRv() {
        rcThumbnail?.layoutManager =
            OffsetLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        dataList = arrayListOf()
        thumbnailAdapter = ThumbnailAdapter(R.layout.item_thumb, dataList)
        rcThumbnail?.adapter = thumbnailAdapter

        // Transparent header and footer as wide as the margins let the first and last thumbnails
        // scroll under the centred window.
        thumbnailAdapter.addHeaderView(
            View(this).apply {
                layoutParams =
                    ViewGroup.LayoutParams(MARGIN_START, ViewGroup.LayoutParams.MATCH_PARENT)
                setBackgroundColor(resources.getColor(R.color.transparent))
            },
            0,
            0
        )
        thumbnailAdapter.addFooterView(View(this).apply {
            layoutParams =
                ViewGroup.LayoutParams(MARGIN_END, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundColor(resources.getColor(R.color.transparent))
        }, -1, 0)
        // Scroll events are pushed here and throttleLast passes at most one per 200 ms, so the
        // player seeks to where the strip settled rather than on every pixel.
        val mSubject = PublishSubject.create<Long>()
        mSubject.throttleLast(200, TimeUnit.MILLISECONDS, Schedulers.newThread())
            .untilDestroy(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val scrollWidth = timelineWidth - ivSelectBox.width + DensityUtils2.dpToPx(18f)
                // Maps offset 0..scrollWidth linearly onto 0..(videoTotalDuration −
                // videoDuration), multiplying before dividing in Long arithmetic: total 10000,
                // videoDuration 3000, scrollWidth 600 and offset 300 give 7000 × 300 / 600 = 3500
                // ms.
                seekPosition =
                    (videoTotalDuration - videoDuration) * rcThumbnail.computeHorizontalScrollOffset() / scrollWidth.toLong()
                Log.e(
                    TAG,
                    "seekPosition" + seekPosition + "  offset" + rcThumbnail.computeHorizontalScrollOffset() +
                            "  timelineWidth" + scrollWidth + " +videoTotalDuration" + videoTotalDuration
                )
                exoPlayer?.seekTo(seekPosition)
            }, {})
        // The listener returns the activity's onTouchEvent result; when that is false the
        // RecyclerView still handles the touch and scrolls.
        rcThumbnail.setOnTouchListener { v, event ->
            hasScroll = true
            super@VideoEditActivity.onTouchEvent(event)
        }
        rcThumbnail.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Dragging mutes and pauses; idle unmutes, restarts the loop timer so the next
                // jump back is a full videoDuration away, and resumes unless the activity is
                // destroyed.
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        exoPlayer?.volume = 0f
                        exoPlayer?.playWhenReady = false
                    }
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        exoPlayer?.volume = 1f
                        if (exoPlayer != null && !isDestroyed) {
                            timeTask.invoke()
                            exoPlayer?.playWhenReady = true
                        }
                    }
                }
            }

            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                // The left mask widens with the scroll offset, covering thumbnails that moved past
                // the window's left edge.
                findViewById<ImageView?>(R.id.ivLeftThumbMask)
                    ?.let {
                        val params = ivLeftThumbMask.layoutParams
                        params.width = rcThumbnail.computeHorizontalScrollOffset()
                        it.layoutParams = params
                    }
                // The right mask shrinks by the same offset from the full scroll range, never
                // below 0; playback pauses until the idle state restarts it.
                if (rcThumbnail.computeHorizontalScrollOffset() > 0) {
                    findViewById<ImageView?>(R.id.ivRightMask)?.let {
                        val params = ivRightMask.layoutParams
                        params.width = (((timelineWidth - ivSelectBox.width + DensityUtils2.dpToPx(18f)).toInt()) - rcThumbnail.computeHorizontalScrollOffset()).let {
                            if (it <= 0) 0 else it
                        }
                        it.layoutParams = params
                    }
                    exoPlayer?.playWhenReady = false
                    mSubject.onNext(1L)
                }
            }
        })
    }

    private fun initIntent() {
        // The caller must pass a TemplateInfo under "template", since the cast throws when it is
        // absent; an empty or missing "paths" list finishes the screen, which onCreate checks.
        intent ?: return
        videoList = intent.getStringArrayListExtra("paths") ?: arrayListOf()
        template = intent.getSerializableExtra("template") as TemplateInfo
        // A non-empty pasterConfig selects the true argument when the editor is opened after
        // export.
        needSticker = template.pasterConfig.size > 0
        videoDuration = template.videoDuration
        if (videoList.size == 0) {
            finish()
        }
    }

    private var exoPlayer: SimpleExoPlayer? = null

    private fun initExoPlayer() {
        // videoSize and videoRatio set here are read later by initView and startMake.
        videoSize = VideoUtils.getSize(videoList[0])
        videoRatio = (videoSize.width.toFloat() / videoSize.height)
        val mTrackSelector =
            DefaultTrackSelector()
        exoPlayer = ExoPlayerFactory.newSimpleInstance(this, mTrackSelector)
        val dataSourceFactory = DefaultDataSourceFactory(this, "ExoPlayer")
        val videoSource = Uri.parse(videoList[0])
        // Media reads go through the cache from PlayerCache, backed by the default data source.
        val cacheFactory = CacheDataSourceFactory(
            PlayerCache.getCache(this),
            dataSourceFactory
        )
        source = ExtractorMediaSource.Factory(cacheFactory).createMediaSource(videoSource)
        videoTotalDuration = VideoUtils.getDuration(videoList[0])
        playerVie.player = exoPlayer
        exoPlayer?.addListener(object : Player.DefaultEventListener() {
            override fun onPlayerStateChanged(
                playWhenReady: Boolean,
                playbackState: Int
            ) {
                super.onPlayerStateChanged(playWhenReady, playbackState)
            }
        })
        exoPlayer?.prepare(source)
        // Starts the loop timer with playback so the preview returns to seekPosition every
        // videoDuration milliseconds.
        timeTask.invoke()
        exoPlayer?.playWhenReady = true
    }

    // restarts playback from seekPosition once every videoDuration milliseconds
    var timeTask: () -> Unit = {
        subscribe?.dispose()
        subscribe = Observable.interval(videoDuration, TimeUnit.MILLISECONDS).untilDestroy(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Each tick jumps back to the segment start, so only the chosen segment plays;
                    // calling timeTask again disposes the old interval first, restarting the
                    // count.
                    exoPlayer?.seekTo(seekPosition)
                    exoPlayer?.playWhenReady = true
                },
                { })
    }

    override fun onPause() {
        // Only pauses; the player is released in onDestroy.
        exoPlayer?.playWhenReady = false
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        exoPlayer?.playWhenReady = true
    }

    override fun onDestroy() {
        exoPlayer?.release()
        super.onDestroy()
    }

    fun startMake() {
        // The loading dialog is dismissed by the presenter callback when export completes, fails
        // or is cancelled.
        ProgressDialogHelper.showLoading(WeakReference(this), false, getString(R.string.croppingVideo), null, -1L)
        // Selection edges arrive as fractions of the frame; missing keys fall back to the values
        // below.
        val selectPrecent = rcView.getSelectPrecent()
        val videoWidth = videoSize.width
        val videoHeight = videoSize.height
        val tp = selectPrecent["topPrecent"] ?: (0f)
        val bp = selectPrecent["bottomPrecent"] ?: (1f)
        val rp = selectPrecent["rightPrecent"] ?: (0f)
        val lp = selectPrecent["leftPrecent"] ?: (1f)
        mRect = Rect()
        // Converts fractions to source pixels: a 1080 by 1920 video with left 0.1 and right 0.9
        // gives left 108 and right 972.
        mRect.left = (lp * videoWidth).roundToInt()
        mRect.right = (videoWidth * rp).roundToInt()
        mRect.top = (videoHeight * tp).roundToInt()
        mRect.bottom = (videoHeight * bp).roundToInt()
        // The rect passes through RectTransUtils before its relative form and its pixel size go to
        // the presenter.
        RectTransUtils.modify(mRect)
        val relativeRectF = RectTransUtils.getRelativeRect(mRect, videoWidth, videoHeight)
        // Exports videoDuration milliseconds starting at seekPosition, cropped to the selected
        // area.
        presenter?.makeVideo(seekPosition, videoDuration, relativeRectF, mRect.width(), mRect.height())
    }
}
