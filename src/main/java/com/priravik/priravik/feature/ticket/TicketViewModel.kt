/*
 * Drives a support-ticket screen. It builds the ticket from the argument bundle and resolves an
 * optional bound trip. It then loads the messages once for a new ticket, or polls them
 * periodically for an existing one. Results reach the UI only through LiveData fields, and the
 * ObservableLiveData ones carry one-off events such as the rating result, send result, link and
 * confirmation text. Sending or rating cancels the polling job and restarts it afterwards, so only
 * one refresh loop is tracked in refreshJob at a time. Contact selection stores a pending contact
 * that callTo consumes and clears, either at once or after the UI has shown the confirmation text.
 */
package com.priravik.priravik.feature.ticket

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import app.trip.usecase.AddTripContactUseCase as AddContactAttemptUseCase
import app.usecase2.IsUserAuthorizedUseCase
import app.storage.KeyValueStore
import app.chat.usecase.CallToUseCase
import com.priravik.domain.model.tickets.TicketMessageList
import com.priravik.priravik.domain.interactor.TripInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.BoundTripInfo
import com.priravik.priravik.struct.ShortJointTrip
import com.priravik.priravik.struct.TimeFormatter
import com.priravik.priravik.struct.TripBase
import com.priravik.tools.StringExtension
import app.logging.logErrorWithThrowable as reportError
import app.result.KeyValue
import app.result.Result
import app.domain.CallContact as ContactPoint
import app.debug.FieldInspector as DebugManager
import app.debug.DebugKey
import app.phone.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.widgets.ObservableLiveData
import app.mapping.EntityMapper
import app.options.ConfigLoader as GetSettingsUseCase
import app.ticket.model.Conversation as TicketMessage
import app.tickets.GetTicketMessagesUseCase
import app.tickets.GetTicketsUseCase
import app.tickets.RateTicketMessageUseCase
import app.tickets.SendTicketMessageUseCase
import app.dto6.OrderStatus as Trip
import app.user.DebugUserProvider as GetUserUseCase
import com.priravik.priravik.feature.ticket.TicketData as Ticket
import java.util.concurrent.TimeUnit

