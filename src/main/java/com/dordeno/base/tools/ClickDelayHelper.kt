package com.dordeno.base.tools

/**
 * The last accepted click of View.setClickDelay, shared by every view: which view it was, when,
 * and how long a repeat click on the same view is ignored (ms).
 */
object ClickDelayHelper {
    var lastViewHash = 0
    var lastClickTime = 0L
    var delayTime = 500L
}
