package com.priravik.priravik.data

/**
 * Runs synchronously on the calling thread; the tab type passes through unchanged.
 */
internal fun notifyObserversCoroutine(listener: TabObserver, tabType: TabType) {
    listener.onTabSelected(tabType)
}
