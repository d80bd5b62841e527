package com.priravik.priravik.struct

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One profile name field as a form shows it: its text, whether it must be filled (strictly, or
 * may be skipped), may be changed, is shown, holds a valid value, and the error to show under it.
 */
@Parcelize
data class FieldState(
    val value: String? = null,
    val required: Boolean = false,
    val strict: Boolean = false,
    val editable: Boolean = true,
    val visible: Boolean = true,
    val valid: Boolean = true,
    val error: String? = null,
) : Parcelable {

    val text: String? get() = value

    val isRequired: Boolean get() = required

    val isEditable: Boolean get() = editable

    val isVisible: Boolean get() = visible
}
