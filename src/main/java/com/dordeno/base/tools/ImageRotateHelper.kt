package com.dordeno.base.tools

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream

/**
 * Turns photos upright: a camera picture is often stored sideways with its turn noted in EXIF.
 */
object ImageRotateHelper {

    /** The clockwise turn the EXIF of the picture asks for: 0, 90, 180 or 270. */
    @JvmStatic
    fun readDegree(path: String): Int = try {
        when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    } catch (e: Exception) {
        0
    }

    /** A scratch file in the app's cache for a rotated copy of the picture at path. */
    @JvmStatic
    fun getTempPath(context: Context, path: String): String =
        File(context.cacheDir, "rotate_" + File(path).name).absolutePath

    /**
     * Rewrites the picture at path turned by degree, upright and without the EXIF turn, through
     * the scratch file tempPath. Nothing changes when it cannot be read.
     */
    @JvmStatic
    fun rotate(path: String, tempPath: String, degree: Int) {
        val bitmap = BitmapFactory.decodeFile(path) ?: return
        val matrix = Matrix().apply { postRotate(degree.toFloat()) }
        val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        val temp = File(tempPath)
        temp.parentFile?.mkdirs()
        FileOutputStream(temp).use { rotated.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        temp.copyTo(File(path), overwrite = true)
        temp.delete()
    }
}
