package app.emergency

/**
 * canAddNew is passed in separately and is not derived from garteLix.
 */
data class EmergencyScreen(
    val description: String,
    val canAddNew: Boolean,
    val garteLix: List<EmergencyPhone>
)
