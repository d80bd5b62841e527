/*
 * The Gson root of a hosts JSON value, listing entries under "data".
 */
package com.priravik.tools.remoteconfig

import com.google.gson.annotations.SerializedName

data class RemoteConfigHosts(
    @SerializedName("data")
    val data: List<RemoteConfigHost>? = null
)
