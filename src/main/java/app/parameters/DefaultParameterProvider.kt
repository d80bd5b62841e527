package app.parameters

import di.Provider
import source.Source

/**
 * Adds nothing to the base class and exposes only the raw lookup.
 */
class DefaultParameterProvider(
    sources: Provider<Set<Source>>,
) : BaseParameterProvider(sources)
