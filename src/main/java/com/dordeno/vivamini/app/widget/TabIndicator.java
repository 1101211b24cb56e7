/*
 * TabLayout subclass with no added behaviour, built only from a Context and AttributeSet, as
 * during layout inflation.
 */
package com.dordeno.vivamini.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

public class TabIndicator extends TabLayout {
    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
