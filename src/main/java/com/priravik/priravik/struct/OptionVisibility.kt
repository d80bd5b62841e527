/*
 * Option visibility states, which Gson maps to the same upper-case names.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

enum class OptionVisibility {
    @SerializedName("DISABLED") DISABLED,
    @SerializedName("HIDDEN") HIDDEN,
    @SerializedName("VISIBLE") VISIBLE,
}
