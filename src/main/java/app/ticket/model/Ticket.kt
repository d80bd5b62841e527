/*
 * Holds one ticket's data, with every field non-null.
 */
package app.ticket.model

data class Ticket(
    val id: Long,
    val baseId: Int,
    val status: String,
    val date: String,
    val baseIdTarget: Int,
    val groupIdTarget: Int,
    val phone: String,
    val noteTypeId: Int,
    val noteType: String,
    val text: String,
    val answers: String,
    val newMessagesExist: Int
) {
    /**
     * Set once at construction by a case-sensitive match, so a status of "closed" yields false.
     */
    val isClosed : Boolean = status == "CLOSED"

    companion object
}
