/*
 * Holds a fiscal receipt's status and URL read by Gson. The JSON strings "WAIT" and "RECEIVED"
 * select the status constant.
 */
package app.dto6

import com.google.gson.annotations.SerializedName

data class FiscalReceiptDto(
        @SerializedName("Status")
        val status : FiscalReceiptStatus? = null,
        @SerializedName("Url")
        val url : String? = null
){
    enum class FiscalReceiptStatus{
        @SerializedName("WAIT")
        WAIT,
        @SerializedName("RECEIVED")
        RECEIVED
    }
}
