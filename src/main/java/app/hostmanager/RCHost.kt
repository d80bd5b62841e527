/*
 * Gson-mapped host entry holding a host list, an id_base number and a locale.
 */
package app.hostmanager

import com.google.gson.annotations.SerializedName

internal data class RCHost(
    @SerializedName("hosts")
    val hosts: List<String>? = null,
    @SerializedName("id_base")
    val idBase: Int? = null,
    @SerializedName("locale")
    val locale: String? = null
)
