/*
 * Stand-in for the Flutter engine's StandardMessageCodec (io.flutter.plugin.common): messages of any
 * type (null, booleans, numbers, strings, lists, maps), carried as they are sent.
 */
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
