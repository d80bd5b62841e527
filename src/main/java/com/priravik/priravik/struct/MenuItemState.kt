/*
 * Gson-serialized menu item type with an optional count, which may be null.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

data class MenuItemState(
    @SerializedName("type")
    var type: String,
    @SerializedName("count")
    var count: Int?
)
