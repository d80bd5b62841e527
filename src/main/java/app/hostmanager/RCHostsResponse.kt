/*
 * Gson-mapped wrapper whose data key holds a list of RCHost entries.
 */
package app.hostmanager

import com.google.gson.annotations.SerializedName

internal open class RCHostsResponse(
    @SerializedName("data")
    val data: List<RCHost>? = null,
)
