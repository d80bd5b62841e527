/*
 * Copies name, value and valueType between DebugField and DebugFieldUI, in both directions.
 */
package com.priravik.priravik.feature.debug

import app.debug.DebugField

fun DebugFieldUI.toItem(): DebugField = DebugField(
    name, value, valueType
)

fun DebugField.toDebugFieldUI() : DebugFieldUI = DebugFieldUI(
    name, value, valueType
)
