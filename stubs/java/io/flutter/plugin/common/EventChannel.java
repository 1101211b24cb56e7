/*
 * Stand-in for the Flutter engine's EventChannel (io.flutter.plugin.common). No Dart runs. The app sets
 * a StreamHandler; the Dart side (a test) listens with receiveBroadcastStream on an EventChannel of the
 * same name and messenger. Listening sends "listen" to the StreamHandler, whose onListen gets an
 * EventSink; each event put into that sink is forwarded to the listener, until endOfStream, a cancel or
 * a new listen. cancelBroadcastStream sends "cancel" (onCancel).
 */
package io.flutter.plugin.common;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class EventChannel {
    private static final String TAG = "EventChannel";

    /** The Dart-side listener of each channel name, per messenger. */
    private static final Map<BinaryMessenger, Map<String, EventSink>> LISTENERS = new WeakHashMap<>();

    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(final StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new IncomingStreamRequestHandler(handler));
    }

    /**
     * The Dart side: starts listening to this channel's stream. Events, errors and the end of the stream
     * reach listener. An error reply to the listen request is given to listener.error.
     */
    public void receiveBroadcastStream(Object arguments, final EventSink listener) {
        synchronized (LISTENERS) {
            Map<String, EventSink> byName = LISTENERS.get(messenger);
            if (byName == null) {
                byName = new HashMap<>();
                LISTENERS.put(messenger, byName);
            }
            byName.put(name, listener);
        }
        messenger.send(name, new MethodCall("listen", arguments), reply -> {
            if (reply instanceof Envelope && !((Envelope) reply).success) {
                Envelope envelope = (Envelope) reply;
                listener.error(envelope.errorCode, envelope.errorMessage, envelope.errorDetails);
            }
        });
    }

    /** The Dart side: stops listening; the StreamHandler gets onCancel. */
    public void cancelBroadcastStream(Object arguments) {
        synchronized (LISTENERS) {
            Map<String, EventSink> byName = LISTENERS.get(messenger);
            if (byName != null) {
                byName.remove(name);
            }
        }
        messenger.send(name, new MethodCall("cancel", arguments));
    }

    private EventSink listener() {
        synchronized (LISTENERS) {
            Map<String, EventSink> byName = LISTENERS.get(messenger);
            return byName == null ? null : byName.get(name);
        }
    }

    private final class IncomingStreamRequestHandler implements BinaryMessenger.BinaryMessageHandler {
        private final StreamHandler handler;
        private EventSinkImplementation activeSink;

        IncomingStreamRequestHandler(StreamHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onMessage(Object message, BinaryMessenger.BinaryReply reply) {
            if (!(message instanceof MethodCall)) {
                reply.reply(null);
                return;
            }
            MethodCall call = (MethodCall) message;
            if (call.method.equals("listen")) {
                onListen(call.arguments, reply);
            } else if (call.method.equals("cancel")) {
                onCancel(call.arguments, reply);
            } else {
                reply.reply(null);
            }
        }

        private void onListen(Object arguments, BinaryMessenger.BinaryReply reply) {
            if (activeSink != null) {
                // A new listen replaces the stream: the old one is cancelled first.
                activeSink = null;
                try {
                    handler.onCancel(null);
                } catch (RuntimeException e) {
                    Log.e(TAG + "#" + name, "Failed to close existing event stream", e);
                }
            }
            EventSinkImplementation sink = new EventSinkImplementation();
            activeSink = sink;
            try {
                handler.onListen(arguments, sink);
                reply.reply(Envelope.success(null));
            } catch (RuntimeException e) {
                activeSink = null;
                Log.e(TAG + "#" + name, "Failed to open event stream", e);
                reply.reply(Envelope.error("error", e.getMessage(), null));
            }
        }

        private void onCancel(Object arguments, BinaryMessenger.BinaryReply reply) {
            if (activeSink == null) {
                reply.reply(Envelope.error("error", "No active stream to cancel", null));
                return;
            }
            activeSink = null;
            try {
                handler.onCancel(arguments);
                reply.reply(Envelope.success(null));
            } catch (RuntimeException e) {
                Log.e(TAG + "#" + name, "Failed to close event stream", e);
                reply.reply(Envelope.error("error", e.getMessage(), null));
            }
        }

        private final class EventSinkImplementation implements EventSink {
            private boolean hasEnded;

            /** Events from an ended, cancelled or replaced stream, or with no listener, are dropped. */
            private EventSink target() {
                if (hasEnded || activeSink != this) {
                    return null;
                }
                return listener();
            }

            @Override
            public void success(Object event) {
                EventSink target = target();
                if (target != null) {
                    target.success(event);
                }
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                EventSink target = target();
                if (target != null) {
                    target.error(errorCode, errorMessage, errorDetails);
                }
            }

            @Override
            public void endOfStream() {
                EventSink target = target();
                hasEnded = true;
                if (target != null) {
                    target.endOfStream();
                }
            }
        }
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
