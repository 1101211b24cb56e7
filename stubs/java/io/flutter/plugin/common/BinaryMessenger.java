/*
 * Stand-in for the Flutter engine's BinaryMessenger (io.flutter.plugin.common), which is not served and
 * needs libflutter and a Dart app: no Dart runs here. A messenger is the message bus of one engine: a
 * message sent on a channel name is delivered to the handler set for that name on the same messenger, and
 * that handler's reply answers the sender. Messages are carried as the objects the caller sends (no
 * encoding to bytes). A test acts as the Dart side by sending on a channel of the engine's messenger.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sends a message on a channel; the reply is dropped. */
    void send(String channel, Object message);

    /**
     * Sends a message on a channel. callback, when not null, gets the handler's reply, or null when no
     * handler is set for the channel.
     */
    void send(String channel, Object message, BinaryReply callback);

    /** Sets the handler for a channel name, replacing any earlier one; null removes it. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        /** reply must be answered exactly once. */
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
