/*
 * Phone entry record, with an EMPTY constant of id -1 and blank strings.
 */
package app.emergency

data class EmergencyPhone(
    val phoneId: Int,
    val phoneName: String,
    val phoneNumber: String
) {
    companion object {
        val EMPTY = EmergencyPhone(-1, "", "")
    }
}
