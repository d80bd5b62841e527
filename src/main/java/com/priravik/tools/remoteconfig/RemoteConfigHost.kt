/*
 * A Gson-mapped config entry: a host list tagged by an optional base id and locale.
 */
package com.priravik.tools.remoteconfig

import com.google.gson.annotations.SerializedName

data class RemoteConfigHost(
    @SerializedName("hosts")
    val hosts: List<String>? = null,
    @SerializedName("id_base")
    val idBase: Int? = null,
    @SerializedName("locale")
    val locale: String? = null
)
