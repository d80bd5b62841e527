/*
 * Gson type token for deserializing the analytics start response.
 */
package analytics.api

import com.google.gson.reflect.TypeToken
import com.priravik.analytics.data.models.dto.InitAnalyticsResponseDto

internal class InitAnalyticsResponseTypeToken : TypeToken<InitAnalyticsResponseDto>()
