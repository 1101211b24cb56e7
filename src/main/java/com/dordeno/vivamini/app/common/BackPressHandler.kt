/*
 * Lets a hosted fragment consume a back press: returning true stops the activity's default back
 * handling.
 */
package com.dordeno.vivamini.app.common

interface BackPressHandler {
    fun handleBackPress(): Boolean
}
