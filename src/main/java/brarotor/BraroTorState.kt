/*
 * Screen state: a loading flag and the rows to show, empty by default.
 */
package brarotor

data class BraroTorState(
    val isLoading: Boolean = false,
    val addresses: List<BraroTorItem> = emptyList(),
)
