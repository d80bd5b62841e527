/*
 * Drives a feedback screen bound to one trip. It polls that trip's tickets, looks up ticket types,
 * records contact attempts and prepares call data, and publishes each result through LiveData for
 * the screen to observe. Deep links are routed to openTicketType, openTicket or addTicket. The
 * contact flow shares state: checkContactAttempt stores contactId, which selectContact,
 * onContactAdded, onTicketMethodClick, openTicketType and callTo read later, and selectContact
 * stores the contact that callTo uses once.
 */
package com.priravik.priravik.feature.feedback

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics5.SupportTracker
import app.chat.usecase.CallToUseCase
import app.debug.DebugKey
import app.debug.FieldInspector
import app.domain.CallContact
import app.parameters.BooleanParameterProvider
import app.res.StringIds
import app.result.KeyValue
import app.ticket.model.Ticket
import app.tickets.GetTicketTypesUseCase
import app.tickets.GetTicketsForTripUseCase
import app.tickets.GetTicketsUseCase
import app.trip.usecase.CheckTripContactUseCase
import app.trip.usecase.AddTripContactUseCase
import app.usecase2.IsUserAuthorizedUseCase
import com.priravik.priravik.domain.interactor.TripInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor as AuthInteractor
import com.priravik.priravik.feature.core.BaseViewModel
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import ui.widgets.ObservableLiveData
import java.util.concurrent.TimeUnit

/**
 * tripId is supplied through assisted injection, so each instance serves exactly one trip.
 */
