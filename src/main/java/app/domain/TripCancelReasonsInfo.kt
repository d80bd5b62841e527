/*
 * Holds an optional image, texts and button code, plus key-value cancel reason types whose entries
 * may be null.
 */
package app.domain

data class TripCancelReasonsInfo(
    val imageUrl: String?,
    val title: String?,
    val subtitle: String?,
    val buttonCode: String?,
    val types: List<CancelReasonType>
){
    data class CancelReasonType(
        val key: String?,
        val value: String?
    )
}
