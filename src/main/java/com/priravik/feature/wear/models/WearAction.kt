/*
 * Pairs a WearActionType with a covariant payload of any type.
 */
package com.priravik.feature.wear.models

data class WearAction<out T>(val type: WearActionType, val data: T)
