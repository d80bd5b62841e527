/*
 * Pairs a country's code, mcc and name with its phone formats.
 */
package app.geo

import app.phoneformat.PhoneFormatDto

data class CountryInfo(
    val code: String,
    val mcc: String,
    val name: String,
    val phoneFormats: List<PhoneFormatDto>
)
