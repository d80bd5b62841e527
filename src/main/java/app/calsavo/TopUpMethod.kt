/*
 * Holds a top-up method with its code, name and type list, deriving a TopUpType from rawCode by
 * case-insensitive lookup and falling back to unknownType for anything unlisted.
 */
package app.calsavo

/** Data model for Calsavo top up method. */
data class TopUpMethod(
    val rawCode: String,
    val name: String,
    val types: List<CalsavoTopUpMethod>
) {
    /**
     * Parsed from rawCode on every access; e.g. rawCode "ATM" lowercases to "atm" and yields
     * atmType.
     */
    val type: TopUpType
        get() = TopUpType.parse(rawCode)

    /**
     * Prints the label CalsavoTopUpMethod and omits the derived type.
     */
    override fun toString() = "CalsavoTopUpMethod(rawCode=$rawCode, name=$name, types=$types)"

    /**
     * Each case overrides toString with a display label; a label parses back only where its
     * lowercased form matches a key, so "WarungCalsavo" yields unknownType.
     */
    sealed interface TopUpType {
        data object minimartType : TopUpType {
            override fun toString() = "Minimart"
        }

        data object internetBankingType : TopUpType {
            override fun toString() = "InternetBanking"
        }

        data object smsBankingType : TopUpType {
            override fun toString() = "SmsBanking"
        }

        data object atmType : TopUpType {
            override fun toString() = "ATM"
        }

        data object mobileBankingType : TopUpType {
            override fun toString() = "MobileBanking"
        }

        data object warungCalsavoType : TopUpType {
            override fun toString() = "WarungCalsavo"
        }

        data object unknownType : TopUpType {
            override fun toString() = "Unknown"
        }

        companion object TopUpTypeParser {
            fun parse(type: String?): TopUpType {
                // Keys have no separators, so "Internet_Banking" or "sms banking" also fall to
                // unknownType, and null does too.
                return when (type?.lowercase()) {
                    "minimart" -> minimartType
                    "internetbanking" -> internetBankingType
                    "smsbanking" -> smsBankingType
                    "atm" -> atmType
                    "mobilebanking" -> mobileBankingType
                    "warungkaspro" -> warungCalsavoType
                    else -> unknownType
                }
            }
        }
    }
}
