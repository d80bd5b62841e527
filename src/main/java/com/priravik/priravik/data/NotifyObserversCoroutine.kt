/*
 * Forwards a tab selection to one listener, passing the tab type unchanged.
 */
package com.priravik.priravik.data

internal fun notifyObserversCoroutine(listener: TabListener, tabType: TabType) {
    listener.onTabSelected(tabType)
}
