/*
 * Base for fragment factories carried through an intent; subclasses must stay serializable, and
 * the default null result makes the host throw.
 */
package com.dordeno.vivamini.app.common

import android.app.Activity
import androidx.fragment.app.Fragment
import java.io.Serializable

abstract class FragmentProvider : Serializable {
    open fun providerView(activity: Activity): Fragment? {
        return null
    }
}
