package controls

/**
 * What the edit-trip screen lets the user touch: the from and to points (enabled, or showing a
 * placeholder while loading) and the details, payment, time and tariff controls.
 */
data class EditTripControls(
    val isFromEnabled: Boolean,
    val isFromLoading: Boolean,
    val isToEnabled: Boolean,
    val isToLoading: Boolean,
    val isDetailsEnabled: Boolean,
    val isPaymentEnabled: Boolean,
    val isTimeEnabled: Boolean,
    val isTariffsEnabled: Boolean
)
