package com.dordeno.base.tools.event.model

/**
 * Posted on the EventBus to a tab of the main screen: tab is its index, refresh asks it to load
 * its data again.
 */
class TabEvent(val tab: Int, val tag: String?, val data: Any?) {
    var refresh = false
}
