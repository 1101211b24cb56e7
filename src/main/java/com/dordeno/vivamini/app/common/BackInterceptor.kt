/*
 * Declares one check, interceptBackPress, which implementers answer with a Boolean.
 */
package com.dordeno.vivamini.app.common

interface BackInterceptor {
    fun interceptBackPress(): Boolean
}
