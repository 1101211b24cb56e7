/*
 * Lets the user frame each picked image for a template before the editor opens. Each incoming path
 * gets one stacked zoom frame in flContainer and one thumbnail in a horizontal list. imgList,
 * flList and currentChoose share the same index, and only the chosen frame is visible and on top.
 * Tapping another thumbnail switches frames, tapping the chosen one opens the photo picker to
 * replace that image, and reset rescales the chosen frame. The make button renders every frame to
 * a 720px wide JPEG, swaps those files into imgList and hands the list to the editor.
 */
package com.dordeno.vivamini.editor.ui

import android.animation.Animator
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.dordeno.base.tools.FileNameUtils
import com.dordeno.base.tools.FirstTimeHelper
import com.dordeno.base.tools.statusbar.StatusBarUtil
import com.dordeno.mini.event.EventTracker
import com.dordeno.mobile.component.utils.DensityUtils2
import com.dordeno.vivamini.bean.TemplateInfo
import com.dordeno.vivamini.editor.R
import com.dordeno.vivamini.editor.widget.ZoomView
import com.dordeno.vivamini.router.editor.EditorRouter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_image_edit.*
import java.io.File
import java.io.FileOutputStream
import java.util.Random

class ImageEditActivity : AppCompatActivity() {

    private lateinit var imgList: ArrayList<String>
    private lateinit var template: TemplateInfo

    /**
     * The layout must be set before initIntent, because frames are added to flContainer from it.
     * initIntent must run before initView and the tracking call, which read template and imgList.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_edit)
        StatusBarUtil.setTransparent(this)
        initIntent()
        initView()
        EventTracker.trackEditPvUv(template.title, template.templateId)
    }

    /**
     * Reads the paths and template from the intent, then builds one frame per path, loading each
     * one and queueing it to be hidden. Index 0 is read at the end, so at least one path is
     * expected.
     */
    private fun initIntent() {
        if (intent == null) return
        imgList = intent.getStringArrayListExtra("paths")
        template = intent.getSerializableExtra("template") as TemplateInfo
        flList = arrayOfNulls(imgList.size)
        for (i in flList.indices) {
            flList[i] = getFlZoomView()
            loadZoomImg(flList[i], imgList[i], true, false)
        }
        // Frame 0 now has two delayed runs queued: the hide from the loop and this show. They run
        // in posting order, so it ends visible, and since it was brought to front last, it is on
        // top.
        loadZoomImg(flList[0], imgList[0], true, true)
    }

    private lateinit var flList: Array<View?>

    /**
     * Inflates a frame without a parent and appends it to flContainer, so each call adds one more
     * stacked child.
     */
    fun getFlZoomView():View{
        var view =  LayoutInflater.from(this).inflate(R.layout.include_fl_zoom, null, false)
        flContainer.addView(view)
        return view
    }


    private fun initView() {
        // The same params object is returned by apply and assigned back, so the new dimension
        // ratio takes effect.
        flContainer.layoutParams = (flContainer.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            dimensionRatio = template.croppingRatio
            tvTip.invalidate()
        }
        if (!TextUtils.isEmpty(template.croppingText)) {
            tvTip?.text = template.croppingText
        }
        tvMake.setOnClickListener {
            startMakeImg()
        }
        // With more than one thumbnail, the list is pinned 32dp from the start and its end
        // constraint is cleared (-1 means unset), so it sizes to its content with 20dp of end
        // padding. A single thumbnail keeps the layout's own constraints.
        if (imgList.size > 1) {
            (rvImg.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                marginStart = DensityUtils2.dpToPx(32f)
                endToEnd = -1
                rvImg.layoutParams = this
                rvImg.setPadding(0, 0, DensityUtils2.dpToPx(20f),0)
            }
        }
        ivBack.setOnClickListener { finish() }
        tvChangeImg.setOnClickListener { changeImg(currentChoose) }
        tvReset.setOnClickListener { resetZoomImg(currentChoose) }
        rvImg.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvImg.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
                val imageView = viewHolder.itemView.findViewById<ImageView>(R.id.ivImg)
                val view = viewHolder.itemView.findViewById<View>(R.id.rl)
                // Only the thumbnail at currentChoose gets the highlight background; the others
                // clear it, since holders are reused.
                if (currentChoose == position) {
                    view.setBackgroundResource(R.drawable.bg_choose_img_edit)
                } else {
                    view.background = null
                }
                Glide.with(imageView).applyDefaultRequestOptions(RequestOptions().placeholder(R.color.black)).load(imgList[position]).into(imageView)
                imageView.setOnClickListener {
                    // A second tap on the selected thumbnail opens the picker to replace its
                    // image. A tap on another thumbnail selects it and redraws all items to move
                    // the highlight.
                    if (currentChoose == position) {
                        changeImg(position)
                    } else {
                        currentChoose = position
                        notifyDataSetChanged()
                        // All frames are built in initIntent, so the usual path just shows the
                        // existing frame without reloading or rescaling it. The null branch builds
                        // and loads a frame first.
                        if (flList[position] == null) {
                            flList[position] = getFlZoomView()
                            loadZoomImg(flList[position], imgList[position], true, true)
                        } else {
                            loadZoomImg(flList[position], imgList[position], false, true)
                        }
                    }
                }
            }

