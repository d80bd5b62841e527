/*
 * Adds user-derived query parameters to each outgoing Request2, building them fresh on every call
 * from the debug-adjusted user.
 */
package app.network6

import app.analytics.api.DataLoader
import javax.inject.Inject
import app.language.Request2
import app.user.DebugUserProvider
import app.user.UserParamsBuilder

class RequestParamsInjector @Inject constructor(
    private val getUserUseCase: DebugUserProvider,
    private val getUserParamsUseCase: UserParamsBuilder
): DataLoader {

    override suspend fun load(request: Request2): Request2 {
        val commonParams = getUserParamsUseCase.buildParams(getUserUseCase.applyDebugOverrides())
        return request.copy(queryParams = buildMap {
            putAll(request.queryParams)
            commonParams.forEach { entry ->
                if (!containsKey(entry.key)) {
                    put(entry.key, entry.value)
                }
            }
        })
    }
}
