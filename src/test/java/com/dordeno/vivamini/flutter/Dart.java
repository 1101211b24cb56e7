package com.dordeno.vivamini.flutter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.idlefish.flutterboost.FlutterBoost;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;

/**
 * Speaks for the Dart app on an engine's messenger (the FlutterBoost engine unless given one):
 * messages on template_channel, events from event_channel, method calls on flutter_commtool.
 */
public final class Dart {
    static final Object NO_REPLY = new Object();
    static final Object NOT_IMPLEMENTED = new Object();

    final BinaryMessenger messenger;
    final List<String> events = new ArrayList<>();

    public Dart() {
        this(FlutterBoost.instance().engineProvider().getDartExecutor());
    }

    Dart(BinaryMessenger messenger) {
        this.messenger = messenger;
    }

    /** Sends on template_channel; the reply, or NO_REPLY when none came. */
    public Object send(Object message) {
        AtomicReference<Object> reply = new AtomicReference<>(NO_REPLY);
        new BasicMessageChannel<>(messenger, "template_channel", StandardMessageCodec.INSTANCE)
                .send(message, reply::set);
        shadowOf(Looper.getMainLooper()).idle();
        return reply.get();
    }

    /** Listens to event_channel; events land in events. */
    Dart listen() {
        new EventChannel(messenger, "event_channel").receiveBroadcastStream(null, new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                events.add(String.valueOf(event));
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                events.add("error " + errorMessage);
            }

            @Override
            public void endOfStream() {
                events.add("end");
            }
        });
        return this;
    }

    /**
     * Invokes a flutter_commtool method and waits (main looper and io, up to 10 s) for its answer:
     * the value, "error: <message>", NOT_IMPLEMENTED, or NO_REPLY.
     */
    Object call(String method, Object arguments) throws InterruptedException {
        AtomicReference<Object> reply = new AtomicReference<>(NO_REPLY);
        new MethodChannel(messenger, "flutter_commtool").invokeMethod(method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply.set(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply.set("error: " + errorMessage);
            }

            @Override
            public void notImplemented() {
                reply.set(NOT_IMPLEMENTED);
            }
        });
        for (int i = 0; i < 200 && reply.get() == NO_REPLY; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (reply.get() == NO_REPLY) {
                Thread.sleep(50);
            }
        }
        return reply.get();
    }
}
