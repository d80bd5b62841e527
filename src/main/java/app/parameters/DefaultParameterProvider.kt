/*
 * Adds nothing to the base class and exposes the shared key lookup.
 */
package app.parameters

import javax.inject.Provider
import javax.inject.Inject
import source.Source

class DefaultParameterProvider @Inject constructor(
    sources: Provider<Set<Source>>,
) : BaseParameterProvider(sources)
