/*
 * Holds a conversation's data with every field nullable. Its messages are stored as RouteAddress
 * values.
 */
package app.ticket.model

import app.address.model.RouteAddress

data class Conversation(
    val id: Long?,
    val messages: List<RouteAddress>?,
    val title: String?,
    val category: String?,
    val isPinned: Boolean?,
    val lastMessageId: Long?,
    val lastMessage: String?,
    val updatedAt: Long?,
    val unreadCount: Int?,
    val subtitle: String?,
    val summary: String?,
    val label: String?,
    val detail: String?,
    val priority: Int?,
    val sortOrder: Int?
) {
    /**
     * Shows only the title and id, so a null title with id 7 prints as "null 7".
     */
    override fun toString(): String {
        return "$title $id"
    }

    companion object
}
