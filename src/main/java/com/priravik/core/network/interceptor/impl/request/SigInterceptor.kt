/*
 * Request step that adds a "sig" query parameter. The value is computed by a native method over
 * all existing query parameters, joined as key=value pairs with "&".
 */
package com.priravik.core.network.interceptor.impl.request

import android.content.Context
import javax.inject.Inject
import app.analytics.api.DataLoader
import app.language.Request2

class SigInterceptor @Inject constructor(private val context: Context): DataLoader {
    override fun priority(): Int {
        return -1
    }

    override suspend fun load(request: Request2): Request2 {
        val paramsWithSig = request.queryParams
            .toMutableMap()
            .apply {
                val paramsString =
                    entries.joinToString(separator = "&") { (key, value) -> "$key=$value" }
                // If the native call throws, no sig entry is set and the request keeps its
                // original parameters.
                computeSignature(context, paramsString)?.let { sig -> set("sig", sig) }
            }
        return request.copy(queryParams = paramsWithSig)
    }

    private fun computeSignature(context: Context, value: String): String? {
        return kotlin.runCatching { getSignature(context, value) }.getOrNull()
    }

    /**
     * Implemented in native code through JNI.
     */
    private external fun getSignature(context: Context, inputParams: String?): String
}
