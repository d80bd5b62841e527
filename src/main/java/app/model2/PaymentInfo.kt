package app.model2

import T4.c_2
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Every field defaults to null, so PaymentInfo() builds an empty instance.
 */
@Parcelize
data class PaymentInfo(
    @c_2("accountId")
    var accountId: Int? = null,
    @c_2("bindingId")
    var bindingId: Long? = null,
    @c_2("type")
    var type: String? = null,
    @c_2("token")
    var token: String? = null
    ) : Parcelable
