/*
 * Holds device state listeners without duplicates and notifies each of them of a state value.
 */
package com.dordeno.vivamini.device.login;

import com.dordeno.vivamini.router.device.DeviceStateNotifier;

import java.util.concurrent.CopyOnWriteArrayList;

class ListenerRegistry {

    /**
     * The copy-on-write list lets dispatch iterate over a snapshot while register adds from
     * another thread.
     */
    private CopyOnWriteArrayList<DeviceStateNotifier> listeners;

    ListenerRegistry() {
        listeners = new CopyOnWriteArrayList<>();
    }

    void register(DeviceStateNotifier DeviceStateNotifier) {
        if (DeviceStateNotifier == null) {
            throw new NullPointerException();
        }
        // Duplicates are detected with equals, so an equal listener registered twice is notified
        // once.
        if (listeners.contains(DeviceStateNotifier)) {
            return;
        }

        listeners.add(DeviceStateNotifier);
    }

    /**
     * Notifies on the caller's thread, in the order of registration.
     */
    void dispatch(int state) {
        for (DeviceStateNotifier DeviceStateNotifier : listeners) {
            DeviceStateNotifier.notifyState(state);
        }
    }
}
