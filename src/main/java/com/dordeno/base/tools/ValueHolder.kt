/*
 * Holds a single nullable Int as process-wide shared mutable state.
 */
package com.dordeno.base.tools

object ValueHolder {
    var value: Int? = null
}