            override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                return object : RecyclerView.ViewHolder(LayoutInflater.from(this@ImageEditActivity).inflate(R.layout.item_image_edit, viewGroup, false)) {}
            }

            override fun getItemCount(): Int {
                return imgList.size

            }
        }
        // On the first visit only, the hint animation starts 200ms later and is hidden when it
        // ends, and the same key that isFirst reads is marked done.
        if (FirstTimeHelper.isFirst(this, "firstImageEdit")) {
            laAnimation.postDelayed({
                laAnimation.invalidate()
                laAnimation?.visibility = View.VISIBLE
                laAnimation?.repeatCount = 1
                laAnimation?.playAnimation()
                laAnimation?.addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        laAnimation?.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationStart(animation: Animator?) {
                    }
                })
                FirstTimeHelper.markDone(this, "firstImageEdit")
            }, 200)
        }
    }

    /**
     * Reruns the scaling pass with show true, which resets the chosen frame's ZoomView and
     * reapplies its fill scale.
     */
    private fun resetZoomImg(position: Int) {
        flList[position]?.changeZoomView(true)
    }

    /**
     * Hides every frame and raises zooView above its siblings. With reload false it shows the
     * frame at once; otherwise it loads imgPath into the frame's ImageView and runs the delayed
     * scaling pass, which sets the final visibility from show.
     */
    fun loadZoomImg(zooView: View?, imgPath: String, reload: Boolean, show: Boolean) {
        for (i in 0 until flContainer.childCount) {
            flContainer.getChildAt(i).visibility = View.INVISIBLE
        }
        zooView?.bringToFront()
        if (!reload) {
            zooView?.visibility = View.VISIBLE
            return
        }
        val ivZoom = zooView?.findViewById<ImageView>(R.id.ivZoom)
        if (ivZoom != null) {
            Glide.with(this).applyDefaultRequestOptions(RequestOptions().placeholder(R.color.black)).load(imgPath).into(ivZoom)
        }
        // The frame stays INVISIBLE until the delayed pass runs, so a frame loaded with show false
        // stays hidden.
        zooView?.changeZoomView(show)
    }

    // Scales the zoom view so the image fills the frame, then shows or hides it.
    private fun View.changeZoomView(show: Boolean) {
        // The 300ms delay gives Glide and layout time to set the drawable and sizes. If the
        // drawable is still not a BitmapDrawable, the scale stays at 2.
        postDelayed({
            var imageView = findViewById<ImageView>(R.id.ivZoom)
            var scale = 2f
            (imageView.drawable as? BitmapDrawable)?.bitmap?.let {
                // Example: a 1000x1000 frame holding a 1000x500 bitmap matches on width, so scale
                // = 1000 / 500 = 2 and the image grows to cover the frame's height. If neither
                // side matches the frame, 2 is kept.
                if (it.width == measuredWidth) {
                    scale = measuredHeight.toFloat() / it.height
                } else if (it.height == measuredHeight) {
                    scale = measuredWidth.toFloat() / it.width
                }
            }
            val zoomView = this@changeZoomView.findViewById<ZoomView>(R.id.zv)
            reset(zoomView)
            // The first touch after each pass sets hasChange and removes the listener. Returning
            // false lets the ZoomView still handle that touch.
            zoomView?.setOnTouchListener { _, _ ->
                hasChange = true
                zoomView.setOnTouchListener(null)
                false
            }
            var ff = this@changeZoomView.findViewById<FrameLayout>(R.id.ff)
            // Without the ff container, the pass stops before scaling or changing visibility.
            if (ff == null) {
                return@postDelayed
            }
            zoomView?.scaleX = scale
            zoomView?.scaleY = scale
            zoomView?.setDefaultScale(scale)
            if (show) this@changeZoomView.visibility = View.VISIBLE else this@changeZoomView.visibility = View.INVISIBLE
        }, 300)
    }

    fun reset(zoomView: ZoomView?) {
        zoomView?.reset()
    }

    /**
     * Set to true by the first touch on any frame's ZoomView after its scaling pass.
     */
    var hasChange: Boolean? = false

    @SuppressLint("CheckResult")
    private fun startMakeImg() {
        // Each frame is snapshotted before the next screen opens, so the list it gets holds the
        // rendered files, not the picked originals.
        // Runs on the main thread: the frames are drawn from their views.
        Single.just(1).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Null frames are skipped, so their entries keep the picked path.
                    flList.forEachIndexed { index, view ->
                        if (view != null) {
                            screenShort(index, view)
                        }
                    }
                    EventTracker.trackGalleryProduce(template.title, template.templateId)

                    // imgList now holds a rendered file for each frame that saved. Title and
                    // sessionId are passed on from the incoming intent, and this screen closes
                    // afterwards.
                    EditorRouter.launchEditor(this, template, imgList, intent?.getStringExtra("title"),  intent?.getStringExtra("sessionId"), null)
                    finish()
                }, { it.printStackTrace() })
    }

    /**
     * Index of the selected thumbnail and the visible frame; it starts at 0 to match the frame
     * shown by initIntent.
     */
    var currentChoose = 0
    /**
     * Opens the picker for exactly one photo, with no GIFs, a 50 MiB (52,428,800 byte) size cap
     * and the template's face settings. The let block returns setFaceOpen's result, so the chain
     * continues on that.
     */
    fun changeImg(position: Int) {
        EasyPhotos.createAlbum(this, true, com.dordeno.vivamini.app.GlideImageEngine.getInstance()).setFileProviderAuthority("$packageName.provider").setCount(1).let {
            it.setFaceOpen(template.faceOpen)
        }
                .setFaceAreaRatio(template.faceAreaRatio)
                .setMinCount(1)
                .setMaxFileSize(50 * 1024 * 1024L)
                .setGif(false)
                .filter(getString(R.string.please_choose_one_img_to_replace), "null", "null")
                .start(object : SelectCallback() {
                    override fun onResult(photos: ArrayList<Photo>, paths: ArrayList<String>, showOriginalMenu: Boolean) {
                        // An empty result changes nothing. Otherwise the first path replaces this
                        // slot, the thumbnails refresh, and the frame is reloaded, rescaled and
                        // shown.
                        if (paths.size > 0) {
                            imgList[position] = paths[0]
                            rvImg.adapter?.notifyDataSetChanged()
                            loadZoomImg(flList[position], imgList[position], true, true)

                            EventTracker.trackVideoMakingChooseImage(template.title,template.templateId)
                        }
                    }
                })
    }

    val TAG = "ImageEditActivity"

    // Renders the view into a 720px wide bitmap and replaces the image path with the saved file.
    fun screenShort(index: Int, zooView: View) {
        // Any failure is swallowed, leaving the entry at its previous path.
        try {
            zooView.isDrawingCacheEnabled = true
            zooView.buildDrawingCache()
            if (zooView.drawingCache != null) {
                var bitmap = Bitmap.createBitmap(zooView.drawingCache)
                bitmap?.apply {
                    // Example: a 1080x1350 capture gives a scale of 720 / 1080 ≈ 0.667 and a
                    // 720x900 bitmap, drawn with filtering.
                    val scale = 720f / bitmap.width
                    val matrix = Matrix()
                    matrix.postScale(scale, scale)
                    bitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.width,bitmap.height,matrix,true)
                    var p = saveBitmap(bitmap)
                    // saveBitmap returns null on failure, in which case the path is not replaced.
                    p?.also {
                        imgList[index] = p
                    }
                    zooView.destroyDrawingCache()
                }
            }
        } catch (e: Exception) {
        }
    }


    /**
     * Writes the bitmap as a JPEG at quality 60 under filesDir/zoomimg/ and returns the file path,
     * or null if any step throws.
     */
    private fun saveBitmap(bitmap: Bitmap): String? {
        try {
            val cacheDir = filesDir
            var imgPath = cacheDir.path + "/zoomimg/"
            val file = File(imgPath)
            // The directory is created when it is missing or when a plain file holds its name. If
            // it still does not exist, opening the stream throws and null is returned.
            if (!file.exists() || file.isFile) {
                try {
                    file.mkdirs()
                } catch (e: Exception) {
                }
            }
            // The name joins a suffix from FileNameUtils with a random number from 0 to 99998; any
            // file with the same name is deleted first.
            val imgFile = File(imgPath + "zoomimg" + FileNameUtils.uniqueSuffix() + Random().nextInt(99999) + ".jpeg")

            if (imgFile.exists()) {
                imgFile.delete()
            }
            try {
                imgFile.createNewFile()
            } catch (e: Exception) {
            }
            val fos = FileOutputStream(imgFile)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos)
            fos.flush()
            fos.close()
            return imgFile.path
        } catch (e: Exception) {
        }
        return null
    }
}
