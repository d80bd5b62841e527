/*
 * Groups the three name parts plus a flag for having no patronymic.
 */
package app.dataset

import com.priravik.priravik.struct.FieldState

data class FioDataset(
    val surname: FieldState,
    val name: FieldState,
    val patronymic: FieldState,
    val withoutPatronymic: Boolean
)
