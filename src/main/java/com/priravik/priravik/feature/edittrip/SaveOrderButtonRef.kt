package com.priravik.priravik.feature.edittrip

/**
 * A function object that forwards each Boolean to the activity's updateSaveOrderButton.
 */
internal class SaveOrderButtonRef(
    private val receiver: EditTripActivity
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        receiver.updateSaveOrderButton(p1)
    }
}
