/*
 * Gson-serialized pair of a menu item type string and a timestamp.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

data class MenuItemLastClick(
    @SerializedName("type")
    var type: String,
    @SerializedName("timestamp")
    var timestamp: Long)
