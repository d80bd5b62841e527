/*
 * Declares one callback that receives a result as a string.
 */
package com.priravik.priravik.feature.main

interface MainCallbacks {
    fun onResult(result: String)
}
