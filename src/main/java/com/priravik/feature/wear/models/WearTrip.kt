/*
 * Parcelable trip snapshot: id, status, plate as bytes plus text, addresses, price, and optional
 * features and locale.
 */
package com.priravik.feature.wear.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.util.Locale

@Parcelize
data class WearTrip(
    val id: Long,
    val status: String,
    val plate: Pair<ByteArray, String>,
    val addresses: List<String>,
    val price: String,
    val features: List<WearTripFeature>? = null,
    val locale: Locale?
) : Parcelable
