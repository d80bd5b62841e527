/*
 * Holds one optional Long from the JSON key "ArchiveOrders", which is null when the key is absent.
 */
package app.dto6

import com.google.gson.annotations.SerializedName

data class LastChangesTimestamps(
        @SerializedName(value = "ArchiveOrders")
        val archiveOrders : Long? = null
){

}
