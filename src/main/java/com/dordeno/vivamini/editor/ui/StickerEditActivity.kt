/*
 * Lets the user arrange template stickers over a chosen photo or a video frame, then passes the
 * result to the editor. onCreate runs initIntent before initView because initView reads the
 * lateinit template and pathList fields and the videoThumb flag that initIntent fills. initView
 * shows either a video frame in ivChooseImg or pathList[0] through zz, then initSticker builds one
 * StickerView per paster config entry once flContainer has been laid out. stickerList is shared by
 * reset, selection and makeUp. makeUp collects the stickers that are still attached and either
 * forwards the original paths (video) or first calls zz.captureToFile at 720x1280 and forwards
 * that file.
 */
package com.dordeno.vivamini.editor.ui

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.widget.ZoomContainView
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.dordeno.mini.event.EventTracker
import com.dordeno.vivamini.bean.StickerInfoBean
import com.dordeno.vivamini.bean.TemplateInfo
import com.dordeno.vivamini.editor.R
import com.dordeno.vivamini.editor.utils.ThumbnailUtils
import com.dordeno.vivamini.editor.widget.StickerView
import com.dordeno.vivamini.router.editor.EditorRouter
import com.velnonex.rxlifehelper.launchWithLifecycle
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_sticker_edit.*

class StickerEditActivity : AppCompatActivity() {

    // Sticker bitmaps are sized for a 720x1280 template; initSticker scales them from this space
    // to the container, and makeUp requests the capture at the same size.
    companion object {
        const val TEMPLATE_WIDTH = 720
        const val TEMPLATE_HEiGHT = 1280
    }

