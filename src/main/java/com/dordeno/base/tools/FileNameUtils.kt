package com.dordeno.base.tools

import java.io.File

/**
 * Names of local files and of the files behind URLs.
 */
object FileNameUtils {

    /** A new name, different on every call in one run: the time in ms, made unique. */
    @JvmStatic
    fun generateFileName(): String = NameTools.uniqueSuffix()

    @JvmStatic
    fun uniqueSuffix(): String = NameTools.uniqueSuffix()

    /** The last path segment of a path or URL, without query or fragment: "a/b.mp4?x=1" gives "b.mp4". */
    @JvmStatic
    fun getName(pathOrUrl: String?): String {
        if (pathOrUrl == null) return ""
        val plain = pathOrUrl.substringBefore('?').substringBefore('#')
        return plain.substring(plain.lastIndexOf('/') + 1)
    }

    /** The file name of a local path. */
    @JvmStatic
    fun fileName(path: String): String = File(path).name

    /** The extension without its dot, e.g. "mp4"; null when the name has none. */
    @JvmStatic
    fun getFileExtension(pathOrUrl: String?): String? {
        val name = getName(pathOrUrl)
        val dot = name.lastIndexOf('.')
        return if (dot < 0 || dot == name.length - 1) null else name.substring(dot + 1)
    }

    /** The name a copy of the file behind the URL gets: a new name with the same extension. */
    @JvmStatic
    fun getCopyName(pathOrUrl: String?): String {
        val extension = getFileExtension(pathOrUrl)
        return "copy" + NameTools.uniqueSuffix() + if (extension == null) "" else ".$extension"
    }
}
