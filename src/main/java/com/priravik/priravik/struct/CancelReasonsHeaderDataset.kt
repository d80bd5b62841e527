/*
 * Holds icon, title, subtitle, button label, wait option and extra data for a cancel-reasons
 * header.
 */
package com.priravik.priravik.struct

import app.trip.cancel.TripWaitOption

data class CancelReasonsHeaderDataset(
    val iconUrl: String?,
    val title: String,
    val subtitle: String,
    val button: String?,
    val type: TripWaitOption?,
    val additionalData: Any?)
