/*
 * Holds coin observers in a copy-on-write list and calls onCoinChange on each when notifyObservers
 * runs. Nulls are rejected and an observer already in the list is not added twice.
 */
package com.dordeno.vivamini.iap;

import com.dordeno.vivamini.router.iap.CoinObserver;

import java.util.concurrent.CopyOnWriteArrayList;

class CoinRegistry {
    private CopyOnWriteArrayList<CoinObserver> mObservers = new CopyOnWriteArrayList<>();

    void addObserver(CoinObserver observer) {
        if (observer == null) {
            throw new NullPointerException();
        }
        // Duplicates are found with equals, so each observer is notified at most once per change.
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    boolean removeObserver(CoinObserver observer) {
        return mObservers.remove(observer);
    }

    void notifyObservers() {
        // Loops over a snapshot of the list, so observers added or removed during notification do
        // not disturb the loop.
        for (CoinObserver observer : mObservers) {
            observer.onCoinChange();
        }
    }
}
