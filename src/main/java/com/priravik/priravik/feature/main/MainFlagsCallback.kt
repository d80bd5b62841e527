/*
 * Lets a caller pass two boolean state flags in one call.
 */
package com.priravik.priravik.feature.main

interface MainFlagsCallback {
    fun setFlags(isProcessingDriverChange: Boolean, isIdentificationStart: Boolean)
}
