/*
 * Describes one call option: phone, description, confirmation text and SMS text.
 */
package app.domain

data class CallMethod(
    val type: String,
    val name: String,
    val phone: String,
    val description: String,
    val confirmation: String,
    val smsText: String
) {
    fun hasConfirmation() = confirmation.isNotBlank()

    /**
     * Swaps every "|" in phone for ";", so "1|2" reads "1;2".
     */
    val sanitizedPhone: String
        get() = phone.replace("|", ";")

}
