/*
 * Turns a URL into a file name. The last path segment drops its extension text and regex-matched
 * characters, then gets the extension back after a dot, optionally with a timestamp or a "mini"
 * prefix.
 */
package com.dordeno.base.tools

import android.text.TextUtils

object UrlUtil {


    @JvmStatic
    fun withHttpPrefix(url: String?): String? {
        // startsWith("http") also matches https URLs, which are returned unchanged; null and empty
        // input pass straight through.
        if (!TextUtils.isEmpty(url) && !url!!.startsWith("http")) {
            return "http://$url"
        }
        return url
    }

    @JvmStatic
    fun getMiniName(linkUrl: String?): String {
        return "mini" + getBaseName(linkUrl)
    }

    @JvmStatic
    fun getMiniUniqueName(linkUrl: String?): String {
        return "mini" + getUniqueBaseName(linkUrl)
    }

    @JvmStatic
    fun getBaseName(linkUrl: String?): String {
        // Null or dot-less input is returned as text, so null becomes the string "null".
        if (linkUrl == null || linkUrl.indexOf(".") == -1) return "" + linkUrl
        val splits = linkUrl.split("/")
        var tmpName = if (splits.isNotEmpty()) splits[splits.size - 1] else linkUrl
        val extension = getExtension(tmpName)
        if (extension != null) {
            // For "x.com/v/clip.mp4", the segment is clip.mp4 and the extension is mp4, which
            // leaves "clip." before the regex step.
            tmpName = tmpName.replace(extension, "")
        }
        val fileName = tmpName.replace("[^[A-Za-z0-9]+\$]".toRegex(), "")

        return "$fileName.$extension"
    }

    @JvmStatic
    fun getUniqueBaseName(linkUrl: String?): String {
        if (linkUrl == null || linkUrl.indexOf(".") == -1) return "" + linkUrl
        val splits = linkUrl.split("/")
        var tmpName = if (splits.isNotEmpty()) splits[splits.size - 1] else linkUrl
        val extension = getExtension(tmpName)
        if (extension != null) {
            tmpName = tmpName.replace(extension, "")
        }
        var fileName = tmpName.replace("[^[A-Za-z0-9]+\$]".toRegex(), "")

        // The TimeUtils timestamp goes between the cleaned name and the extension.
        fileName += TimeUtils.currentTimestamp()
        return "$fileName.$extension"
    }

    @JvmStatic
    fun getExtension(linkUrl: String?): String? {
        // Everything after the last dot, so "a.com/b.mp4" gives "mp4". Null or dot-less input is
        // returned as is.
        if (linkUrl == null || linkUrl.indexOf(".") == -1) return linkUrl
        return linkUrl.substring(linkUrl.lastIndexOf(".") + 1)
    }
}
