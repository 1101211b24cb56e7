/*
 * Accepts an int device state through notifyState, whose body does nothing with it.
 */
package com.dordeno.vivamini.router.device;

public class DeviceStateNotifier {
    public void notifyState(int state) {
    }
}
