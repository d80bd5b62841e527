/*
 * Groups a contact's type and title with its list of call methods.
 */
package app.domain

data class CallContact(
    val type: String,
    val title: String,
    val methods: List<CallMethod>
)
