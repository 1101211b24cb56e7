/*
 * Starts device login with the current zone code and the persisted open device id, then passes
 * login status changes to registered listeners. Listeners added through addListener sit in one
 * static ListenerRegistry, and reportZone's callback dispatches to them.
 */
package com.dordeno.vivamini.device.login;

import android.util.Log;

import com.dordeno.mobile.component.utils.AppContext;
import com.dordeno.mobile.platform.device.DeviceLoginCallback;
import com.dordeno.mobile.platform.device.DeviceLoginFacade;
import com.dordeno.vivamini.device.CountryInfo;
import com.dordeno.vivamini.router.device.DeviceStateNotifier;

public class DeviceRegistrar {

    public static final String TAG = "b";
    /**
     * Shared by every call to reportZone, so listeners added before or after init all receive
     * later statuses.
     */
    private static ListenerRegistry registry = new ListenerRegistry();

    public static void reportZone() {

        Log.d(TAG, "ZONE = " + CountryInfo.getInstance().getZoneCode());
        DeviceLoginFacade.init(CountryInfo.getInstance().getZoneCode(), OpenDuid.getOpenDuid(AppContext.getApplication()), new DeviceLoginCallback() {
            @Override
            public void onStatus(int i) {
                // Only statuses 1 and 2 are forwarded; any other value is dropped without notice.
                switch (i) {
                    case 1:

                        registry.dispatch(1);
                        break;
                    case 2:

                        registry.dispatch(2);
                        break;
                }
            }
        });
    }

    /**
     * A null listener is ignored here, which keeps ListenerRegistry.register from throwing.
     */
    public static void addListener(DeviceStateNotifier listener) {
        if (listener == null) {
            return;
        }
        registry.register(listener);
    }
}
