/*
 * Callback interface registered via IIapService.addObserver, with one no-argument method.
 */
package com.dordeno.vivamini.router.iap;

public interface IapObserver {
    void onIapStateChanged();
}
