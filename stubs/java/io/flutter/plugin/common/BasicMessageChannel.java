/*
 * Stand-in for the Flutter engine's BasicMessageChannel (io.flutter.plugin.common). No Dart runs: a
 * message sent on a channel is delivered to the MessageHandler set on the same channel name of the same
 * messenger, and that handler's reply answers the sender's Reply (null when no handler is set).
 */
package io.flutter.plugin.common;

import android.util.Log;

public final class BasicMessageChannel<T> {
    private static final String TAG = "BasicMessageChannel";

    private final BinaryMessenger messenger;
    private final String name;

    /** The messenger carries objects as they are, so codec only fixes T. */
    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
        this.messenger = messenger;
        this.name = name;
    }

    public void send(T message) {
        send(message, null);
    }

    @SuppressWarnings("unchecked")
    public void send(T message, final Reply<T> callback) {
        messenger.send(name, message, callback == null ? null : reply -> callback.reply((T) reply));
    }

    @SuppressWarnings("unchecked")
    public void setMessageHandler(final MessageHandler<T> handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            try {
                handler.onMessage((T) message, reply::reply);
            } catch (RuntimeException e) {
                Log.e(TAG + "#" + name, "Failed to handle message", e);
                reply.reply(null);
            }
        });
    }

    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    public interface Reply<T> {
        void reply(T reply);
    }
}
