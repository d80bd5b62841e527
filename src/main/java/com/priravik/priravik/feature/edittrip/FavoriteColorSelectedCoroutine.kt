/*
 * Logs a colour click, then sets the given text as the trip view model's favourite comment.
 */
package com.priravik.priravik.feature.edittrip

internal class FavoriteColorSelectedCoroutine(
    private val activity: EditTripActivity,
    private val comment: String,
) {
    fun run() {
        activity.favoriteAnalytics.trackColourClick()
        val tripViewModel = activity.tripViewModel
        tripViewModel.setFavoriteComment(comment)
    }
}
