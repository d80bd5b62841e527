/*
 * Gson model of a country that nests its cities as CityDto entries and optional extra details as
 * CountryInfoDto.
 */
package geodata

import com.google.gson.annotations.SerializedName

/**
 * info has no SerializedName, so Gson reads it under the field's own name, "info", with default
 * naming.
 */
data class CountryDto(
    @SerializedName("MCC")
    val mcc: String? = null,
    @SerializedName("CountryCode")
    val countryCode: String? = null,
    @SerializedName("Name")
    val name: String? = null,
    @SerializedName("Locale")
    val locale: String? = null,
    @SerializedName("Cities")
    val cities: List<CityDto>? = null,
    @SerializedName("ID")
    val id: Int? = null,
    @SerializedName("CurrencyCode")
    val currencyCode: String? = null,
    val info: CountryInfoDto? = null
)
