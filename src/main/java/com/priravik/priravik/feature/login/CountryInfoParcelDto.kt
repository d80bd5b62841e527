/*
 * Parcelable holder for a country's code, mcc, name and phone formats, all of them nullable.
 */
package com.priravik.priravik.feature.login

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CountryInfoParcelDto(
    val code: String?,
    val mcc: String?,
    val name: String?,
    val phoneFormats: List<PhoneFormatParcelDto>?
) : Parcelable
