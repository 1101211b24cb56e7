/*
 * Stand-in for the Flutter engine's MessageCodec (io.flutter.plugin.common). The stand-in messenger
 * carries objects as they are sent, so a codec only names the message type of a BasicMessageChannel.
 */
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
