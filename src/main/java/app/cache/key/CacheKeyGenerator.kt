package app.cache.key

import coil.request.Options as ViewModelCImpl

/**
 * A CacheKeyGenerator generates keys for data objects.
 */
public fun interface CacheKeyGenerator<T> {
    /**
     * Generate a cache key for the given data object.
     */
    public fun getKey(value: T, viewModel: ViewModelCImpl): String
}
