package app.analytics

import com.google.gson.Gson

/**
 * Handler that excludes specific parameters from tracking for whitelisted events
 * and additionally attaches the remaining parameters as JSON under "parameters".
 * Only applies to "bOrder" and "DEVICE_INFO" events.
 */
class ExcludeParamsHandler(
    private val excludeParams: List<String> = emptyList(),
) : EventHandler {

    private val gson = Gson()

    /**
     * This is an exact, case-sensitive match. All other events pass through unchanged.
     */
    private fun shouldIncludeParams(name: String): Boolean =
        name == "bOrder" || name == "DEVICE_INFO"

    override fun transform(name: String, params: Map<String, String>): Pair<String, Map<String, String>> {
        if (name.isEmpty()) return name to params

        if (shouldIncludeParams(name)) {
            val filteredParams = params
                .filterKeys { it.isNotEmpty() && it !in excludeParams }
                .filterValues { it.isNotEmpty() }
            // If serialization fails, the "parameters" entry is left out and the event still goes
            // through.
            val json = runCatching { gson.toJson(filteredParams) }.getOrDefault("")
            // The right-hand map wins in plus, so an incoming "parameters" key is replaced by the
            // JSON.
            return name to (filteredParams + (if (json.isNotEmpty()) mapOf("parameters" to json) else emptyMap()))
        }

        return name to params
    }
}
