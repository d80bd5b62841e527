/*
 * Tab kinds, each carrying an integer value, with Unknown set to -1.
 */
package com.priravik.priravik.data

internal enum class TabType(val value: Int) {

    Trips(1),
    Favorites(2),
    Unknown(-1);

}
