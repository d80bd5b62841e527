package com.priravik.priravik.feature.main

import com.priravik.priravik.struct.LinkItem

/**
 * What the main screen offers the screens it hosts: the profile, the sign in and the custom links.
 */
interface MainActivityContract {

    fun onProfileClick()

    fun onScreenLogin(screen: String)

    fun customUrlClick(item: LinkItem)
}
