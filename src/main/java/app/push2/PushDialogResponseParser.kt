/*
 * Turns a raw dialog response body into a push message result. It first reads the body as a
 * wrapped base response and takes its dialog. Failing that, it reads the body as a bare message
 * DTO, which is kept only if its message text is not blank. The chosen DTO gets a new session on
 * the Dialogue channel and is mapped to the domain model.
 */
package app.push2

import app.json.GsonHelper
import javax.inject.Inject
import app.network.BaseResponseDto
import app.push.dto.PushMessageDto
import app.mappers.toDomain
import app.mappers.withNewSession
import app.push.model.Channel
import app.push.model.PushMessage
import app.result.Result
import com.google.gson.reflect.TypeToken

internal class PushDialogResponseParser @Inject constructor() {
    fun parse(responseBody: String): app.result.Result<PushMessage> {
        // Any exception from parsing or mapping becomes a failure instead of being thrown.
        return runCatching {
            // A blank body fails at once, before any JSON parsing.
            if (responseBody.isBlank()) return Result.Failure(Exception())

            val baseResponse =
                runCatching {
                    GsonHelper.gson.fromJson<BaseResponseDto>(
                        responseBody,
                        PushMessageTypeToken().type,
                    )
                }.getOrNull()
            // Falls back to reading the body as a bare dialog when no wrapped dialog is present.
            val dialog =
                baseResponse?.dialog
                    ?: runCatching {
                        GsonHelper.gson.fromJson<PushMessageDto>(
                            responseBody,
                            PushDialogTypeToken().type,
                        )
                    }.getOrNull()
                        ?.takeIf { !it.message.isNullOrBlank() }

            return dialog
                ?.withNewSession(channel = Channel.Dialogue)
                ?.toDomain()
                ?.let { Result.Success(it) }
                ?: Result.Failure(Exception())
        }.getOrElse { Result.Failure(Exception()) }
    }

    private class PushMessageTypeToken : TypeToken<BaseResponseDto>()

    private class PushDialogTypeToken : TypeToken<PushMessageDto>()
}
