/*
 * Accepts only strings of exactly 11 digits whose first digit is 1.
 */
package com.dordeno.base.tools

import java.util.regex.Pattern

class PhoneUtil {
    companion object {
        fun isMobile(mobile: String): Boolean {
            val p = Pattern.compile("^1\\d{10}$")
            return p.matcher(mobile).matches()
        }
    }

}
