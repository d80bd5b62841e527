/*
 * Holds the image, texts and coded buttons for cancelling a trip with a penalty, and each button
 * repeats the trip id.
 */
package app.domain

data class TripCancelPenaltyInfo(
    val image: String,
    val title: String,
    val subtitle: String,
    val description: String,
    val buttons: List<Button>,
    val tripId: Long
){
    data class Button(
        val code: String,
        val title: String,
        val tripId: Long
    )
}
