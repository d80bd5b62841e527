package app.parameters

import javax.inject.Provider
import source.Source

/**
 * Adds nothing to the base class and exposes only the raw lookup.
 */
class ExtraParameterProvider(
    sources: Provider<Set<Source>>,
) : BaseParameterProvider(sources)
