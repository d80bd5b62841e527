/*
 * Current and target city ids and datacenter GUIDs, each defaulting to null.
 */
package app.hostmanager

data class HostsOptions(
    val currentCityId: Int? = null,
    val currentCityDatacenterGuid: String? = null,
    val targetCityId: Int? = null,
    val targetCityDatacenterGuid: String? = null,
)
