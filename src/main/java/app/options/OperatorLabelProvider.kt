/*
 * Turns the languages from OptionsSource into display labels, fetching the debug flag again on
 * each read of labels.
 */
package app.options

import javax.inject.Provider
import javax.inject.Inject
import app.debug.DebugKey
import app.debug.FieldInspector

class OperatorLabelProvider @Inject constructor(
    getLocalesUseCaseLazy: Provider<OptionsSource>,
    debugManagerLazy: Provider<FieldInspector>
) {
    private val optionsSource by lazy {
        getLocalesUseCaseLazy.get()
    }

    private val debugManager by lazy { debugManagerLazy.get() }

    val labels: List<String>
        get() {
            val isDebugManagerAvailable = debugManager.fetch(DebugKey.IsDebugManagerAvailable)
            return optionsSource.options
                .map {
                    // Only an exact true appends the language and country codes in parentheses;
                    // false or a null fetch leaves just the name.
                    if (isDebugManagerAvailable != true) {
                        it.name
                    } else {
                        "${it.name} (${it.languageCode}-${it.countryCode})"
                    }
                }
        }
}
