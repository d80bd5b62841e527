/*
 * Bundles a push token with device and user details into one object for Gson to serialize, using
 * the keys given in @SerializedName. The fields are private with no getters, so Gson and the
 * equals, hashCode and toString methods here are what read them. create is the entry point: it
 * takes the caller's values and fills imei from DeviceInfo.getImei and metadata from
 * UserMetadata.create.
 */
package com.priravik.priravik.struct

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.priravik.tools.DeviceInfo
import app.vendor.VendorInfo

class PushTokenInfo(

    @SerializedName("token")
    private val token: String?,
    @SerializedName("imei")
    private val imei: String?,
    @SerializedName("advertId")
    private val advertId: String?,
    @SerializedName("appsFlyerId")
    private val appsFlyerId: String?,
    @SerializedName("reason")
    private val reason: String?,
    @SerializedName("message")
    private val message: String?,
    @SerializedName("userMetadata")
    private val metadata: UserMetadata

) {

    companion object {

        /**
         * All arguments except context and buildConfiguration pass straight through; context is
         * used for both imei and metadata, and buildConfiguration only for metadata.
         */
        fun create(context: Context, buildConfiguration: VendorInfo,
                   token: String?, advertId: String?, appsFlyerId: String?,
                   reason: String?, message: String?): PushTokenInfo {

            return PushTokenInfo(
                token = token,
                imei = DeviceInfo.getImei(context),
                advertId = advertId,
                appsFlyerId = appsFlyerId,
                reason = reason,
                message = message,
                metadata = UserMetadata.create(context, buildConfiguration)
            )
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is PushTokenInfo) return false

        if (this.token != other.token) return false
        if (this.imei != other.imei) return false
        if (this.advertId != other.advertId) return false
        if (this.appsFlyerId != other.appsFlyerId) return false
        if (this.reason != other.reason) return false
        if (this.message != other.message) return false
        if (this.metadata != other.metadata) return false

        return true
    }

    override fun hashCode(): Int {
        var result = token?.hashCode() ?: 0
        result = 31 * result + (imei?.hashCode() ?: 0)
        result = 31 * result + (advertId?.hashCode() ?: 0)
        result = 31 * result + (appsFlyerId?.hashCode() ?: 0)
        result = 31 * result + (reason?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        // metadata is non-null, so its hash is added directly without the 0 fallback the other
        // fields use.
        result = 31 * result + metadata.hashCode()
        return result
    }

    override fun toString(): String {
        return "PushTokenInfo(token=$token, imei=$imei, advertId=$advertId, " +
                "appsFlyerId=$appsFlyerId, reason=$reason, message=$message, metadata=$metadata)"
    }

}
