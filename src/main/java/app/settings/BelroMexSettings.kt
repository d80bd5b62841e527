/*
 * Gson-mapped settings for wait time, radius and max cached time; any missing field stays null.
 */
package app.settings

import com.google.gson.annotations.SerializedName

data class BelroMexSettings(

    @SerializedName("wait_time")
    var waitTime: Int? = null,

    @SerializedName("radius")
    var radius: Int? = null,

    @SerializedName("max_cached_time")
    var maxCachedTime: Int? = null
)
