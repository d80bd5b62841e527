package app.analytics

import javax.inject.Inject

/**
 * Handler that sanitizes parameters by removing whitespace and filtering out invalid entries.
 * - Removes whitespace from event name and parameter keys
 * - Filters out parameters with blank keys or values
 * - Trims whitespace from parameter values
 */
class ParamSanitizer @Inject constructor() : EventHandler {

    /**
     * A name made only of whitespace becomes empty here, which makes FilteredAnalytics drop the
     * event.
     */
    override fun transform(name: String, params: Map<String, String>): Pair<String, Map<String, String>> {
        // An empty name passes through untouched, so later handlers and the final check still see
        // it as empty.
        if (name.isEmpty()) return name to params

        // Remove whitespace from name
        val sanitizedName = name.filterNot { it.isWhitespace() }

        // Filter parameters: remove blank keys/values and whitespace from keys, trim values
        val sanitizedParams = params
            .filter { (key, value) ->
                key.isNotBlank() && value.isNotBlank()
            }
            .mapKeys { (key, _) ->
                key.filterNot { it.isWhitespace() }
            }
            .mapValues { (_, value) ->
                value.trim()
            }

        // Keys that differ only by whitespace merge into one key, and the later entry wins. For
        // example, "a b" and "ab" both become "ab".
        return sanitizedName to sanitizedParams
    }
}
