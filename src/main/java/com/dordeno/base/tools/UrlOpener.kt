package com.dordeno.base.tools

import android.content.Intent

/**
 * Opens a url in the app's own web page, WebTool.WebActivity.
 */
object UrlOpener {

    @JvmStatic
    fun open(url: String) {
        val context = AppContext.appContext ?: return
        context.startActivity(Intent(context, WebTool.WebActivity::class.java)
                .putExtra("url", url)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
