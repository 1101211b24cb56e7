/*
 * Stand-in for the Flutter engine (io.flutter.embedding.engine.FlutterEngine), which needs libflutter and
 * the app's Dart bundle, neither present. No Dart runs: the engine holds its messenger (DartExecutor),
 * on which the app's channels are set and through which a test speaks for Dart.
 */
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
