/*
 * Holds one process-wide Context that starts as null until assigned; MediaScanUtil reads it.
 */
package com.dordeno.base.tools

import android.annotation.SuppressLint
import android.content.Context

/**
 * 全局可用 Context
 */
@SuppressLint("StaticFieldLeak")
object AppContext {
    var appContext: Context? = null
}
