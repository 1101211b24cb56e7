/*
 * Purchase callbacks: start, cancel, and a result with code, success flag and description,
 * optionally with one more string.
 */
package com.dordeno.vivamini.router.iap;

public interface IapListener {
    void onStart();
    void onResult(int code, boolean success, String description);
    void onResult(int code, boolean success, String description, String activity);
    void onCancel();
}
