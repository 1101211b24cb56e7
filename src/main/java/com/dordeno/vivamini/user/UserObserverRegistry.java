package com.dordeno.vivamini.user;

import com.dordeno.vivamini.router.user.UserObserver;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * CopyOnWriteArrayList lets observers add or remove themselves during notifyUserChanged, which
 * iterates a snapshot. Null is rejected and equal observers are stored once.
 */
public class UserObserverRegistry {

    private CopyOnWriteArrayList<UserObserver> observers = new CopyOnWriteArrayList<UserObserver>();

    void addObserver(UserObserver observer) {
        if (observer == null) {
            throw new NullPointerException();
        }
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    boolean removeObserver(UserObserver observer) {
        return observers.remove(observer);
    }

    public void notifyUserChanged() {
        for (UserObserver observer : observers) {
            observer.onUserChanged();
        }
    }
}
