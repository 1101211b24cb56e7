/*
 * Holds a shared count; each subclass defines how an ad display changes it.
 */
package com.dordeno.jallarix.module.ad.interstitial;

abstract class Counter {

    int count = 0;

    protected abstract void onDisplay();

    void setCount(int count) {
        this.count = count;
    }
}
