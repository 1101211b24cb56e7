/*
 * Forwards an exception to the registered listener, if any; with no listener the exception is
 * dropped.
 */
package com.dordeno.mobile.component.utils;

public class ExceptionDispatcher {

    public interface ExceptionListener {
        void onException(Exception e);
    }

    private static ExceptionListener listener;

    static void dispatch(Exception e) {
        if (listener != null) {
            listener.onException(e);
        }
    }
}
