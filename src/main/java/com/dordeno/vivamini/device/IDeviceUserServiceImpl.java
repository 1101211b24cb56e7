/*
 * Puts the device identity, app keys and country data behind IDeviceUserService by delegating to
 * DeviceLoginFacade, AppKeyUtils and CountryInfo.
 */
package com.dordeno.vivamini.device;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dordeno.mobile.platform.device.DeviceLoginFacade;
import com.dordeno.vivamini.router.device.IDeviceUserService;

/**
 * ARouter finds this implementation under this path, so the path string must match the one callers
 * use.
 */
@Route(path = "/device_route/IDeviceUserService")
public class IDeviceUserServiceImpl implements IDeviceUserService {
    @Override
    public void init(Context context) {

    }

    /**
     * Returns null while DeviceLoginFacade has no user info, such as before device login finishes;
     * the facade is queried twice, once for the check and once for the value.
     */
    @Override
    public String getDeviceId() {
        if (DeviceLoginFacade.getUserInfo() != null) {
            return DeviceLoginFacade.getUserInfo().deviceId;
        }
        return null;
    }

    /**
     * -1 marks a missing user info, since a primitive long cannot be null.
     */
    @Override
    public long getDuid() {
        if (DeviceLoginFacade.getUserInfo() != null) {
            return DeviceLoginFacade.getUserInfo().duid;
        }
        return -1L;
    }

    @Override
    public String getFullAppkeyStr() {
        return AppKeyUtils.getFullAppKey();
    }

    @Override
    public String getAppkeyStr() {
        return AppKeyUtils.getAppKey();
    }

    @Override
    public String getCountryCode() {
        return CountryInfo.getInstance().getCountryCode();
    }

    @Override
    public String getZoneCode() {
        return CountryInfo.getInstance().getZoneCode();
    }

    @Override
    public boolean isInChina() {
        return CountryInfo.getInstance().isInChina();
    }

    @Override
    public String getAppProductId() {
        return CountryInfo.getInstance().getAppProductId();
    }

    /**
     * Returns false for a null context, and otherwise depends on whether AppKeyUtils has already
     * built the full key.
     */
    @Override
    public boolean isHuaWeiChannel(Context activity) {
        return AppKeyUtils.isHuaWeiAppKey(activity);
    }
}
