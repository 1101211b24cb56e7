/*
 * Receives notice, on the background thread, that all splash background tasks have finished.
 */
package com.dordeno.mobile.component.lifecycle.splash;

public interface SplashTaskCallback {
    void onFinished();
}
