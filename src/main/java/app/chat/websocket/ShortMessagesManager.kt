/*
 * Periodically refreshes short chat messages at an interval taken from chat settings. start clears
 * earlier work and observes the settings flow. Each non-default settings emission replaces the
 * polling loop with one using the new period, and stop cancels both the observer and the loop.
 */
package app.chat.websocket

import app.logging.logErrorWithThrowable
import javax.inject.Inject
import app.chat.model.isDefault
import chat.GetChatSettingsUseCase
import chat.UpdateShortChatMessagesUseCase

import kotlinx.coroutines.CoroutineScope

import kotlin.coroutines.CoroutineContext
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ShortMessagesManager @Inject constructor(
    private val getChatSettingsUseCase: GetChatSettingsUseCase,
    private val updateShortChatMessagesUseCase: UpdateShortChatMessagesUseCase,
) : CoroutineScope {
    override val coroutineContext: CoroutineContext =
        SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, e -> logErrorWithThrowable(this, e) }

    private var shortMessagesJob: Job? = null

    /**
     * Cancelling children first means repeated start calls leave a single settings observer.
     */
    fun start() {
        coroutineContext.cancelChildren()
        observeChatSettings()
    }

    fun stop() {
        // cancelChildren leaves the SupervisorJob active, so start can run again later.
        coroutineContext.cancelChildren()
    }

    private fun observeChatSettings() {
        getChatSettingsUseCase.getSettings().onEach { settings ->
            if (!settings.isDefault()) {
                startObservingShortMessages(settings.requestPeriodSeconds)
            }
        }.launchIn(this)
    }

    private fun startObservingShortMessages(requestPeriod: Int) {
        // Cancelling the previous job keeps one polling loop at a time.
        shortMessagesJob?.cancel()
        shortMessagesJob = launch {
            while (isActive) {
                // The first update runs at once, then once per period: with 30, updates come at 0,
                // 30 and 60 seconds.
                updateShortChatMessagesUseCase.updateShortMessages()
                delay(requestPeriod.toDuration(DurationUnit.SECONDS))
            }
        }
    }
}
