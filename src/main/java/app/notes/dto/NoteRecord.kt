package app.notes.dto

import T4.c_2

/**
 * Every field is nullable and defaults to null, so absent keys stay null.
 */
open class NoteRecord(
    @c_2("ID") val id: Long? = null,
    @c_2("NoteId") val noteId: Int? = null,
    @c_2("User") val user: String? = null,
    @c_2("Date") val date: String? = null,
    @c_2("DriverName", alternate = ["UserName"]) val userName: String? = null,
    @c_2("Text") val text: String? = null,
    @c_2("Type") val type: Int? = null,
    @c_2("IsRead") val isRead: Int? = null
)
