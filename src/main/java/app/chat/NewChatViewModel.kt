/*
 * Drives a trip chat screen by keeping one ChatState flow and a stream of one-shot ChatEffect
 * values, both fed by lifecycle callbacks and UI events. On start, the chat settings choose
 * between two paths. With default or missing settings, a polling loop on the older interactor
 * replaces the message list on each pass. Otherwise the newer use cases do a first fetch and then
 * run separate jobs for the merged message bubbles, short messages, driver typing, local typing
 * broadcasts and a timed refresh. Each job is kept in a field so a restart can cancel the old one
 * first, and onStop cancels them all.
 */
package app.chat

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import android.content.Context
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat.model.ChatSettings
import app.chat.model.isDefault
import app.chat.websocket.ChatEventType
import app.chat.websocket.ChatWebSocketManager
import app.chat.websocket.MessageData
import app.debug.FieldInspector
import app.debug.DebugKey
import app.res.StringIds
import app.result.Result
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import message.mapper.toDomainBubble
import message.mapper.toDomainMessage
import app.chat.ui.BubbleType
import app.chat.ui.Direction
import java.util.concurrent.TimeUnit
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Also serves as a lifecycle observer, so onStart and onStop must be delivered by a registered
 * owner for any loading or polling to happen.
 */
@SuppressWarnings("TooManyFunctions")
class NewChatViewModel @AssistedInject constructor(
    private val context: Context,
    private val newDependencies: ChatUseCases,
    private val oldDependencies: ChatInteractor,
    private val chatAnalytics: ChatScreenListener,
    private val debugManager: FieldInspector,
    private val stringManager: StringManager,
    private val webSocketManager: ChatWebSocketManager,
    @Assisted private val arguments: Bundle?,
) : ViewModel(), DefaultLifecycleObserver {

    private var periodicUpdateJob: Job? = null
    private var typingJob: Job? = null
    private var typingInputJob: Job? = null
    private var shortMessagesJob: Job? = null
    private var combinedMessagesJob: Job? = null
    /**
     * Counts consecutive failed polls on the older path; a success resets it, and so does the
     * polling job's completion.
     */
    private var failedPollCount: Int = 0
    private var cancellationJob: Job? = null

    /**
     * The arguments bundle is a constructor property, so the helper functions called here already
     * see it; isLoading starts true until the first fetch or poll settles.
     */
    private val _state = MutableStateFlow(
        ChatState(
            isCallAllowed = isCallAllowed(),
            driverName = arguments?.getString("DRIVER_NAME_ARG"),
            driverPhotoUrl = getDriverPhotoUrl(),
            isLoading = true,
        ),
    )
    val stateFlow = _state.asStateFlow()

    /**
     * Has no replay or buffer, so emit suspends until current collectors take the effect, and an
     * effect emitted while nothing collects is lost.
     */
    private val _effects = MutableSharedFlow<ChatEffect>()
    val effectsFlow = _effects.asSharedFlow()

    /**
     * Each typing event restarts the timer by cancelling the previous job, so the indicator stays
     * on for a full period after the last event. With a 5 s period and events at 0 s and 3 s, it
     * turns off at 8 s.
     */
    private fun startCancellationTypingAnimation(snackDuration: Duration) {
        cancellationJob?.cancel()
        cancellationJob = viewModelScope.launch {
            _state.update {
                it.copy(
                    isDriverTyping = true,
                )
            }
            delay(
                snackDuration,
            )
            _state.update {
                it.copy(
                    isDriverTyping = false,
                )
            }
        }
    }

    /**
     * Runs one refresh, then reads a single snapshot of the stored messages with first(). All on
     * an empty list is true, so no messages at all also triggers the greeting. Loading leaves
     * isLoading unchanged.
     */
    private suspend fun fetchNewMessages() {
        when (newDependencies.getUpdateChatMessagesUseCase.updateChatMessages(getTripId())) {
            Result.Loading -> Unit
            is Result.Success -> {
                _state.update {
                    it.copy(
                        isLoading = false,
                    )
                }
                val messages = newDependencies.getChatMessagesUseCase.observe(
                    getTripId(),
                ).first()
                if (messages.all { it.isIncoming }) {
                    _effects.emit(ChatEffect.ShowGreetings)
                }
                val lastMessage = messages.lastOrNull()
                if (lastMessage != null) {
                    newDependencies.getMarkAsReadUseCase(getTripId(), lastMessage.id)
                }
            }

            is Result.Failure -> _state.update {
                it.copy(
                    isLoading = false,
                )
            }
        }
    }

    private fun getDriverPhotoUrl() = arguments?.getString("DRIVER_PHOTO_URL_ARG")

    /**
     * Only a null bundle gives -1L, which onStart treats as having no trip. A bundle without the
     * key gives Bundle's default of 0.
     */
    private fun getTripId() = arguments?.getLong("TRIP_ID_ARG") ?: -1L

    /**
     * Missing or default settings select the polling path. Any other settings start the newer
     * path, where the first fetch runs before the observers are launched.
     */
    private suspend fun handleChatSettings(settings: ChatSettings?) {
        if (settings == null || settings.isDefault()) {
            oldSchedulePeriodicMessageUpdate(tripId = getTripId())
        } else {
            // Removes the notification posted under the trip id, truncated to Int.
            NotificationManagerCompat.from(context).cancel(getTripId().toInt())
            fetchNewMessages()
            combinedMessagesJob?.cancel()
            combinedMessagesJob = observeCombinedMessages()
            observeShortMessages()
            observeTypingEvents(settings = settings)
            observeTypingInput(settings = settings)
            newSchedulePeriodicMessageUpdate(settings = settings)
        }
    }

    private fun isCallAllowed(): Boolean = arguments?.getBoolean("IS_CALL_ALLOWED_ARG", false) == true

    /**
     * Waits before each refresh, so the first timed refresh comes one full period after start. The
     * refresh result is not inspected.
     */
    private fun newSchedulePeriodicMessageUpdate(settings: ChatSettings) {
        periodicUpdateJob?.cancel()
        periodicUpdateJob = viewModelScope.launch {
            while (isActive) {
                val delayTime = settings.requestPeriodForActiveChatSeconds.seconds
                delay(delayTime)
                newDependencies.getUpdateChatMessagesUseCase.updateChatMessages(getTripId())
            }
        }
    }

    /**
     * Marks sending before the coroutine starts, so the UI reacts at once; the send path is chosen
     * from the current settings, as in onStart.
     */
    private fun sendMessage(text: String) {
        _state.update { it.copy(isSendingMessage = true) }
        viewModelScope.launch {
            val settings = newDependencies.getChatSettingsUseCase.observe().firstOrNull()
            if (settings != null && !settings.isDefault()) {
                newSendMessage(text)
            } else {
                oldSendMessage(text)
            }
        }
    }

    /**
     * Success triggers a refresh before the input is cleared. Loading returns early and leaves
     * isSendingMessage true.
     */
    private suspend fun newSendMessage(text: String) {
        when (val result = newDependencies.getSendMessageUseCase(getTripId(), text)) {
            Result.Loading -> return
            is Result.Success -> newDependencies.getUpdateChatMessagesUseCase.updateChatMessages(getTripId())
            is Result.Failure -> {
                _state.update { it.copy(isSendingMessage = false) }
                // A blank exception message falls back to the resolved generic error string. A
                // string result of any other kind yields an empty message.
                val errorMessage = result.exception?.message?.takeUnless { it.isBlank() }
                    ?: when (val r = stringManager.resolve(
                        StringRequest.ResourceId(StringIds.genericError),
                    )) {
                        is StringResult.Resource -> r.value
                        is StringResult.Remote -> r.value.toString()
                        else -> ""
                    }
                _effects.emit(ChatEffect.ShowSnack(message = errorMessage))
                return
            }
        }
        _state.update { it.copy(isSendingMessage = false) }
        _effects.emit(ChatEffect.ClearMessageInput)
    }

    @Suppress("UnusedPrivateProperty")
    private fun observeCombinedMessages() =
        viewModelScope.launch {
            val neededMessages = newDependencies.getChatMessagesUseCase.observe(getTripId())
            val lastTime = newDependencies.getLastReadMessageIdUseCase.observe(getTripId())
            // Recomputes all bubbles whenever either the messages or the last-read id changes, and
            // collectLatest drops a stale pass.
            combine(neededMessages, lastTime) { messages, time ->
                messages.mapIndexed { i, current ->
                    val left = messages.getOrNull(i - 1)?.isIncoming
                    val right = messages.getOrNull(i + 1)?.isIncoming
                    val type = when {
                        // Bubble type follows direction runs. For incoming, incoming, outgoing:
                        // the first is FIRST (no left neighbour, same as the right), the second
                        // LAST (same as the left, differs from the right), the third SINGLE.
                        current.isIncoming == left && current.isIncoming == right -> BubbleType.MIDDLE
                        current.isIncoming != left && current.isIncoming != right -> BubbleType.SINGLE
                        current.isIncoming != left -> BubbleType.FIRST
                        else -> BubbleType.LAST
                    }
                    current.toDomainBubble(type, time)
                }
            }.collectLatest { bubbles ->
                val newMessagesCount = bubbles.count { it.isNew && it.direction == Direction.INCOMING }
                _state.update {
                    it.copy(
                        messages = bubbles,
                        countOfNewMessages = newMessagesCount,
                        isLoading = false,
                    )
                }
            }
        }

    private fun observeShortMessages() {
        shortMessagesJob?.cancel()
        shortMessagesJob = viewModelScope.launch {
            // Any non-empty emission triggers a full refresh; a newer emission cancels a refresh
            // still in flight.
            newDependencies.getChatShortMessagesUseCase.observe(getTripId())
                .collectLatest { messages ->
                    if (messages.isNotEmpty()) {
                        newDependencies.getUpdateChatMessagesUseCase.updateChatMessages(getTripId())
                    }
                }
        }
    }

    private fun observeTypingEvents(settings: ChatSettings) {
        typingJob?.cancel()
        // A null event is ignored; any other event shows the indicator for one active-chat request
        // period.
        typingJob = newDependencies.getChatTypingEventUseCase.observe(getTripId())
            .onEach {
                if (it != null) {
                    val delayTime = settings.requestPeriodForActiveChatSeconds.seconds
                    startCancellationTypingAnimation(delayTime)
                }
            }
            .launchIn(viewModelScope)
    }

    private fun observeTypingInput(settings: ChatSettings) {
        typingInputJob?.cancel()
        // Because onEach suspends in delay and the StateFlow conflates, text typed during the wait
        // is seen only as its latest value. This sends at most one typing event per interval, and
        // only for non-blank text.
        typingInputJob = stateFlow.map { it.text }
            .distinctUntilChanged()
            .onEach { text ->
                if (!text.isNullOrBlank()) {
                    webSocketManager.send(
                        ChatEventType.TypingEvent,
                        MessageData(getTripId()),
                    )
                }
                val delayTime = settings.typingEvent.intervalSecondsSendingEvent.seconds
                delay(delayTime)
            }
            .launchIn(viewModelScope)
    }

    /**
     * Polls, waits, and repeats until cancelled. The list is replaced wholesale on each success.
     */
    private fun oldSchedulePeriodicMessageUpdate(tripId: Long) {
        periodicUpdateJob?.cancel()
        periodicUpdateJob = viewModelScope.launch {
            while (isActive) {
                when (val chatMessages = oldDependencies.getChatMessagesUseCase.getMessages(tripId)) {
                    Result.Loading -> Unit
                    is Result.Success -> {
                        failedPollCount = 0
                        val domainMessages =
                            chatMessages.data.map { it.toDomainMessage() }
                        _state.update { it.copy(messages = domainMessages) }
                        // Greetings appear only on the first successful poll that has messages,
                        // while the screen is still loading.
                        if (_state.value.isLoading) {
                            _state.update { it.copy(isLoading = false) }
                            if (chatMessages.data.isNotEmpty()) {
                                _effects.emit(ChatEffect.ShowGreetings)
                            }
                        }
                    }

                    is Result.Failure -> {
                        failedPollCount++
                        if (failedPollCount > MAX_FAILED_POLLS) {
                            _effects.emit(ChatEffect.CloseScreen)
                        }
                    }
                }
                // The debug override, if set, replaces the 10 s fallback; 10 gives a 10000 ms
                // wait.
                val delayTimeSeconds =
                    debugManager.fetch(DebugKey.RefreshPeriodSeconds) ?: FALLBACK_TIMEOUT_SECONDS
                val delayTimeMillis = TimeUnit.SECONDS.toMillis(delayTimeSeconds)
                delay(delayTimeMillis)
            }
        }.also { job ->
            job.invokeOnCompletion {
                // Cancelling this job, through a restart or onStop, also resets the failure count.
                failedPollCount = 0
            }
        }
    }

    private suspend fun oldSendMessage(text: String) {
        val sendMessageResult =
            oldDependencies.getSendMessageUseCase.sendMessage(
                getTripId(),
                text,
            )
        // isSendingMessage stays true only while the result is Loading.
        _state.update {
            it.copy(isSendingMessage = sendMessageResult == Result.Loading)
        }

        when (sendMessageResult) {
            Result.Loading -> Unit
            is Result.Success -> {
                // Restarts polling so the sent message shows up without waiting out the current
                // delay.
                oldSchedulePeriodicMessageUpdate(tripId = getTripId())
                _effects.emit(ChatEffect.ClearMessageInput)
            }

            is Result.Failure -> {
                // Unlike the newer path, any non-null exception message is used, even a blank one.
                val errorMessage = sendMessageResult.exception?.message
                    ?: when (val r = stringManager.resolve(
                        StringRequest.ResourceId(StringIds.genericError),
                    )) {
                        is StringResult.Resource -> r.value
                        is StringResult.Remote -> r.value.toString()
                        else -> ""
                    }
                _effects.emit(ChatEffect.ShowSnack(message = errorMessage))
            }
        }
    }

    @SuppressWarnings("FunctionNaming")
    fun sendEvent(event: ChatEvent) {
        when (event) {
            ChatEvent.CallDriver -> {
                chatAnalytics.onMessageSeen(getTripId())
                viewModelScope.launch {
                    _effects.emit(ChatEffect.ShowCallMethodsPanel)
                }
            }

            is ChatEvent.CopyMessage -> {
                chatAnalytics.onMessageLongClicked(getTripId())
                viewModelScope.launch {
                    _effects.emit(ChatEffect.CopyInClipboard(event.text))
                }
            }

            ChatEvent.InputClick -> {
                chatAnalytics.onMessageReplied(getTripId())
            }

            is ChatEvent.SendMessage -> {
                chatAnalytics.onMessageVisible(getTripId())
                // Sends the text held in state, set by EnterMessage, and ignores blank input.
                val text = _state.value.text
                if (!text.isNullOrBlank()) {
                    sendMessage(text)
                }
            }

            is ChatEvent.EnterMessage -> _state.update { it.copy(text = event.text) }
            is ChatEvent.Scrolled -> viewModelScope.launch {
                // The scrolled-to message id is reported as read for this trip.
                newDependencies.getMarkAsReadUseCase(
                    getTripId(),
                    event.messageId,
                )
            }
        }
    }

    @SuppressWarnings("NestedBlockDepth")
    override fun onStart(owner: LifecycleOwner) {
        viewModelScope.launch {
            // Without a trip id, nothing is loaded and the screen is asked to close.
            if (getTripId() == -1L) {
                _effects.emit(ChatEffect.CloseScreen)
                return@launch
            }
            // Only the first settings value is used; later changes do not switch paths until the
            // next onStart.
            val chatSettings = newDependencies.getChatSettingsUseCase.observe().firstOrNull()
            handleChatSettings(settings = chatSettings)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        chatAnalytics.onMessageCopied(getTripId())
    }

    override fun onStop(owner: LifecycleOwner) {
        // Every job is cancelled and cleared so the next onStart relaunches each one once, without
        // duplicates.
        periodicUpdateJob?.cancel()
        periodicUpdateJob = null
        typingJob?.cancel()
        typingJob = null
        typingInputJob?.cancel()
        typingInputJob = null
        shortMessagesJob?.cancel()
        shortMessagesJob = null
        combinedMessagesJob?.cancel()
        combinedMessagesJob = null
        // Runs to completion even if the view model scope is cancelled meanwhile
        viewModelScope.launch(NonCancellable) {
            newDependencies.getUpdateShortChatMessagesUseCase.updateShortMessages()
        }
    }

    private companion object {
        /**
         * Seconds between polls on the older path when no debug override exists.
         */
        const val FALLBACK_TIMEOUT_SECONDS: Long = 10L
        /**
         * Consecutive failed polls tolerated before CloseScreen is emitted.
         */
        const val MAX_FAILED_POLLS = 5
    }
}
