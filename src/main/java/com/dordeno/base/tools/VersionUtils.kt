package com.dordeno.base.tools

/**
 * Compares dotted version names part by part as numbers, so "1.10.0" is newer than "1.9.3".
 */
object VersionUtils {

    /** True when the running version is below the minimum the server asks for. */
    @JvmStatic
    fun isForceUpdate(minimumVersion: String?, currentVersion: String?): Boolean {
        return compare(currentVersion, minimumVersion) < 0
    }

    /** True when the server's version is newer than the running one. */
    @JvmStatic
    fun hasNewVersion(latestVersion: String?, currentVersion: String?): Boolean {
        return compare(latestVersion, currentVersion) > 0
    }

    private fun compare(a: String?, b: String?): Int {
        if (a.isNullOrBlank() || b.isNullOrBlank()) return 0
        val left = a.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val right = b.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(left.size, right.size)) {
            val diff = left.getOrElse(i) { 0 } - right.getOrElse(i) { 0 }
            if (diff != 0) return diff
        }
        return 0
    }
}
