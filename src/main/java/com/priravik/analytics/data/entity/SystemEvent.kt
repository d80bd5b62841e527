/*
 * Marks system events, whose name defaults to the implementing class's Java toString text.
 */
package com.priravik.analytics.data.entity

internal interface SystemEvent {
    val name: String
        get() = this::class.java.toString()

    object StartSession : SystemEvent
}
