/*
 * Fetches a share image for the given id and shows a share dialog for it. On the io scheduler the
 * fetched body is copied to getDirPath()/imgId.png. The subscriber then shows a ShareDialog for
 * that path on the main thread. An error anywhere in the chain only prints a stack trace.
 */
package com.dordeno.vivamini.editor.ui

import android.util.Log
import com.dordeno.vivamini.editor.api.ComApi
import com.dordeno.vivamini.sns.share.ShareDialog
import com.peltebex.plugin.retrofit.createService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream

internal suspend fun CartoonAvatarActivity.shareImg(imgId: String) = Observable.just(createService(ComApi::class)
    .getShareImg(imgId))
    .subscribeOn(Schedulers.io())
    .map {
        //保存图片到本地
        val inputStream = it.byteStream()
        try {
            var path = getDirPath() + File.separatorChar + imgId + ".png"
            val bFile = File(path)
            if (!bFile.parentFile.exists()) {
                bFile.parentFile.mkdirs()
            }
            // An existing file with this name is replaced, so sharing the same id again overwrites
            // the earlier copy.
            if(bFile.exists()){
                bFile.delete()
                bFile.createNewFile()
            }
            FileOutputStream(bFile).use { fileOutputStream ->
                val b = ByteArray(1024)
                // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                var len: Int = inputStream.read(b)
                while (len != -1) {
                    fileOutputStream.write(b, 0, len)
                    len = inputStream.read(b)
                }
                fileOutputStream.flush()
            }
            Log.e("CartoonAvatarActivity", "getShareImg " + path)
            return@map path
        } finally {
            // Closing the response body in finally releases it whether the copy succeeds or
            // throws.
            it.close()
        }
    }
    .observeOn(AndroidSchedulers.mainThread())
    .subscribe({
        it ?: return@subscribe
        val shareDialog = ShareDialog(this, null, null, it) {}
        shareDialog.show()
    }, {
        it.printStackTrace()
    })
