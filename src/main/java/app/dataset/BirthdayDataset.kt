/*
 * Holds a birthday string and whether the user may edit it.
 */
package app.dataset

data class BirthdayDataset(
    val birthday: String,
    val isEditable: Boolean
)
