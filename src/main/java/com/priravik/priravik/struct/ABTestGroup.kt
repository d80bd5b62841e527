/*
 * Gson-mapped pair of a test name and its group; both may be null.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

data class ABTestGroup(@SerializedName("name") val name: String? = null,
                       @SerializedName("group") val group: String? = null)
