/*
 * Sets the container layout's bottom padding to the view's measured height, which stays 0 until
 * measured.
 */
package com.priravik.priravik.feature.edittrip

import android.view.View
import app.ui.setPaddingBottom

class MeasuredHeightApplier(
    private val view: View,
    private val activity: EditTripActivity,
) : Runnable {
    override fun run() {
        val binding = activity.binding
        binding.containerLayout.setPaddingBottom(
            view.measuredHeight,
        )
    }
}
