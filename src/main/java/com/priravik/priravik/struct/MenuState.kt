/*
 * Gson-mapped menu state: an optional total plus per-type item counts, searchable by type.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

data class MenuState(
    @SerializedName("countAll")
    var countAll: Int?,
    @SerializedName("itemsStates")
    var itemsStates: List<MenuItemState>
) {

    /**
     * First match wins; returns null if no item matches or if that item's count is null.
     */
    fun getCountByType(type: String?): Int? {
        itemsStates.firstOrNull { it.type == type }?.let {
            return it.count
        }
        return null
    }
}
