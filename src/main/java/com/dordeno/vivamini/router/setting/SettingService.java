/*
 * Provider contract with one query, the HD status that SettingRouter reads.
 */
package com.dordeno.vivamini.router.setting;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface SettingService extends IProvider {
    boolean isHDStatus();
}
