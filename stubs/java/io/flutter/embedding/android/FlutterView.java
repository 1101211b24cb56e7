/*
 * Stand-in for the Flutter engine's FlutterView (io.flutter.embedding.android), which renders the Dart
 * UI. Nothing renders here: it is a plain FrameLayout attached to an engine.
 */
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterView extends FrameLayout {
    private FlutterEngine flutterEngine;

    public FlutterView(Context context) {
        super(context);
    }

    public void attachToFlutterEngine(FlutterEngine flutterEngine) {
        this.flutterEngine = flutterEngine;
    }

    /** The engine this view shows, or null before attachToFlutterEngine. */
    public FlutterEngine getAttachedFlutterEngine() {
        return flutterEngine;
    }

    public enum RenderMode {
        surface,
        texture
    }
}
