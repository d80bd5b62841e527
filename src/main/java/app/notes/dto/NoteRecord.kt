/*
 * Holds one note parsed by Gson. Every field is nullable with a null default, so any JSON key
 * missing from the payload leaves its field null.
 */
package app.notes.dto

import com.google.gson.annotations.SerializedName

/**
 * userName is filled from either the DriverName key or the UserName key.
 */
open class NoteRecord(
    @SerializedName("ID") val id: Long? = null,
    @SerializedName("NoteId") val noteId: Int? = null,
    @SerializedName("User") val user: String? = null,
    @SerializedName("Date") val date: String? = null,
    @SerializedName("DriverName", alternate = ["UserName"]) val userName: String? = null,
    @SerializedName("Text") val text: String? = null,
    @SerializedName("Type") val type: Int? = null,
    @SerializedName("IsRead") val isRead: Int? = null
)
