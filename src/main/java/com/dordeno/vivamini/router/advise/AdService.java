/*
 * Declares a single name-dispatched, untyped entry point that ad providers expose through ARouter.
 */
package com.dordeno.vivamini.router.advise;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface AdService extends IProvider {

    Object execute(String action, Object... param);
}
