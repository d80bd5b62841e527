package com.priravik.feature.push.google

import com.google.firebase.messaging.RemoteMessage
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.push.model.Channel
import app.push.model.PushToken
import app.push2.GetPushTokenSourceUseCase
import app.push2.PushChannelRegistry
import app.push2.PushEventHandler
import app.push2.PushMessageMapper

class PushService : BasePushService() {

    @Inject lateinit var savePushTokenUseCase: PushChannelRegistry
    @Inject lateinit var getPushTokenSourceUseCase: GetPushTokenSourceUseCase
    @Inject lateinit var createPushMessageUseCase: PushMessageMapper
    @Inject lateinit var savePushMessageUseCase: PushEventHandler
    @Inject lateinit var scope: CoroutineScope

    /**
     * Maps the data payload of the received message to a push message and saves it.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        // Parsing and saving run in the injected scope, so this callback does not wait for them.
        scope.launch { savePushMessageUseCase.save(createPushMessageUseCase.parse(message.data, Channel.Push)) }
    }

    /**
     * Saves the new token together with the current token source as the default token.
     */
    override fun onNewToken(token: String) {
        // Every new token is saved as the default, with the token source read in the same
        // coroutine.
        scope.launch { savePushTokenUseCase.save(PushToken(token, source = getPushTokenSourceUseCase.getToken().orEmpty(), isNew = true)) }
    }
}
