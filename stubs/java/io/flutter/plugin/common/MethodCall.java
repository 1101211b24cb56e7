/*
 * Stand-in for the Flutter engine's MethodCall (io.flutter.plugin.common): a method name and its
 * arguments, as sent on a MethodChannel.
 */
package io.flutter.plugin.common;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        if (method == null) {
            throw new IllegalArgumentException("method must not be null");
        }
        this.method = method;
        this.arguments = arguments;
    }
}
