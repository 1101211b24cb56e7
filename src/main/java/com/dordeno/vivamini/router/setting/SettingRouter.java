/*
 * Reads the HD status from the SettingService provider fetched on each call, and reports false
 * when BizServiceManager returns none.
 */
package com.dordeno.vivamini.router.setting;

import com.dordeno.vivamini.router.service.BizServiceManager;

public class SettingRouter {

    public static boolean isHDStatus(){
        SettingService service = BizServiceManager.getService(SettingService.class);
        if(service != null){
            return service.isHDStatus();
        }
        return false;
    }
}
