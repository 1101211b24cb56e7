/*
 * Wraps Application.onCreate and attachBaseContext; callSuper runs the framework method, so the
 * implementation chooses whether and when it runs.
 */
package com.velnonex.highprivacy

import android.app.Application
import android.content.Context

interface ApplicationHook {

    fun hookOnCreate(application: Application, callSuper: () -> Unit)

    fun hookAttachBaseContext(application: Application, base: Context, callSuper: () -> Unit)
}
