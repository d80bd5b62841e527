package app.emergency

data class EmergencyPhone(
    val id: Int,
    val name: String,
    val phone: String
) {
    companion object {
        /**
         * Placeholder value with id -1 and a blank name and phone.
         */
        val EMPTY = EmergencyPhone(-1, "", "")
    }
}
