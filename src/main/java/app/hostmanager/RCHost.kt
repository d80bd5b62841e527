package app.hostmanager

/**
 * Every field defaults to null, so an entry may carry no hosts.
 */
internal data class RCHost(
    @T4.c_2("hosts")
    val hosts: List<String>? = null,
    @T4.c_2("id_base")
    val idBase: Int? = null,
    @T4.c_2("locale")
    val locale: String? = null
)
