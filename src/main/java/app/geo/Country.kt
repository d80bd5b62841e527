/*
 * Groups a country's codes, locale, currency, its cities and a CountryInfo record.
 */
package app.geo

data class Country(
    val mcc: String,
    val countryCode: String,
    val name: String,
    val locale: String,
    val cities: List<City>,
    val id: Int,
    val currencyCode: String,
    val info: CountryInfo
)
