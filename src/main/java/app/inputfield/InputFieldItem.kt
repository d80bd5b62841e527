/*
 * Holds one input field's shown state: its code, flags, hint, value and error text.
 */
package app.inputfield

import profile.RequiredProfileFieldUI.FieldCode

data class InputFieldItem(
    val type: FieldCode,
    val isImportant: Boolean,
    val isEditable: Boolean,
    val wasEdited: Boolean,
    val hint: String,
    val value: String,
    val errorText: String
)
