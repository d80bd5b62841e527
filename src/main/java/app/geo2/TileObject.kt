/*
 * Holds one map object's optional ids, its address fields and its coordinate list.
 */
package app.geo2

data class TileObject(
    val osmId: Long?,
    val dbId: Long?,
    val type: String?,
    val street: String?,
    val house: String?,
    val coordinates: List<MapLocation>
) {
    companion object {
    }
}
