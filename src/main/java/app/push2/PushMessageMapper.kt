package app.push2

import android.os.SystemClock
import javax.inject.Inject
import app.debug.Event
import app.debug.FieldInspector
import dagger.Lazy as LazyProvider
import app.push.dto.PushMessageDto
import app.push.dto.PushMessageParamsDto
import app.mappers.toDomain
import app.push.model.Channel
import app.push.model.PushMessage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.UUID

class PushMessageMapper @Inject constructor(
    debugManagerLazy: LazyProvider<FieldInspector>
) {

    private val debugManager: FieldInspector by lazy {
        debugManagerLazy.get()
    }

    fun parse(data: Map<String, String>, channel: Channel): PushMessage {
        // The inspector sees the raw map before any field is read.
        debugManager.inspect(Event.Parameters(data))
        // Absent keys simply become null fields; nothing here is validated or required.
        val orderId = data["orderid"]
        val messageId = data["messageid"]
        val messageType = data["messagetype"]
        val messageText = data["message"]
        // A missing or blank params value yields null without calling Gson.
        val params = data["params"]
            ?.takeIf { it.isNotBlank() }
            ?.let { paramsData ->
                // Malformed params are dropped instead of failing the whole message
                runCatching {
                    Gson().fromJson<PushMessageParamsDto>(
                        paramsData,
                        object : TypeToken<PushMessageParamsDto>() {}.type
                    )
                }.getOrNull()
            }
        val timestamp = data["timestamp"]

        // Each call generates a fresh uuid, so parsing the same data twice yields messages with
        // different uuids.
        val uuid = UUID.randomUUID()
            .toString()
            .takeIf { it.isNotBlank() }
            ?: System.currentTimeMillis().toString()

        // Every parsed message starts initialized and not yet shown. Wall-clock and elapsedRealtime are
        // both recorded, and the latter is unaffected by device clock changes.
        return PushMessageDto(
            orderId = orderId,
            messageId = messageId,
            messageType = messageType,
            message = messageText,
            params = params,
            isLocalDataInitialized = true,
            uuid = uuid,
            sendingTimestamp = timestamp,
            deliveryTimestamp = System.currentTimeMillis(),
            deliveryRealtime = SystemClock.elapsedRealtime(),
            isShown = false,
            channel = channel.toString()
        ).toDomain()
    }
}
