/*
 * Holds an account's fields and derives its promotion status from the raw promotion string,
 * mapping known values case-insensitively onto a closed set of status objects, with Unknown as the
 * fallback.
 */
package app.calsavo

/** Data model for Calsavo Account. */
data class CalsavoAccount(
    val id: String,
    val isPremium: Boolean,
    val isActive: Boolean,
    val saldo: String,
    val accountVersionText: String,
    val accountStatusText: String?,
    val rawPromotion: String
) {
    /**
     * Re-parsed on every access rather than stored; e.g. rawPromotion "upgrade" gives
     * UpgradePromotionStatus.
     */
    val promotionStatus: PromotionStatus get() = PromotionStatus.parse(rawPromotion)

    /**
     * The toString labels are display text, not parse input: "UpgradingFailed" parses to Unknown,
     * since parse expects UPGRADING_FAILED.
     */
    sealed interface PromotionStatus {
        data object RegisterPromotionStatus : PromotionStatus {
            override fun toString() = "Register"
        }

        data object UpgradePromotionStatus : PromotionStatus {
            override fun toString() = "Upgrade"
        }

        data object UpgradingPromotionStatus : PromotionStatus {
            override fun toString() = "Upgrading"
        }

        data object UpgradingFailedPromotionStatus : PromotionStatus {
            override fun toString() = "UpgradingFailed"
        }

        data object UnknownPromotionStatus : PromotionStatus {
            override fun toString() = "Unknown"
        }

        /**
         * Parser for [PromotionStatus].
         */
        companion object PromotionStatusParser {
            /**
             * Parse [PromotionStatus] string into [PromotionStatus].
             *
             * @param promotionStatus The [PromotionStatus] string to be parsed.
             * @return The [PromotionStatus] value.
             */
            fun parse(promotionStatus: String?): PromotionStatus {
                // Uppercasing makes matching case-insensitive; a null input makes the safe call
                // null, so it falls to UnknownPromotionStatus, as does any unlisted string.
                return when (promotionStatus?.uppercase()) {
                    "REGISTER" -> RegisterPromotionStatus
                    "UPGRADE" -> UpgradePromotionStatus
                    "UPGRADING" -> UpgradingPromotionStatus
                    "UPGRADING_FAILED" -> UpgradingFailedPromotionStatus
                    else -> UnknownPromotionStatus
                }
            }
        }
    }
}
