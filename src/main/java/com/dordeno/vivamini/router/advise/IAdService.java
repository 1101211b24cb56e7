/*
 * Router-provided ad service that runs an action chosen by name with any arguments.
 */
package com.dordeno.vivamini.router.advise;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IAdService extends IProvider {

    Object execute(String name, Object... args);
}
