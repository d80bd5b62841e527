/*
 * Holds a current zoom together with its allowed minimum and maximum.
 */
package app.geo2

data class MapZoom(val zoom: Float, val minZoom: Float, val maxZoom: Float)
