/*
 * Describes one upload-file field: its code, its visibility, edit and fill flags, and its
 * displayed texts.
 */
package app.dataset

import app.profile2.MandatoryProfileFieldInfo

data class UploadFileDataset(
    val code: MandatoryProfileFieldInfo.Field.FieldCode,
    val isVisible: Boolean,
    val isEditable: Boolean,
    val isFilled: Boolean,
    val fieldName: String,
    val title: String,
    val subtitle: String
)
