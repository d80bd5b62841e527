/*
 * Enumerates two map feature kinds: Building and BrariTixAndPoi.
 */
package app.geo2

enum class MapFeatureType {
    Building, BrariTixAndPoi
}
