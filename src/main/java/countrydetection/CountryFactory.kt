package countrydetection

import app.geo.CountryInfo

/**
 * Picks the country a phone number belongs to.
 *
 * A non-blank phone narrows the list to the countries whose longest format prefix starts it; a
 * blank phone leaves every country in play. Among those, the one with the preferred code wins,
 * then the one whose mcc is the device's, then the one with the default country code. A phone
 * that matched falls back to its first country; a blank phone with no hint gives null.
 */
object CountryFactory {

    fun findCountry(
        phone: String,
        operators: List<CountryInfo>,
        serviceId: String?,
        country: String?,
        phoneOperatorCode: String?
    ): CountryInfo? {
        val candidates = if (phone.isBlank()) {
            operators
        } else {
            val matches = operators.mapNotNull { info ->
                info.phoneFormats
                    .mapNotNull { it.prefix }
                    .filter { it.isNotEmpty() && phone.startsWith(it) }
                    .maxOfOrNull { it.length }
                    ?.let { info to it }
            }
            val longest = matches.maxOfOrNull { it.second } ?: return null
            matches.filter { it.second == longest }.map { it.first }
        }

        return candidates.firstOrNull { phoneOperatorCode != null && it.code == phoneOperatorCode }
            ?: candidates.firstOrNull { !serviceId.isNullOrEmpty() && it.mcc == serviceId }
            ?: candidates.firstOrNull { !country.isNullOrEmpty() && it.code.equals(country, ignoreCase = true) }
            ?: if (phone.isBlank()) null else candidates.firstOrNull()
    }
}
