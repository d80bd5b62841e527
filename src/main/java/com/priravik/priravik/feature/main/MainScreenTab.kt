package com.priravik.priravik.feature.main

/**
 * A page of MainActivityV2's bottom navigation.
 */
interface MainScreenTab
