package app.mappers

import android.os.SystemClock
import app.push.dto.PushMessageDto
import app.push.model.Channel
import app.push.model.CustomHeader
import app.push.model.DialogButton
import app.push.model.HtmlContent
import app.push.model.PushMessage
import app.push.model.PushMessageParams
import java.util.UUID

/**
 * Если сессия ещё не задана - создаём новую сессию и задаем входящий канал.
 *
 * @param channel Канал, которым получили сообщение
 */
fun PushMessageDto.withNewSession(channel: Channel): PushMessageDto {
    // An already stamped DTO is returned unchanged, so calling this again keeps the first uuid,
    // delivery times and channel.
    if (isLocalDataInitialized == true) return this

    // deliveryTimestamp is wall-clock milliseconds, while deliveryRealtime is the monotonic time
    // since boot, which does not move when the user changes the clock; isShown is reset to false.
    return copy(
        isLocalDataInitialized = true,
        uuid = UUID.randomUUID().toString().takeIf { it.isNotBlank() } ?: System.currentTimeMillis().toString(),
        deliveryTimestamp = System.currentTimeMillis(),
        deliveryRealtime = SystemClock.elapsedRealtime(),
        isShown = false,
        channel = channel.toString()
    )
}

/**
 * Преобразует как есть.
 */
fun PushMessageDto.toDomain() = PushMessage(
    title = orderId,
    subtitle = messageId,
    appId = messageType,
    message = message ?: "",
    params = params?.let { dto ->
        PushMessageParams(
            showType = when (dto.showType) {
                // Codes 1 to 5 select specific show types. Any other value falls back to Dialog.
                1 -> PushMessageParams.ShowType.Toast
                2 -> PushMessageParams.ShowType.Snack
                3 -> PushMessageParams.ShowType.HeadsUp
                4 -> PushMessageParams.ShowType.Popup
                5 -> PushMessageParams.ShowType.BottomSheet
                else -> PushMessageParams.ShowType.Dialog
            },
            showCount = dto.showCount,
            dialogButtons = dto.dialogButtons?.map {
                // outside is copied as is, unlike toDto, which derives it from isNotOutside().
                DialogButton(
                    key = it?.key,
                    value = it?.value,
                    type = it?.type,
                    url = it?.url,
                    outside = it?.outside
                )
            },
            ttl = dto.ttl ?: 0,
            dr = dto.dr ?: 0,
            data = dto.data,
            header = dto.header,
            hosts = dto.hosts,
            allowedStatuses = dto.allowedStatuses,
            customHeader = dto.customHeader?.let { header ->
                CustomHeader(
                    imgUrl = header.imgUrl,
                    icoUrl = header.icoUrl,
                    bgColor = header.bgColor,
                    text = header.text
                )
            },
            htmlContent = dto.htmlContent?.let {
                HtmlContent(
                    content = it.content,
                    source = it.source
                )
            },
            inbox = dto.inbox
        )
    },
    read = isLocalDataInitialized == true,
    uuid = uuid ?: "",
    sendingTimestamp = sendingTimestamp ?: "",
    receivedAt = deliveryTimestamp ?: 0,
    elapsedRealtime = deliveryRealtime ?: 0,
    silent = isShown == true,
    channel = runCatching {
        // A null or unrecognised channel name makes valueOf throw, and runCatching turns that into
        // Channel.Unknown.
        Channel.valueOf(channel ?: "")
    }.getOrDefault(Channel.Unknown)
)
