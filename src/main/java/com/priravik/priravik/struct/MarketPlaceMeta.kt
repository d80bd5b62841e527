/*
 * Keeps the marketplace hosts and version, which Gson fills from the Host, MarketHost and
 * MarketVersion keys and which are read only through getters. buildMarketPlaceUrl uses the market
 * host as its base address and passes the plain host as a query parameter. Parcel writing and
 * CREATOR must keep the same three-string order.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class MarketPlaceMeta(
    @SerializedName("Host")
    private val host: String?,
    @SerializedName("MarketHost")
    private val marketHost: String?,
    @SerializedName("MarketVersion")
    private val marketVersion: String?
) : Parcelable {

    fun getHost() = host

    fun getMarketHost() = marketHost

    fun getMarketVersion() = marketVersion

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MarketPlaceMeta) return false
        if (host != other.host) return false
        if (marketHost != other.marketHost) return false
        if (marketVersion != other.marketVersion) return false
        return true
    }

    /**
     * Combines the three fields with factor 31 and counts a null as 0, so objects that are equal
     * under equals get the same hash.
     */
    override fun hashCode(): Int {
        var result = host?.hashCode() ?: 0
        result = 31 * result + (marketHost?.hashCode() ?: 0)
        result = 31 * result + (marketVersion?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MarketPlaceMeta(host=$host, marketPlaceHost=$marketHost, marketplaceVersion=$marketVersion)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(host)
            writeString(marketHost)
            writeString(marketVersion)
        }
    }

    companion object CREATOR : Parcelable.Creator<MarketPlaceMeta> {
        /**
         * Reads host, market host and version in the order writeToParcel wrote them, and any of
         * them may come back null.
         */
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            MarketPlaceMeta(
                readString(),
                readString(),
                readString()
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<MarketPlaceMeta>(size)
    }

}
