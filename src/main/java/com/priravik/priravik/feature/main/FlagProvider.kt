/*
 * Single-method flag; a false result makes the main screen ignore back presses.
 */
package com.priravik.priravik.feature.main

fun interface FlagProvider {
    fun isEnabled(): Boolean
}
