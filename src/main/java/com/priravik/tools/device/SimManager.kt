package com.priravik.tools.device

/**
 * The number of SIM cards the device reports; -1 when it can't be told.
 */
internal interface SimManager {
    val simCount: Int
}
