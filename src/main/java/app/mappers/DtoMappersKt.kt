package app.mappers

import app.push.dto.CustomHeaderDto
import app.push.dto.DialogButtonDto
import app.push.dto.HtmlContentDto
import app.push.dto.PushMessageDto
import app.push.dto.PushMessageParamsDto
import app.push.model.PushMessage
import app.push.model.PushMessageParams

fun PushMessage.toDto() = PushMessageDto(
    orderId = title,
    messageId = subtitle,
    messageType = appId,
    message = message,
    params = params?.let { domain ->
        PushMessageParamsDto(
            showType = when (domain.showType) {
                is PushMessageParams.ShowType.Toast -> 1
                is PushMessageParams.ShowType.Snack -> 2
                is PushMessageParams.ShowType.HeadsUp -> 3
                is PushMessageParams.ShowType.Popup -> 4
                is PushMessageParams.ShowType.BottomSheet -> 5
                else -> 0
            },
            showCount = domain.showCount,
            dialogButtons = domain.dialogButtons?.map {
                // outside is derived rather than copied: it is 0 only when isNotOutside() returns
                // true and 1 otherwise, so a null button entry yields 1.
                DialogButtonDto(
                    key = it?.key,
                    value = it?.value,
                    type = it?.type,
                    url = it?.url,
                    outside = if (it?.isNotOutside() == true) 0 else 1
                )
            },
            ttl = domain.ttl,
            dr = domain.dr,
            data = domain.data,
            header = domain.header,
            hosts = domain.hosts,
            allowedStatuses = domain.allowedStatuses,
            customHeader = domain.customHeader?.let { header ->
                CustomHeaderDto(
                    imgUrl = header.imgUrl,
                    icoUrl = header.icoUrl,
                    bgColor = header.bgColor,
                    text = header.text
                )
            },
            htmlContent = domain.htmlContent?.let {
                HtmlContentDto(
                    content = it.content,
                    source = it.source
                )
            },
            inbox = domain.inbox
        )
    },
    isLocalDataInitialized = read,
    uuid = uuid,
    sendingTimestamp = sendingTimestamp,
    deliveryTimestamp = receivedAt,
    deliveryRealtime = elapsedRealtime,
    isShown = silent,
    channel = channel.toString()
)
