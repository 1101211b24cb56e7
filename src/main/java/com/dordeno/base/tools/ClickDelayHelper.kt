package com.dordeno.base.tools

/**
 * The shared state of setClickDelay: the last view clicked, when, and how long a repeat click on
 * that view is ignored.
 */
object ClickDelayHelper {
    var lastViewHash = 0
    var lastClickTime = 0L
    var delayTime = 500L
}
