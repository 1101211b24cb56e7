/*
 * Exposes a router-registered setting service whose only real query reports whether
 * ResolutionSetting currently has the 1080 resolution selected.
 */
package com.dordeno.vivamini.flutter;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dordeno.vivamini.router.setting.SettingService;

//For viva setting
@Route(path = "/VivaSetting/settingService")
public class FlutterService implements SettingService {

    @Override
    public void init(Context context) {

    }

    //判断是否为高清状态
    @Override
    public boolean isHDStatus() {
        return ResolutionSetting.INSTANCE.isResolution1080();
    }
}
