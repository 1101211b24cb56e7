/*
 * Stand-in for ARouter's service provider interface: the router creates one instance per route and
 * calls init before handing it out.
 */
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

public interface IProvider {
    void init(Context context);
}
