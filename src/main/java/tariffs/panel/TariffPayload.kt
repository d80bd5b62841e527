package tariffs.panel

/**
 * The parts of a tariff card that TariffDiffCallback reports as changed, so the adapter rebinds
 * only them.
 */
sealed class TariffPayload {
    data class PriceChanged(val price: String?, val minPrice: String?) : TariffPayload()

    data class SelectionChanged(val selected: Boolean, val checkBoxVisible: Boolean) : TariffPayload()

    data class DeliveryTimeChanged(val deliveryTime: Int?) : TariffPayload()
}
