/*
 * Public analytics interface for logging events, querying session data and adding session
 * parameters.
 */
package analytics.impl

import com.priravik.analytics.data.models.DataRequest
import com.priravik.analytics.data.models.DataResponse
import com.priravik.analytics.data.models.SessionParam

interface PriravikAnalytics {

    fun logEvent(name: String, params: Map<String, String> = emptyMap())

    suspend fun getData(request: DataRequest): DataResponse

    fun addSessionParam(value: SessionParam)
}
