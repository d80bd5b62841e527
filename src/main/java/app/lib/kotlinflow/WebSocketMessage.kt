/*
 * Mutable Gson-mapped message whose four optional string fields default to null and match
 * same-named JSON keys.
 */
package app.lib.kotlinflow

import com.google.gson.annotations.SerializedName

data class WebSocketMessage(
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("data")
    var data: String? = null,
    @SerializedName("event")
    var event: String? = null,
    @SerializedName("guid")
    var guid: String? = null
)