class TicketViewModel @AssistedInject constructor(
    memoryCache: KeyValueStore,
    private val authInteractor: TripsInteractor,
    private val tripsInteractor: TripInteractor,
    private val debugManager: DebugManager,
    private val getUserUseCase: GetUserUseCase,
    private val isUserAuthorizedUseCase: IsUserAuthorizedUseCase,
    private val callToUseCase: CallToUseCase,
    private val getTicketsUseCase: GetTicketsUseCase,
    private val sendTicketMessageUseCase: SendTicketMessageUseCase,
    private val rateTicketMessageUseCase: RateTicketMessageUseCase,
    private val getTicketMessagesUseCase: GetTicketMessagesUseCase,
    private val getSettingsUseCase: GetSettingsUseCase,
    private val addContactAttemptUseCase: AddContactAttemptUseCase,
    @Assisted args: Bundle
) : BaseViewModel() {

    /**
     * Built from two bundle strings and used only to create a fresh ticket when no parcelled
     * ticket is used.
     */
    private val ticketType = KeyValue(args.getString("TICKET_TYPE_KEY_EXTRA"), args.getString("TICKET_TYPE_VALUE_EXTRA"))
    /**
     * Defaults to true when the key is absent. A successful send sets it to false, which switches
     * the title to the ticket id and lets polling start.
     */
    private var newTicket = args.getBoolean("new_ticket", true)
    /**
     * Together with hasActiveTrip it decides isCommentEnabled. It is cleared after the first
     * successful send.
     */
    private var fromTrip = args.getBoolean("from_trip_extra", false)
    /**
     * Stays false until the init coroutine sets it, so isCommentEnabled returns false before then.
     */
    private var hasActiveTrip = false

    private val _refresh = ObservableLiveData<Unit>()
    val refreshSignals : LiveData<Unit> = _refresh
    private val _loading = MutableLiveData<Boolean>()
    val loadingState : LiveData<Boolean> = _loading
    private val _sending = MutableLiveData<Boolean>(false)
    /**
     * distinctUntilChanged keeps repeated true or false posts from re-emitting to observers.
     */
    val sendingState : LiveData<Boolean> = _sending.distinctUntilChanged()
    private val _ticket = MutableLiveData<Ticket>()
    /**
     * The title is recomputed on every ticket change and reads newTicket at that moment.
     */
    val ticketTitle : LiveData<String> = _ticket.map{ ticketName(it) }

    private val _success = MutableLiveData<TicketMessagesData>()
    val successState : LiveData<TicketMessagesData> = _success
    private val _footerData = MutableLiveData<TicketFooterData>()
    val footerData : LiveData<TicketFooterData> = _footerData
    private val _rating = ObservableLiveData<Pair<Boolean, String?>>()
    val ratingFlow : LiveData<Pair<Boolean, String?>> = _rating

    private val _callRequested = MutableLiveData<Unit>()
    val callRequestedEvents : LiveData<Unit> = _callRequested
    private val _bindTripRequested = ObservableLiveData<Unit>()
    val bindTripRequests : LiveData<Unit> = _bindTripRequested
    private val _ticketWithFlag = MutableLiveData<Pair<BoundTripInfo?, Boolean>>()
    val ticketWithFlagEvents : LiveData<Pair<BoundTripInfo?, Boolean>> = _ticketWithFlag
    /**
     * Derived from the same pair as ticketWithFlagEvents. A null trip, as posted by
     * updateActionFlags, maps to (false, false).
     */
    val actionFlags : LiveData<Pair<Boolean, Boolean>> = _ticketWithFlag.map{ tripFlags(it.first) }
    private val _sendResult = ObservableLiveData<Pair<Boolean, String?>>()
    val sendResults : LiveData<Pair<Boolean, String?>> = _sendResult
    private val _lastAttemptTime = MutableLiveData<Long>()
    val lastAttempt : LiveData<Long> = _lastAttemptTime
    private val _attempt = ObservableLiveData<Pair<Long, Boolean>>()
    val attemptResults : LiveData<Pair<Long, Boolean>> = _attempt
    private val _confirmation = ObservableLiveData<String>()
    val confirmationState : LiveData<String> = _confirmation
    private val _url = ObservableLiveData<String>()
    val copyTextState : LiveData<String> = _url
    private val _link = ObservableLiveData<String>()
    val linkEvents : LiveData<String> = _link
    /**
     * Set by selectContact and consumed and cleared by callTo.
     */
    private var selectedContact: ContactPoint? = null
    private var refreshJob : Job? = null

    init {
        _loading.value = true
        // A parcelled ticket is ignored while newTicket is true. For example, if new_ticket is
        // absent it defaults to true, and the ticket is rebuilt from ticketType even when
        // ticket_extra is present.
        var ticket = args.getParcelable<Ticket>("ticket_extra").let {
            if (newTicket) null else it
        } ?: Ticket.fromResponse(ticketType)
        _ticket.value = ticket

        launch {
            // This must be assigned before the isCommentEnabled calls below, which read it.
            hasActiveTrip = tripsInteractor.isAvailable()
            val tripId = (if (args.containsKey("bound_ride_id_extra")) args.getLong("bound_ride_id_extra") else null)
            var tripPoint: BoundTripInfo? = null
            if (tripId != null) {
                val cachedTrips = memoryCache.get("Trips")
                // The cached trip list is checked first, and an id of -1 never matches there. A
                // miss falls back to fetching the trip on the IO dispatcher.
                tripPoint = ((cachedTrips as? List<*>)?.filterIsInstance<Trip>() ?: emptyList())
                    .firstOrNull{ it.id == tripId && tripId != -1L }?.let { toBoundTripInfo(it) }
                if (tripPoint == null)
                    tripPoint = withContext(Dispatchers.IO){ toBoundTripInfo(tripsInteractor.getTrip(tripId)) }
            }
            if (tripPoint != null) {
                _ticketWithFlag.postValue(tripPoint to isCommentEnabled())
            }
            if (newTicket) {
                // A call is requested only when comments are enabled and no real trip is bound,
                // meaning the trip is null or its id is -1.
                if (isCommentEnabled() &&
                    (tripPoint == null || (tripPoint.id?.let { it == -1L } == true)))
                    _callRequested.postValue(Unit)
                // A new ticket loads its messages once; an existing ticket starts the polling loop
                // instead.
                loadTicketMessages()
            } else startRefreshMessages()
        }
    }

    private fun isCommentEnabled(): Boolean {
        return !fromTrip && hasActiveTrip
    }

    private fun ticketName(ticket: Ticket): String {
        // A new ticket shows its note type as the title, and an existing one shows its numeric id.
        return if (newTicket) ticket.noteType else ticket.id.toString()
    }

    private fun loadTicketMessages() {
        launch(Dispatchers.IO) {

            // Collects the messages to post. It stays empty when the user is unauthorized or the
            // ticket has no id.
            val successMessages = ArrayList<TicketMessage>()

            var ticketMessages: TicketMessageList? = null
            try {
                if (isUserAuthorizedUseCase()) {
                    // -1 is treated as having no ticket id, so no tickets or messages are
                    // requested.
                    val ticketId = _ticket.value?.id?.takeIf { it != -1L }

                    if (ticketId != null) {

                        val ticketList = getTicketsUseCase()
                        val tickets = if (ticketList is Result.Success) ticketList.data else null
                        if (tickets != null) {
                            val newTicket = tickets.firstOrNull { model -> ticketId == model.id }
                            // The ticket is reposted only when its status changed, so a poll with
                            // no change does not re-emit the title.
                            if (newTicket != null && _ticket.value?.status != newTicket.status) {
                                _ticket.postValue(Ticket.fromEntity(newTicket))
                            }
                        }

                        // A non-success result gives a null list, which produces empty messages
                        // and default flags rather than an exception.
                        val messages = getTicketMessagesUseCase(ticketId)
                        val messageList = if (messages is Result.Success) messages.data else null

                        successMessages.addAll(messageList?.messages ?: emptyList())

                        ticketMessages = messageList
                    }
                }

                _loading.postValue(false)

                // canRating decides where the footer text goes. When rating is allowed, the text
                // goes into TicketMessagesData and the footer text is null; otherwise the footer
                // gets the text and the messages data gets null.
                val canRating = ticketMessages?.flags?.canRating ?: false
                val ticketFooterTitle = ticketMessages?.footer?.title
                _footerData.postValue(
                        TicketFooterData(
                            ticketFooterTitle,
                            ticketMessages?.footer?.text?.takeIf { !canRating },
                            ticketMessages?.flags?.canComment ?: false,
                            isCommentEnabled(),
                            _ticket.value?.isClosed ?: false
                        )
                    )

                _success.postValue(
                        TicketMessagesData(
                            successMessages,
                            canRating,
                            ticketMessages?.footer?.text?.takeIf { canRating }
                        )
                    )
            } catch (ex: Exception) {
                // On any exception, loading stops and empty messages are posted. The footer is
                // posted with every flag false, keeping only the ticket's closed state.
                reportError(ex)
                _loading.postValue(false)
                _success.postValue(
                    TicketMessagesData(
                        emptyList(),
                        false,
                        null
                    )
                )
                _footerData.postValue(
                    TicketFooterData(null, null, false,
                            false, _ticket.value?.isClosed ?: false)
                )
            }
        }
    }

    /**
     * Only the two trip types checked below are mapped, and anything else returns null, which
     * callers treat as no bound trip. Only the Trip branch sets the call and chat flags.
     */
    private fun toBoundTripInfo(trip: TripBase?): BoundTripInfo? {
        if (trip is Trip) {
            val title = StringExtension.fromHtml(trip.title ?: "")
            // Each route point is mapped and formatted against the user's debug-adjusted location
            // placeId. A null point stays null in the list passed to joinWithArrows.
            val route = AppUtils.joinWithArrows(trip.routePoints.map { point ->
                point?.let(EntityMapper::toEntity)?.formatAddress(getUserUseCase.applyDebugOverrides().location?.placeId)
            })
            return BoundTripInfo(trip.id, title, route, trip.date, allowChatToDriver = trip.isFeatureTwoActive(), allowCallToDriver = trip.isFeatureOneActive())
        }
        if (trip is ShortJointTrip) {
            val title = StringExtension.fromHtml(trip.title ?: "")
            val route = AppUtils.joinWithArrows(trip.points?.map { it.title })
            return BoundTripInfo(trip.id, title, route, trip.date)
        }
        return null
    }

    /**
     * Returns (call available, chat available) and falls back to (false, false) whenever the
     * condition below fails.
     */
    private fun tripFlags(trip: BoundTripInfo?): Pair<Boolean, Boolean> {
        if (trip == null) return false to false
        val callAvailable = trip.allowCallToDriver ?: false
        val chatAvailable = trip.allowChatToDriver ?: false
        // trip contact options are shown only for tickets of type 6
        if ("6" == _ticket.value?.noteTypeId.toString() && (callAvailable || chatAvailable))
            return callAvailable to chatAvailable
        return false to false
    }

    fun loadBoundTrip(tripId: Long) {
        // -1 means no trip, so nothing is loaded or posted.
        if (tripId == -1L) return
        launch(Dispatchers.IO) {
            val tripEx = toBoundTripInfo(tripsInteractor.getTrip(tripId))
            if (tripEx != null)
                _ticketWithFlag.postValue(tripEx to isCommentEnabled())
        }
    }

    /**
     * When notSuccess is true, an attempt is recorded against the bound trip id, or -1 when no
     * trip is bound.
     */
    fun selectContact(contact: ContactPoint, notSuccess: Boolean) {
        val tripId = _ticketWithFlag.value?.first?.id ?: -1L
        if (notSuccess) {
            addContactAttemptUseCase(tripId)
        }

        // A contact with no methods is ignored, and the previous selection is left unchanged.
        contact.methods.firstOrNull()?.let { method ->
            selectedContact = contact
            // If the method has a confirmation, the UI is given the text to show and callTo runs
            // later. Otherwise the call starts at once.
            if (method.hasConfirmation())
                _confirmation.value = method.confirmation
            else callTo()
        }
    }

    fun requestBindTrip() {
        _bindTripRequested.value = Unit
    }

    fun requestCopyAttempt() {
        val tripId = _ticketWithFlag.value?.first?.id ?: -1L
        // Without a bound trip, nothing is recorded or posted.
        if (tripId == -1L) return
        addContactAttemptUseCase(tripId)
        _lastAttemptTime.value = tripId
    }

    fun rateTicket(rating: String) {
        // Polling is stopped so that no refresh runs while the rating request is in flight.
        cancelRefresh()
        launch(Dispatchers.IO) {
            val ticketId = _ticket.value?.id
            // The ticket's baseId is used when it is positive; otherwise the user's authorize
            // place id is used, which may be null.
            val cityId = _ticket.value?.baseId?.takeIf { it > 0 } ?: authInteractor.getUserInfo()?.authorizePlace?.id
            val rate = rateTicketMessageUseCase(ticketId, cityId, rating)
            _rating.postValue(
                    (rate is Result.Success) to (rate as? Result.Failure)?.exception?.message
                )

            // Polling restarts on the main dispatcher whether or not the rating succeeded.
            withContext(Dispatchers.Main) { startRefreshMessages() }
        }
    }

    fun sendMessage(message: String) {
        // Marked true before the coroutine starts and set back to false at its end, whatever the
        // outcome.
        _sending.value = true
        cancelRefresh()
        launch {
            val tripId = _ticketWithFlag.value?.first?.id
            val ticket = _ticket.value
            // -1 becomes null, so the use case receives no ticket id for a ticket that has not
            // been created yet.
            val ticketId = (ticket?.id)?.takeIf { it != -1L }
            val result = sendTicketMessageUseCase(ticketId, ticket?.noteTypeId, message, tripId.takeIf { it != -1L })
            if (result is Result.Success) {
                // After a success, the ticket is no longer new, and fromTrip no longer limits
                // isCommentEnabled. The returned data is treated as the ticket id and copied into
                // the current ticket.
                newTicket = false
                fromTrip = false
                (result.data as Long?)?.let {
                    _ticket.value?.let { ticket ->
                        _ticket.postValue(ticket.copy(id = it))
                    }
                }
            } else _refresh.postValue(Unit)
            _sendResult.postValue((result is Result.Success) to (result as? Result.Failure)?.exception?.message)
            // Polling resumes only for a ticket that is not new, so a failed first send on a new
            // ticket leaves polling off.
            if (!newTicket) startRefreshMessages()
            _sending.postValue(false)
        }
    }

    fun callTo() {
        launch {
            // Returns early when nothing is selected. The selection is cleared before the call, so
            // a second callTo does nothing.
            val contact = selectedContact ?: return@launch
            val method = contact.methods.firstOrNull() ?: return@launch
            val phone = method.phone
            selectedContact = null
            val tripId = _ticketWithFlag.value?.first?.id ?: -1L
            val callTo = callToUseCase(tripId, phone, method.name)
            _link.postValue(callTo)
            // A non-blank description is URI-encoded and posted as text to copy.
            method.description?.takeIf { it.isNotBlank() }?.let {
                _url.postValue(Uri.encode(it))
            }
        }
    }

    fun updateActionFlags() {
        // Posting a null trip sets actionFlags to (false, false) while refreshing the comment
        // flag.
        _ticketWithFlag.value = null to isCommentEnabled()
    }

    private fun startRefreshMessages() {
        cancelRefresh()
        refreshJob = launch(Dispatchers.IO) {
            while(isActive) {
                loadTicketMessages()
                // The period comes from a debug value and defaults to 10 seconds. For example, 10
                // gives a delay of 10,000 ms between loads.
                val period = debugManager.fetch(DebugKey.RefreshPeriodSeconds) ?: 10L
                delay(TimeUnit.SECONDS.toMillis(period))
            }
        }
    }

    private fun cancelRefresh() {
        refreshJob?.cancel()
        // Nulling the handle lets startRefreshMessages and the other callers cancel safely more
        // than once.
        refreshJob = null
    }

    fun addContactAttemptForTicket() {
        val tripId = _ticketWithFlag.value?.first?.id ?: -1L
        // Returns early without a bound trip. Otherwise the attempt is recorded and posted as
        // (tripId, false).
        if (tripId == -1L) return
        addContactAttemptUseCase(tripId)
        _attempt.value = tripId to false
    }

    fun formatMessageTime(message: TicketMessage?): String? {
        if (message == null) return null
        var time = 0L
        // The delta is serverTimeStamp minus syncTime, and null when there is no user info or the
        // difference is zero, leaving time at 0. For example, 1000 minus 400 gives 600, and with
        // updatedAt 5 the time is 5 × 1000 − 600 = 4400.
        val serverTimeDelta = (authInteractor.getUserInfo()?.let { (it.serverTimeStamp ?: 0L) - it.syncTime } ?: 0L).takeIf { it != 0L }
        if (serverTimeDelta != null) {
            time = (message.updatedAt ?: 0L) * 1000 - serverTimeDelta
        }
        // The time zone offset is 0 when no settings are available.
        return TimeFormatter.format(message.title ?: "", time, getSettingsUseCase()?.timeZoneOffset ?: 0)
    }
}

// Each contact attempt on a bound trip is recorded for that trip.
private operator fun AddContactAttemptUseCase.invoke(tripId: Long?) = add(tripId)

// The stored settings, or null before any were received.
private operator fun GetSettingsUseCase.invoke() = loadConfig()
