/*
 * Callback for device state changes; the default handler ignores the state.
 */
package com.dordeno.vivamini.router.device;

public class DeviceRouteListener {

    public void onStateChanged(int state) {

    }
}
