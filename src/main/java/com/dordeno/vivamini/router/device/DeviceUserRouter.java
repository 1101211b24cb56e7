/*
 * Static accessors that fetch the IDeviceUserService provider from BizServiceManager on every call
 * and forward to it, returning a fixed fallback when no provider comes back.
 */
package com.dordeno.vivamini.router.device;

import com.dordeno.vivamini.router.service.BizServiceManager;

public class DeviceUserRouter {

    /**
     * Returns null when there is no provider, unlike the string getters below, which fall back to
     * an empty string, so callers must null-check the device id.
     */
    public static String getDeviceId() {
        IDeviceUserService service = BizServiceManager.getService(IDeviceUserService.class);
        if (null == service) {
            return null;
        }
        return service.getDeviceId();
    }

    /**
     * -1 stands for the no-provider case; any value from a provider passes through unchanged.
     */
    public static long getDuid() {
        IDeviceUserService service = BizServiceManager.getService(IDeviceUserService.class);
        if (null == service) {
            return -1;
        }
        return service.getDuid();
    }

    public static String getFullAppkeyStr() {
        IDeviceUserService service = BizServiceManager.getService(IDeviceUserService.class);
        if (null == service) {
            return "";
        }
        return service.getFullAppkeyStr();
    }

    public static String getAppkeyStr() {
        IDeviceUserService service = BizServiceManager.getService(IDeviceUserService.class);
        if (null == service) {
            return "";
        }
        return service.getAppkeyStr();
    }

    public static String getCountryCode() {
        IDeviceUserService service = BizServiceManager.getService(IDeviceUserService.class);
        if (null == service) {
            return "";
        }
        return service.getCountryCode();
    }

    /**
     * The no-provider fallback here is the fixed string "15", not an empty one, so a product id is
     * non-empty even without a provider.
     */
    public static String getAppProductId() {
        IDeviceUserService service = BizServiceManager.getService(IDeviceUserService.class);
        if (null == service) {
            return "15";
        }
        return service.getAppProductId();
    }
}
