package app.parameters

import javax.inject.Provider
import javax.inject.Inject
import config.value.valueOrEmpty
import source.Source

class StringParameterProvider @Inject constructor(
    sources: Provider<Set<Source>>,
) : BaseParameterProvider(sources) {

    /**
     * Never null: a missing key yields the valueOrEmpty fallback.
     */
    fun getString(key: String): String =
        lookup(key).valueOrEmpty()

    /**
     * The parameter's text read as T; null when T is not a text type.
     */
    inline fun <reified T> getValue(key: String): T? = getString(key) as? T
}
