/*
 * Declares what the joint trip presenter asks its screen to do. resetState and showPopup are
 * default methods that both route through showLoading, so that one method handles every progress
 * indicator and message popup.
 */
package com.priravik.priravik.feature.joint_trip

import android.graphics.Bitmap
import com.priravik.priravik.feature.core.LocalizedContext
import com.priravik.priravik.struct.FieldState
import app.result.KeyValue

interface JointTripInfoView : LocalizedContext {

    fun showOrderItems(id: Long?, items: List<KeyValue>?)

    fun showErrorText(text: String?)

    fun showMessage(message: String?)

    fun setScreenResult(resultCode: Int)

    fun refreshMenu()

    fun setActionsEnabled(visible: Boolean)

    fun hideProgress()

    fun showRoute(start: FieldState, finish: FieldState, stop: FieldState)

    fun clearMap()

    fun showLoading(message: String? = null, bitmap: Bitmap? = null, duration: Long = -1, onClose: (() -> Unit)? = null)

    /**
     * The progress message with no text, kept up until hideProgress().
     */
    fun resetState() = showLoading()

    /**
     * Same as showLoading but with every argument required; the presenter always passes a 3000 ms
     * duration.
     */
    fun showPopup(message: String?, bitmap: Bitmap?, duration: Long, onClose: (() -> Unit)?) =
        showLoading(message, bitmap, duration, onClose)

    fun setLoading(loading: Boolean)

    fun closeScreen()

    fun showEmptyState()

    fun setButtonEnabled(enabled: Boolean)

    fun showTripStatus(status: Int)

    fun showTaxiDetails()
}
