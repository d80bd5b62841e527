/*
 * Sets the favourite name from the edited text; a null Editable is passed as "null".
 */
package com.priravik.priravik.feature.edittrip

import android.text.Editable

internal class InitViewsTextChangeCoroutine(
    private val activity: EditTripActivity,
    private val editable: Editable?,
) {
    fun run() {
        activity.tripViewModel.setFavoriteName(editable.toString())
    }
}
