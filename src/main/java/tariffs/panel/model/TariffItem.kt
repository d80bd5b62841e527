package tariffs.panel.model

/**
 * One tariff card of the panel. price is null until the price of the tariff is known, and
 * deliveryTime is null while no delivery time came for it.
 */
data class TariffItem(
    val id: Int,
    val code: String,
    val name: String?,
    val description: String?,
    val price: String?,
    val minPrice: String?,
    val deliveryTime: Int?,
    val selected: Boolean,
    val multiTariffsEnabled: Boolean,
    val tariffInfoEnabled: Boolean
)
