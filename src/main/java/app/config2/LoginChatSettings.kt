/*
 * Holds an optional chat service address, chat WebSocket address and chat mode string, read from
 * JSON.
 */
package app.config2

import com.google.gson.annotations.SerializedName

data class LoginChatSettings(
    @SerializedName("ChatService") val chatServiceUrl: String? = null,
    @SerializedName("ChatWebSocketService") val chatWebSocketServiceUrl: String? = null,
    @SerializedName("ChatMode") val chatMode: String? = null
)
