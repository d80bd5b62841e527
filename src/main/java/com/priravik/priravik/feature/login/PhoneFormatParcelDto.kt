package com.priravik.priravik.feature.login

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelable phone format for passing in a Bundle, with every field nullable.
 */
@Parcelize
data class PhoneFormatParcelDto(
    val masks: List<String>?,
    val prefix: String?,
    val type: String?,
    val regExp: String?,
    val regExpReplace: String?
) : Parcelable
