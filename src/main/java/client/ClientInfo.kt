package client

import com.google.gson.annotations.SerializedName
import com.priravik.priravik.struct.ABTestGroup

/**
 * The body of the hello request: what the client reports about itself beside the query
 * parameters. Fields left null are not sent.
 */
class ClientInfo {
    @SerializedName("wifiSsid")
    var wifiSsid: String? = null

    @SerializedName("rating")
    var rating: Int? = null

    @SerializedName("abTests")
    var abTests: List<ABTestGroup>? = null

    @SerializedName("paymentMethods")
    var paymentMethods: List<String>? = null
}
