/*
 * Callback that receives the TabType of a selected tab.
 */
package com.priravik.priravik.data

internal interface TabListener {

    fun onTabSelected(tabType: TabType)
}