class FeedbackViewModel @AssistedInject constructor(

    private val tripsInteractor: TripInteractor,
    private val authInteractor: AuthInteractor,
    private val feedbackAnalytics: SupportTracker,
    private val debugManager: FieldInspector,
    private val stringManager: StringManager,
    private val isUserAuthorizedUseCase: IsUserAuthorizedUseCase,
    private val getTicketTypesUseCase: GetTicketTypesUseCase,
    private val getTicketsUseCase: GetTicketsUseCase,
    private val getTicketsForTripUseCase: GetTicketsForTripUseCase,
    private val hasContactAttemptedUseCase: CheckTripContactUseCase,
    private val addContactAttemptUseCase: AddTripContactUseCase,
    private val callToUseCase: CallToUseCase,
    private val getBooleanSystemParameterProvider: BooleanParameterProvider,
    @Assisted private val tripId: Long

) : BaseViewModel() {

    /**
     * Set by selectContact and cleared by callTo, so one selection prepares at most one call.
     */
    private var selectedContact: CallContact? = null
    /**
     * Stays false until the init coroutine finishes. Until then, onTicketTypeSelected treats type
     * "6" like any other type.
     */
    private var hasTickets: Boolean = false
    /**
     * Holds the running poll loop so that observeTickets and cancelObserveTickets can stop it.
     */
    private var observeTicketsJob: Job? = null
    /**
     * Stays -1 until checkContactAttempt receives a non-null order id. Later readers get -1 if
     * that call never happened.
     */
    private var contactId: Long = -1

    /**
     * Emitted when loading tickets fails or when openTicket receives a null id.
     */
    private val refreshEventsProperty = ObservableLiveData<Unit>()
    val refreshEvents: LiveData<Unit> = refreshEventsProperty

    private val ticketsProperty = MutableLiveData<List<Ticket>>()
    val tickets: LiveData<List<Ticket>> = ticketsProperty

    private val ticketTypesPanelProperty = MutableLiveData<Unit>()
    val ticketTypesPanel: LiveData<Unit> = ticketTypesPanelProperty

    private val selectedTicketProperty = MutableLiveData<Ticket?>()
    val selectedTicket: LiveData<Ticket?> = selectedTicketProperty

    private val ticketTypeProperty = MutableLiveData<Pair<KeyValue, Long>>()
    val ticketType: LiveData<Pair<KeyValue, Long>> = ticketTypeProperty

    private val hasContactAttemptProperty = MutableLiveData<Pair<Long, Boolean>>()
    val hasContactAttempt: LiveData<Pair<Long, Boolean>> = hasContactAttemptProperty

    private val ticketPhoneProperty = MutableLiveData<String>()
    val ticketPhone: LiveData<String> = ticketPhoneProperty

    private val callUriProperty = MutableLiveData<String>()
    val callUri: LiveData<String> = callUriProperty

    private val orderIdProperty = MutableLiveData<Long>()
    val orderId: LiveData<Long> = orderIdProperty

    private val contactPhoneProperty = MutableLiveData<String>()
    private val contactPhone: LiveData<String> = contactPhoneProperty

    private val addTicketPanelProperty = MutableLiveData<Unit>()
    val addTicketPanelEvent: LiveData<Unit> = addTicketPanelProperty

    /**
     * Pairs the optional phone value with whether the user is authorized.
     */
    private val userPhoneProperty = MutableLiveData<Pair<String?, Boolean>>()
    val userPhone: LiveData<Pair<String?, Boolean>> = userPhoneProperty

    init {
        launch {
            val trips = tripsInteractor.getAllTrips()
            hasTickets = trips.isNotEmpty()
        }
    }

    fun observeTickets() {
        // Cancelling first keeps at most one polling loop running per view model.
        cancelObserveTickets()
        // Polls the trip's tickets until the list is empty or the request fails
        observeTicketsJob = launch(Dispatchers.IO) {
            while (isActive) {
                val response = getTicketsForTripUseCase(tripId)
                if (response is app.result.Result.Success) {
                    ticketsProperty.postValue(response.data)
                    if (response.data.isEmpty()) {
                        // Cancelling makes isActive false, so the loop exits on its next check
                        // without waiting.
                        coroutineContext[Job]?.cancel()
                    } else {
                        // A debug override sets the pause, defaulting to 10 seconds. For example,
                        // 10 becomes 10000 ms before the next request.
                        val delaySeconds: Long = debugManager.fetch(DebugKey.RefreshPeriodSeconds) ?: 10L
                        delay(TimeUnit.SECONDS.toMillis(delaySeconds))
                    }
                } else {
                    // On failure, the loop stops, the list is cleared and a refresh event is
                    // raised.
                    coroutineContext[Job]?.cancel()
                    ticketsProperty.postValue(emptyList())
                    refreshEventsProperty.postValue(Unit)
                }
            }
        }
    }

    /**
     * A null order opens type "6" against the trip. A known order opens type "6" against the
     * stored contact id. Otherwise the screen receives the order id together with whether the trip
     * id is not yet recorded.
     */
    fun checkContactAttempt(orderId: Long?) {
        when (orderId) {
            null -> openTicketType("6", false, null)
            else -> {
                contactId = orderId
                val isFirstAttempt = hasContactAttemptedUseCase.contains(contactId)
                if (isFirstAttempt) {
                    openTicketType("6", true, null)
                } else {
                    val hasBeenRequested = hasContactAttemptedUseCase.contains(tripId)
                    // For example, with order 42 and the trip id not recorded, this posts (42,
                    // true).
                    hasContactAttemptProperty.value = orderId to !hasBeenRequested
                }
            }
        }
    }

    fun selectContact(contact: CallContact, fill: Boolean) {
        if (fill) {
            // The attempt is recorded before the contact is checked, even when the contact has no
            // methods.
            addContactAttemptUseCase.add(contactId)
        }
        val method = contact.methods.firstOrNull() ?: return
        selectedContact = contact
        // Only the first method is considered. With a confirmation, its text is posted to
        // ticketPhone and no call starts here. Without one, callTo runs immediately.
        if (method.hasConfirmation()) {
            ticketPhoneProperty.value = method.confirmation
        } else {
            callTo()
        }
    }

    fun onContactAdded() {
        // Records the stored id and republishes it as orderId, which stays -1 if no order was set.
        addContactAttemptUseCase.add(contactId)
        orderIdProperty.value = contactId
    }

    fun onTicketMethodClick() {
        launch {
            val response = getTicketTypesUseCase()
            if (response !is app.result.Result.Success) return@launch
            // Emits nothing if the type request fails or type "6" is absent.
            val type = response.data.find { it.key == "6" } ?: return@launch
            ticketTypeProperty.postValue(KeyValue(type.key, type.value) to contactId)
        }
    }

    fun onTicketTypeSelected(type: KeyValue) {
        launch(Dispatchers.IO) {
            // Type "6" opens the add-ticket panel when any trip exists. Every other case is
            // tracked, with a null key sent as an empty string, and is emitted together with the
            // trip id.
            if (type.key == "6" && hasTickets) {
                addTicketPanelProperty.postValue(Unit)
            } else {
                feedbackAnalytics.trackAddSupport(type.key ?: "")
                ticketTypeProperty.postValue(type to tripId)
            }
        }
    }

    fun openTicket(ticketId: Long?) {
        when (ticketId) {
            null -> refreshEventsProperty.postValue(Unit)
            else -> launch(Dispatchers.IO) {
                val response = getTicketsUseCase()
                val ticket = if (response is app.result.Result.Success) {
                    response.data.find { it.id == ticketId }
                } else {
                    null
                }
                selectedTicketProperty.postValue(ticket)
            }
        }
    }

    fun openTicketType(typeId: String, isFirstAttempt: Boolean, orderId: Long?) {
        launch(Dispatchers.IO) {
            // A repeated contact attempt refers to the stored contact, otherwise to the given order or the trip
            val id = when {
                isFirstAttempt -> contactId
                orderId != null -> orderId
                else -> tripId
            }
            val response = getTicketTypesUseCase()
            if (response is app.result.Result.Success) {
                val type = response.data.find { it.key == typeId }
                if (type != null) {
                    ticketTypeProperty.postValue(KeyValue(type.key, type.value) to id)
                    return@launch
                }
            }
            // Falls back to a type with no value, so the screen always receives an event even when
            // the types request fails or lacks typeId.
            ticketTypeProperty.postValue(KeyValue(typeId, null) to id)
        }
    }

    fun handleDeepLink(intent: Intent?) {
        // Unauthorized users get no handling, and their intent data is left in place.
        if (isUserAuthorizedUseCase()) {
            if (intent != null) {
                intent.data?.let { uri ->
                    val type = uri.getQueryParameter("createticket")
                    val orderId = uri.getQueryParameter("order")?.toLongOrNull()
                    val ticketId = uri.getQueryParameter("id")
                    // The createticket parameter wins over id, and neither present means
                    // addTicket. For example, ?createticket=3&order=12 calls openTicketType("3",
                    // false, 12). A non-numeric id reaches openTicket as null, which raises a
                    // refresh event.
                    when {
                        type != null -> openTicketType(type, false, orderId)
                        !ticketId.isNullOrBlank() -> openTicket(ticketId.toLongOrNull())
                        else -> addTicket()
                    }

                }
            }
            // Clearing the data means a repeated call with the same intent matches no branch.
            intent?.data = null

        }
    }

    fun cancelObserveTickets() {
        observeTicketsJob?.cancel()
        observeTicketsJob = null
    }

    fun loadUserPhone() {
        // A missing or blank value becomes null.
        val phone = authInteractor.getUserInfo()?.imageResources?.feedbackEmptyUrl?.takeIf { it.isNotBlank() }
        userPhoneProperty.postValue(phone to isUserAuthorizedUseCase())
    }

    fun addTicket() {
        // The flag defaults to true when the parameter is not set.
        val needAddIcon: Boolean = getBooleanSystemParameterProvider.getBoolean("NEED_OPEN_FEEDBACK_TYPES_PANEL_BEFORE_CREATE_TICKET", true)
        if (needAddIcon) {
            launch {
                // The fetched types are not passed on. Only a successful request opens the panel.
                val response = getTicketTypesUseCase()
                if (response is app.result.Result.Success) {
                    ticketTypesPanelProperty.postValue(Unit)
                }
            }
        } else {
            val stringResult = stringManager.resolve(
                StringRequest.ResourceId(StringIds.defaultTicketTitle)
            )
            // A remote string is converted with toString, a resource string is used as is, and
            // anything else becomes empty.
            val title = when(stringResult) {
                is StringResult.Remote -> stringResult.value.toString()
                is StringResult.Resource -> stringResult.value
                else -> ""
            }
            // The null key sends this through onTicketTypeSelected's non-"6" branch, so it is
            // tracked as "" and emitted with the trip id.
            onTicketTypeSelected(type = KeyValue(key = null, value = title))
        }
    }

    fun callTo() {
        launch {
            val contact = selectedContact ?: return@launch
            val method = contact.methods.firstOrNull() ?: return@launch
            val type = contact.type ?: return@launch
            // The selection is cleared before the call is resolved, so a second callTo returns
            // early.
            selectedContact = null
            val number = callToUseCase(contactId, type, method.type)
            // A blank number from the use case is not posted.
            if (number.isNotBlank()) {
                contactPhoneProperty.postValue(number)
            }
            if (method.phone.isNotBlank()) {
                // The method's own phone is URI-encoded before it is posted.
                callUriProperty.postValue(Uri.encode(method.phone))
            }
        }
    }

}
