/*
 * Parcelable payment record that Gson maps by the listed JSON keys; every field is nullable,
 * mutable and defaults to null.
 */
package app.model2

import com.google.gson.annotations.SerializedName
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PaymentInfo(
    @SerializedName("accountId")
    var accountId: Int? = null,
    @SerializedName("bindingId")
    var bindingId: Long? = null,
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("token")
    var token: String? = null
    ) : Parcelable
