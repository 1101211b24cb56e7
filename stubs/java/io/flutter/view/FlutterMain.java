/*
 * Stand-in for the Flutter engine's loader (io.flutter.view.FlutterMain). The real one loads libflutter
 * and extracts the Dart bundle; there is neither here, so starting it only checks the calling thread.
 */
package io.flutter.view;

import android.content.Context;
import android.os.Looper;

public class FlutterMain {
    public static void startInitialization(Context applicationContext) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("startInitialization must be called on the main thread");
        }
    }
}
