/*
 * Wraps a ZoomView that holds a FIT_CENTER ImageView, loads bitmaps into it with Glide, and can
 * render the whole frame to a scaled JPEG file. initViews builds the children once and gives them
 * ids, and each other method finds them again by those ids. loadImage clears the ZoomView
 * transform and then, once the bitmap is ready, sets a starting scale that getHasChange compares
 * against. captureToFile snapshots the drawing cache on the main thread, passes the scaling and
 * saving to TaskTools.execute, and reports through ResultCallback.
 */
package com.example.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.dordeno.base.tools.NameTools
import com.dordeno.base.tools.TaskTools
import com.dordeno.vivamini.editor.R
import com.dordeno.vivamini.editor.widget.ZoomView
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.Random

class ZoomContainView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {

    val TAG = "ZoomContainView"

    init {
        initViews()
    }

    private fun initViews() {
        val zoomView = ZoomView(context)
        zoomView.setBackgroundResource(R.color.black)
        zoomView.id = R.id.zoom_view
        val layoutParams =
            LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT
        this.layoutParams = layoutParams
        zoomView.layoutParams = layoutParams
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.id = R.id.img_zoom
        zoomView.addView(
            imageView,
            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            android.view.ViewGroup.LayoutParams.MATCH_PARENT
        )
        this.addView(zoomView)
    }

    fun loadImage(imagePath: Any) {
        val zoomView = findViewById<ZoomView>(R.id.zoom_view)
        // Clears the previous image's scale, translation and rotation before the new load, so
        // getHasChange starts from a known state.
        zoomView.scaleX = 1f
        zoomView.scaleY = 1f
        zoomView.translationX = 0f
        zoomView.translationY = 0f
        zoomView.rotation = 0f
        val imageView = findViewById<ImageView>(R.id.img_zoom)
        Glide.with(context)
            .asBitmap()
            .load(imagePath)
            .apply(
                RequestOptions().placeholder(
                    R.color.black
                )
            ).listener(object : RequestListener<Bitmap> {
                override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    Log.i(TAG, "${resource?.width}==${resource?.height}")
                    Log.i(TAG, "${this@ZoomContainView.width}===${this@ZoomContainView.height}==${measuredHeight}")
                    // Defaults to 2x, including when resource is null. If the bitmap matches one
                    // side of this view, the scale makes the other side fill it; for example, view
                    // 1080x1920 with bitmap 1080x608 gives 1920/608 ≈ 3.16, and a bitmap matching
                    // neither side keeps 2.
                    var scale = 2F
                    if (resource?.let { it.width == this@ZoomContainView.width } == true) {
                        scale = this@ZoomContainView.height.toFloat() / resource.height.toFloat()
                    } else if (resource?.let { it.height == this@ZoomContainView.height } == true) {
                        scale = this@ZoomContainView.width.toFloat() / resource.width.toFloat()
                    }
                    findViewById<ZoomView>(R.id.zoom_view).apply {
                        scaleX = scale
                        scaleY = scale
                        // setDefaultScale records the baseline that getHasChange compares scaleX
                        // and scaleY with.
                        setDefaultScale(scale)
                    }
                    // Returning false lets Glide go on to put the bitmap into imageView.
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false leaves the failure to Glide's normal handling.
                    return false
                }

            })
            .into(imageView)
    }

    fun resetZoom() {
        // Does nothing if the ZoomView is not found.
        findViewById<ZoomView>(R.id.zoom_view)?.reset()
    }

    fun captureToFile(savePath: String?, w: Int, h: Int, resultCallback: ResultCallback) {
        // The snapshot is taken inside a post to the main looper, because the drawing cache is
        // built from the view there.
        Handler(Looper.getMainLooper()).post {
            this.isDrawingCacheEnabled = true
            this.buildDrawingCache()
            val cache: Bitmap? = this.drawingCache
            // A null cache is reported to the callback as an IllegalStateException, and nothing is
            // saved.
            if (cache == null) {
                this.destroyDrawingCache()
                resultCallback.error(IllegalStateException("Drawing cache unavailable"))
                return@post
            }
            // A copy is needed because destroyDrawingCache releases the cache bitmap.
            var bitmap: Bitmap = Bitmap.createBitmap(cache)
            this.destroyDrawingCache()
          TaskTools.execute {
            bitmap?.let {
                // Separate x and y factors stretch the snapshot to exactly w by h. For example, a
                // 1080x1920 snapshot taken to 540x960 scales both by 0.5, while a target of
                // 720x720 gives 0.667 and 0.375 and changes the aspect ratio.
                var scaleW: Float = w.toFloat() / bitmap.width.toFloat()
                var scaleH: Float = h.toFloat() / bitmap.height.toFloat()

                val matrix = Matrix()
                matrix.postScale(scaleW, scaleH)
                val bitmap2 = Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.width,
                    bitmap.height, matrix, true
                )
                saveBitmap(bitmap2, savePath, resultCallback)
            }
          }
        }
    }

    /**
     * Returns true when the ZoomView cannot be found. Otherwise it returns true once either scale
     * differs from the default set in loadImage, or once any translation or rotation is non-zero.
     */
    fun getHasChange(): Boolean {
        val zoomView = findViewById<ZoomView>(R.id.zoom_view)
        if (zoomView == null) {
            return true
        }
        return zoomView.scaleX != zoomView.defaultScale
                || zoomView.scaleY != zoomView.defaultScale
                || zoomView.translationX != 0f
                || zoomView.translationY != 0f
                || zoomView.rotation != 0f

    }

    @SuppressLint("WrongThread")
    private fun saveBitmap(bitmap: Bitmap, path: String?, resultCallback: ResultCallback?) {
        try {
            // Without a path, the file goes to zoomimg/ under the app's files directory.
            val dirPath = path ?: this.context.getFilesDir().getPath() + "/zoomimg/"
            val dirFile = File(dirPath)
            // Creates the directory when it is missing or when the path names a file. A mkdirs
            // failure is ignored here and surfaces when the FileOutputStream is opened, which then
            // reaches resultCallback.error.
            if (!dirFile.exists() || dirFile.isFile) {
                try {
                    dirFile.mkdirs()
                } catch (e: java.lang.Exception) {

                }
            }
            // The name joins "zoomimg", NameTools.uniqueSuffix() and a random number from 0 to
            // 99998, then adds .jpeg.
            var imgFile = File(dirPath + "zoomimg" + NameTools.uniqueSuffix() + Random().nextInt(99999) + ".jpeg")
            // An existing file with the same name is replaced.
            if (imgFile.exists()) {
                imgFile.delete()
            }
            try {
                imgFile.createNewFile()
            } catch (e: java.lang.Exception) {

            }
            val fout: OutputStream = FileOutputStream(imgFile)
            fout.use {
                // JPEG at quality 60.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fout)
                fout.flush()
                fout.close()
            }
            // The callback gets the saved path; any exception in this block goes to error instead.
            resultCallback?.success(imgFile.path)
        } catch (e: java.lang.Exception) {
            resultCallback?.error(e)
        }
    }

    /**
     * error receives a null-cache failure from the main-thread post, or a save failure from inside
     * the TaskTools.execute block.
     */
    public interface ResultCallback {
        fun success(path: String)

        fun error(e: Throwable)
    }
}
