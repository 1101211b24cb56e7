/*
 * Subclasses Material's AppBarLayout without adding behavior, taking the context and attributes
 * supplied by XML inflation.
 */
package com.dordeno.vivamini.app.mine

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.appbar.AppBarLayout

class AppBar @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet
) : AppBarLayout(context, attributeSet)
