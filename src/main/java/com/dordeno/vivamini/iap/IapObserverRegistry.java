/*
 * Holds coin-state observers in a copy-on-write list, rejecting nulls and equal duplicates, and
 * tells each one when the state changes.
 */
package com.dordeno.vivamini.iap;

import com.dordeno.vivamini.router.iap.IapObserver;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

class IapObserverRegistry {
    private CopyOnWriteArrayList<IapObserver> observers = new CopyOnWriteArrayList<>();

    void addObserver(IapObserver observer) {
        if(observer == null) {
            throw new NullPointerException();
        }
        if(!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    boolean removeObserver(IapObserver observer) {
        return observers.remove(observer);
    }

    void notifyObservers() {
        // The iterator works on a snapshot, so an observer may add or remove observers during its
        // callback without a ConcurrentModificationException.
        Iterator<IapObserver> it = observers.iterator();
        while(it.hasNext()) {
            IapObserver obs = it.next();
            obs.onIapStateChanged();
        }
    }
}
