/*
 * Stand-in for the Flutter engine's method codec envelopes (io.flutter.plugin.common): the reply of a
 * method call or the item of an event stream, either a success value or an error. A null envelope means
 * "not implemented".
 */
package io.flutter.plugin.common;

final class Envelope {
    final boolean success;
    final Object result;
    final String errorCode;
    final String errorMessage;
    final Object errorDetails;

    private Envelope(boolean success, Object result, String errorCode, String errorMessage, Object errorDetails) {
        this.success = success;
        this.result = result;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetails = errorDetails;
    }

    static Envelope success(Object result) {
        return new Envelope(true, result, null, null, null);
    }

    static Envelope error(String errorCode, String errorMessage, Object errorDetails) {
        return new Envelope(false, null, errorCode, errorMessage, errorDetails);
    }
}
