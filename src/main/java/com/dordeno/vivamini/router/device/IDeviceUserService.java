/*
 * Provider of device identity values that DeviceUserRouter forwards to, plus a zone code and two
 * boolean checks, one of which needs a Context.
 */
package com.dordeno.vivamini.router.device;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IDeviceUserService extends IProvider {

    String getDeviceId();
    // long类型
    long getDuid();

    String getFullAppkeyStr();

    String getAppkeyStr();

    String getCountryCode();

    String getAppProductId();

    String getZoneCode();

    boolean isInChina();

    boolean isHuaWeiChannel(Context context);

}
