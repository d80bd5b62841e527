/*
 * Parcelable offer mapped from JSON by Gson; the raw type string stays private and callers see it
 * only as a PanelType resolved through Factory.fromKey.
 */
package com.priravik.priravik.struct

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class WaitDriverOffer(
    @SerializedName("type") private val type: String? = null,
    @SerializedName("timeInterval") val timeInterval: String? = null
) : Parcelable {

    fun getPanelType() : PanelType = PanelType.Factory.fromKey(type)

    sealed class PanelType(val key: String) {

        data object CancelPanel : PanelType("inCancelPanel")
        data object Sheet : PanelType("sheet")
        data object Unknown : PanelType("")

        companion object Factory {
            /**
             * A null key or any key other than the two listed, such as "popup", resolves to
             * Unknown; matching is exact and case-sensitive.
             */
            fun fromKey(key: String?) : PanelType = when (key) {
                CancelPanel.key -> CancelPanel
                Sheet.key -> Sheet
                else -> Unknown
            }
        }

    }

}
