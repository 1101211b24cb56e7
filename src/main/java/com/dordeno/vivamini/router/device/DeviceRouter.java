/*
 * Static facade that looks up the IDeviceUserService from ServiceManager on every call and
 * delegates to it; when no service is registered, each method returns a fixed fallback instead.
 */
package com.dordeno.vivamini.router.device;

import com.dordeno.vivamini.router.core.ServiceManager;

public class DeviceRouter {

    /**
     * Does nothing at all when the service is missing.
     */
    public static void initDevice() {
        IDeviceUserService module = ServiceManager.getService(IDeviceUserService.class);
        if (module == null) {
            return;
        }
        module.initDevice();
    }

    /**
     * Unlike the string getters below, this returns null rather than an empty string without a
     * service, so callers must null-check it.
     */
    public static String getDeviceId() {
        IDeviceUserService module = ServiceManager.getService(IDeviceUserService.class);
        if (module == null) {
            return null;
        }
        return module.getDeviceId();
    }

    public static long getDuid() {
        IDeviceUserService module = ServiceManager.getService(IDeviceUserService.class);
        if (module == null) {
            return -1;
        }
        return module.getDuid();
    }



    public static String getFullAppkeyStr() {
        IDeviceUserService module = ServiceManager.getService(IDeviceUserService.class);
        if (module == null) {
            // An empty string comes back here, and in the next two getters, whenever the service
            // is absent.
            return "";
        }
        return module.getFullAppkeyStr();
    }

    public static String getAppkeyStr() {
        IDeviceUserService module = ServiceManager.getService(IDeviceUserService.class);
        if (module == null) {
            return "";
        }
        return module.getAppkeyStr();
    }

    public static String getCountryCode() {
        IDeviceUserService module = ServiceManager.getService(IDeviceUserService.class);
        if (module == null) {
            return "";
        }
        return module.getCountryCode();
    }

    public static String getAppProductId() {
        IDeviceUserService module = ServiceManager.getService(IDeviceUserService.class);
        if (module == null) {
            // Falls back to the fixed id "15" instead of the empty string the other getters use.
            return "15";
        }
        return module.getAppProductId();
    }
}