    private lateinit var template: TemplateInfo
    private lateinit var pathList: ArrayList<String>
    // When true, pathList[0] is a video: the change-image button is hidden, a frame is shown
    // instead, and makeUp skips the capture.
    private var videoThumb = false
    // Holds every sticker built by the latest initSticker, including deleted ones, which stay in
    // the list but have no parent.
    private var stickerList: MutableList<StickerView> = mutableListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sticker_edit)
        initIntent()
        initView()
    }

    @SuppressLint("CheckResult")
    private fun initView() {
        if (videoThumb) {
            tvChangeImg.visibility = View.GONE
        }

        tvPrevious?.setOnClickListener {
            EventTracker.trackVideoMakingReturn(template.title, template.templateId)
            finish()
        }

        tvReset?.setOnClickListener {
            resetSticker()
        }

        if (!TextUtils.isEmpty(template.croppingText)) {
            tvStikcerTip?.text = template.croppingText
        }

        tvChangeImg?.setOnClickListener {
            changeImg(0)
        }

        tvMake?.setOnClickListener {
            makeUp()
        }

        if (videoThumb) {
            // The video duration from VideoUtils is passed along with the path; on success the
            // frame goes into ivChooseImg and zz is hidden, and on error the trace is only
            // printed.
            ThumbnailUtils.getVideoThumbnail(
                pathList[0],
                com.huantansheng.easyphotos.utils.video.VideoUtils.getDuration(pathList[0]).toInt()
            ).observeOn(AndroidSchedulers.mainThread()).subscribe(
                { frame ->
                    ivChooseImg?.visibility = View.VISIBLE
                    zz?.visibility = View.GONE
                    Glide.with(this).load(frame).into(ivChooseImg)
                },
                {
                    it.printStackTrace()
                }
            )
        } else {
            zz?.loadImage(pathList[0])
        }

        initSticker()
    }

    // position indexes pathList for the replacement, but the reload always reads pathList[0], so a
    // picked image only shows when position is 0, as in the one call here.
    private fun changeImg(position: Int) {
        EventTracker.trackVideoMakingChooseImage(template.title, template.templateId)
        // The album requires exactly one image, at most 1024*1024*50 = 52,428,800 bytes, with GIFs
        // excluded.
        com.huantansheng.easyphotos.EasyPhotos.createAlbum(this, true, com.dordeno.vivamini.app.GlideImageEngine.getInstance())
            .setFileProviderAuthority("${packageName}.provider")
            .setCount(1)
            .setMinCount(1)
            .setMaxFileSize(1024 * 1024 * 50L)
            .setGif(false)
            .filter(getString(R.string.please_choose_one_img_to_replace), "null", "null")
            .start(object : com.huantansheng.easyphotos.callback.SelectCallback() {
                override fun onResult(
                    photos: ArrayList<Photo>,
                    paths: ArrayList<String>,
                    isOriginal: Boolean
                ) {
                    // An empty result, such as a cancelled pick, leaves the current image and
                    // pathList unchanged.
                    if (paths.size > 0) {
                        pathList[position] = paths[0]
                        zz?.loadImage(pathList[0])
                    }
                }
            })
    }

    private fun resetSticker() {//重置贴纸,清空贴纸    背景恢复原状
        stickerList.forEach {
            findViewById<FrameLayout>(R.id.flContainer).removeView(it)
        }
        // Rebuilding from template.pasterConfig restores stickers the user moved, scaled or
        // deleted to their template state.
        initSticker()
        zz?.resetZoom()
    }

    private fun initSticker() {
        // post defers the work until flContainer is laid out, so the width and height used for
        // scaling are its measured size rather than zero.
        findViewById<FrameLayout>(R.id.flContainer)?.post {
            launchWithLifecycle {
                // Observable.just reads pasterConfig right away on the calling thread, and the
                // list is handled on the main thread; errors are ignored by the empty handler.
                Observable.just(template.pasterConfig)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ list ->
                        stickerList?.clear()
                        // Each sticker view is added to the container before its bitmap arrives,
                        // because Glide calls setBitmap asynchronously when loading finishes.
                        list.forEach { paster ->
                            var view: StickerView = StickerView(this@StickerEditActivity, null).apply {
                                uniqueName = paster.uniqueName
                                Glide.with(this@StickerEditActivity)
                                    .asBitmap()
                                    .load(paster.url)
                                    .into(object : SimpleTarget<Bitmap>() {
                                        override fun onResourceReady(
                                            resource: Bitmap,
                                            transition: Transition<in Bitmap>?
                                        ) {
                                            // 按模板尺寸(720x1280)与容器实际尺寸的比例缩放贴纸
                                            val width =
                                                (resource.width * (this@StickerEditActivity.findViewById<FrameLayout>(R.id.flContainer).width.toFloat() / TEMPLATE_WIDTH)).toInt()
                                            // For example, with a 360x640 container, a 200x100
                                            // bitmap becomes 200*(360/720)=100 wide and
                                            // 100/1280*640=50 high; both use float math before
                                            // truncating to Int.
                                            val height =
                                                (resource.height.toFloat() / TEMPLATE_HEiGHT * this@StickerEditActivity.findViewById<FrameLayout>(R.id.flContainer).height).toInt()
                                            val resultBitmap = Bitmap.createScaledBitmap(
                                                resource,
                                                width,
                                                height,
                                                true
                                            )
                                            setBitmap(resultBitmap)
                                        }
                                    })
                            }
                            stickerList?.add(view)
                        }
                        stickerList?.forEach { view ->
                            findViewById<FrameLayout>(R.id.flContainer).addView(
                                view,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            // Selecting a sticker clears isSelected on every sticker in the list
                            // and then sets it on this one, so at most one stays selected.
                            view.setonSelectListener(object : StickerView.OnSelectListener {
                                override fun onSelect() {
                                    stickerList.forEach {
                                        it.isSelected = false
                                    }
                                    view.isSelected = true
                                }
                            })
                        }
                    }, {

                    })
            }
        }
    }

    private fun initIntent() {
        if (intent == null) {
            return
        }
        // The "as" cast throws if the "template" extra is missing or is not a TemplateInfo,
        // because the target type is non-null.
        template = intent.getSerializableExtra("template") as TemplateInfo
        videoThumb = intent.getBooleanExtra("videoThumb", false)
        pathList = intent.getStringArrayListExtra("paths")
    }

    private fun makeUp() {
        launchWithLifecycle {
            val pasterList: ArrayList<StickerInfoBean> = arrayListOf()
            val sb: StringBuilder = StringBuilder()
            // pasterList gets the stickerInfo of each sticker that is still attached, in
            // stickerList order.
            stickerList.forEach {
                if (null != it.parent) {//被删除的Sticker没有Parent
                    pasterList.add(it.stickerInfo)
                }
                if (it.hasDelete) {
                    sb.append("删除 ")
                }

                if (it.hasMove) {
                    sb.append("移动 ")
                }

                if (it.hasScale) {
                    sb.append("旋转 ")
                }
            }
            // For a video, the original pathList is forwarded as is; for an image, the captured
            // file replaces it as the only path.
            if (videoThumb) {
                EditorRouter.launch(this@StickerEditActivity, template, pathList,intent?.getStringExtra("title"),intent?.getStringExtra("sessionId"),null,pasterList)
                finish()
            } else {
                // title and sessionId are copied from this activity's intent, and the activity
                // finishes only after the editor is launched.
                zz.captureToFile(null, TEMPLATE_WIDTH, TEMPLATE_HEiGHT, object : ZoomContainView.ResultCallback {
                    override fun success(filpath: String) {
                        EditorRouter.launch(this@StickerEditActivity, template, arrayListOf(filpath),intent?.getStringExtra("title"),intent?.getStringExtra("sessionId"),null,pasterList)
                        finish()
                    }

                    // runOnUiThread posts the toast to the main thread whichever thread calls
                    // error, and the activity stays open so the user can try again.
                    override fun error(throwable: Throwable) {
                        throwable.printStackTrace()
                        runOnUiThread {
                            Toast.makeText(this@StickerEditActivity, R.string.save_fail, Toast.LENGTH_SHORT).show()
                        }
                    }
                })
            }
        }
    }
}
