package app.dataset

/**
 * Описание поля Email.
 */
data class EmailDataset(
    val email: String,
    val isEmailSubscriptionEnabled: Boolean,
    val initialErrorText: String = "",
    val openField: Boolean = false,
    val isEditable: Boolean
)
