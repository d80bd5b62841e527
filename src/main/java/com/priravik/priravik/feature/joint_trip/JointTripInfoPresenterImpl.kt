/*
 * Drives the joint trip details screen. It holds the current JointTripInfo in tripInfo and answers
 * the view's getters from it, falling back to empty text, zero or false while no trip is loaded.
 * init parses the trip from the launch intent on the IO dispatcher and then tells the view whether
 * one was found. start then polls getTripDetails in updateJob until stop or destroy cancels it.
 * User actions each run in launchWithView, show progress through resetState, call a data source or
 * use case, and end in an error text or a popup whose image is loaded through the Coil
 * ImageLoader.
 */
package com.priravik.priravik.feature.joint_trip

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.SpannableString
import app.chat.usecase.CallToUseCase
import com.priravik.priravik.domain.interactor.NavigateInteractor
import com.priravik.priravik.domain.interactor.ScreenParams
import com.priravik.priravik.domain.interactor.TripDataSource
import com.priravik.priravik.domain.interactor.TripInteractor
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.feature.feedback.FeedBackActivity
import com.priravik.priravik.feature.ticket.TicketActivity
import com.priravik.priravik.feature.ticket.TicketData
import com.priravik.priravik.struct.FieldState
import com.priravik.priravik.struct.JointTripInfo
import com.priravik.priravik.struct.JointTripPoint
import com.priravik.priravik.struct.RequiredProfileField
import com.priravik.priravik.utils.DisplayUtils
import com.priravik.tools.StringExtension
import app.debug.FieldInspector
import app.dto6.Plate
import app.geo2.MapLocation
import app.geo2.fromLocation
import geolocation.LocationUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.logging.logErrorWithThrowable
import app.onboarding2.IsOnboardingShownUseCase
import app.profile.usecase.ChangeFullName
import app.profile.usecase.SaveProfileInfoUseCase
import app.res.StringIds
import app.result.KeyValue
import app.result.Result
import app.network.KeyValuePair as TicketTypeDto
import app.ticket.model.Ticket
import app.tickets.GetTicketTypesUseCase
import app.tickets.GetTicketsForTripUseCase
import app.trip.usecase.CheckTripContactUseCase
import app.trip.usecase.AddTripContactUseCase
import androidx.core.graphics.drawable.toBitmap
import coil.ImageLoader
import coil.memory.MemoryCache
import coil.request.ImageRequest
import com.priravik.priravik.struct.SuccessMessageResponse
import app.geo2.MapLocation as GeoPoint

/**
 * context is used only to build Coil image requests and to format the plate spannable.
 * hasContactAttemptedUseCase and addContactAttemptUseCase are two separate objects: the first is
 * queried in openTicket and the second is written in onFeedbackHandled.
 */
class JointTripInfoPresenterImpl(
    private val context: Context,
    private val imageLoader: ImageLoader,
    private val tripsInteractor: TripInteractor,
    private val jointTripInteractor: TripDataSource,
    private val navigateInteractor: NavigateInteractor,
    private val changeProfileFioActionUseCase: ChangeFullName,
    private val saveProfileInfoUseCase: SaveProfileInfoUseCase,
    private val callToUseCase: CallToUseCase,
    private val getTicketTypesUseCase: GetTicketTypesUseCase,
    private val getTicketsForTripUseCase: GetTicketsForTripUseCase,
    private val isOnboardingShownUseCase: IsOnboardingShownUseCase,
    private val hasContactAttemptedUseCase: CheckTripContactUseCase,
    private val addContactAttemptUseCase: AddTripContactUseCase,
    private val debugManager: FieldInspector
) : Presenter<JointTripInfoView>(), JointTripInfoPresenter {

    /**
     * Holds the polling coroutine created by start. start always calls stop first, so any earlier
     * loop is cancelled before this field is overwritten.
     */
    @Volatile private var updateJob: Job? = null
    /**
     * The last loaded trip, which every getter below reads directly. It is written by the parser
     * coroutine in init and by updateJointTripInfo, both on the IO dispatcher, and read from the
     * view side. It stays null until the first parse returns a trip, so the getters return their
     * empty defaults until then.
     */
    @Volatile private var tripInfo: JointTripInfo? = null

    /**
     * Does nothing when no loop is running, because updateJob is then null.
     */
    override fun stop() {
        updateJob?.cancel()
        updateJob = null
    }

    override fun handleIntent(intent: Intent?) {
        launchWithView(scope) { with(it) {
            init(this, intent)
        } }
    }

    override fun driverName(): String? {
        return tripInfo?.driver?.name
    }

    /**
     * Returns the driver's rating value as text, or null when the driver, the rating or its value
     * is missing.
     */
    override fun waitingTime(): String? {
        return tripInfo?.driver?.rating?.value?.toString()
    }

    override fun unreadMessagesCount(): Int {
        return 0
    }

    override fun availableSeats(): Int {
        return tripInfo?.freeSeats ?: 0
    }

    /**
     * A null longitude or latitude becomes 0.0 before the zero-location filter runs. Every point
     * LocationUtils reports as zero is then dropped, and the order of the remaining points is
     * kept.
     */
    override fun routeLine(): List<MapLocation> {
        return (tripInfo?.route?.geometry ?: emptyList())
            .map {
                LocationUtils.createLocation(it.longitude ?: 0.0, it.latitude ?: 0.0)
            }
            .filter {
                !LocationUtils.isZeroLocation(it)
            }
            .map {
                fromLocation(it)
            }
    }

    /**
     * The status text is handed to result straight away, built from a cached plate bitmap or as
     * plain HTML when there is none. When the bitmap has to be downloaded, the same
     * buildDescription callback is also passed to ImageCallbackTarget.
     */
    override fun loadStatusMessage(result: (CharSequence?) -> Unit) {

        // With a bitmap, the status text is combined with the plate through
        // DisplayUtils.formatWithPlate; without one, it is parsed as HTML. A null statusText
        // becomes the empty string.
        fun buildDescriptionSpannable(logo: Plate?, bitmap: Bitmap?) {
            val value = tripInfo?.statusText ?: ""
            result(
                if (bitmap != null) {
                    SpannableString.valueOf(
                        DisplayUtils.formatWithPlate(
                            context, value,
                            bitmap,
                            Plate(logo?.pictureUrl, logo?.paintingPieces)
                        )
                    )
                } else {
                    StringExtension.fromHtml(value)
                }
            )
        }

        // Tries the memory and disk caches first; a missing picture or a failed decode yields a
        // null bitmap instead of an exception.
        fun loadLogo(logo: Plate, buildDescription: (Plate?, Bitmap?) -> Unit) {
            val bitmap = try {
                loadBitmap(logo.pictureUrl ?: "")
            } catch (ex: Throwable) {
                null
            }

            // The text is delivered before any download starts, so the view has content at once.
            // Exceptions thrown by the callback are swallowed.
            try {
                buildDescription(logo, bitmap)
            } catch (ex: Throwable) { }

            // A network request is queued only when neither cache held the image. It is keyed by
            // the URL in both caches, so a later loadBitmap call for the same URL can find it.
            if (bitmap == null) {
                try {
                    imageLoader.enqueue(
                        ImageRequest.Builder(context)
                            .data(logo.pictureUrl)
                            .diskCacheKey(logo.pictureUrl)
                            .memoryCacheKey(logo.pictureUrl)
                            .allowHardware(true)
                            .target(
                                ImageCallbackTarget(
                                    imageLoader, imageLoader,
                                    buildDescription,
                                    this
                                )
                            ).build()
                    )
                } catch (ex: Throwable) {
                    // If queuing throws, the error is logged and the plain text is delivered once
                    // more without a bitmap.
                    logErrorWithThrowable(imageLoader, ex)
                    try {
                        buildDescription(logo, null)
                    } catch (ex: Throwable) { }
                }
            }
        }

        (tripInfo?.driver?.auto?.plateNumber).let {
            // A plate with a blank or missing pictureUrl skips image loading entirely, and a null
            // plate still yields the HTML text.
            if (it != null && !it.pictureUrl.isNullOrBlank()) {
                loadLogo(it, ::buildDescriptionSpannable)
            } else {
                try {
                    buildDescriptionSpannable(it, null)
                } catch (ex: Throwable) { }
            }
        }

    }

    override fun departureTime(): CharSequence {
        return StringExtension.fromHtml(tripInfo?.details?.time ?: "")
    }

    /**
     * routeInfo and price read priceDetails (subtitle and title), while departureTime and
     * cancelReason read details. Each parses HTML and yields an empty result when the data is
     * missing.
     */
    override fun routeInfo(): CharSequence {
        return StringExtension.fromHtml(tripInfo?.priceDetails?.subtitle ?: "")
    }

    override fun cancelReason(): CharSequence {
        return StringExtension.fromHtml(tripInfo?.details?.comment ?: "")
    }

    override fun price(): CharSequence {
        return StringExtension.fromHtml(tripInfo?.priceDetails?.title ?: "")
    }

    override fun driverPhotoFullUrl(): String? {
        return tripInfo?.driver?.photo?.source
    }

    /**
     * Unlike routeLine, points whose toLocation returns null are skipped instead of being zeroed;
     * zero locations are then filtered the same way.
     */
    override fun routePoints(): List<MapLocation> {
        return (tripInfo?.route?.points ?: emptyList())
            .mapNotNull {
                it.toLocation()
            }
            .filter {
                !LocationUtils.isZeroLocation(it)
            }
            .map {
                fromLocation(it)
            }
    }

    override fun shareLink(): String? {
        return tripInfo?.route?.trackUrl
    }

    override fun callTripId(): Long? {
        return tripInfo?.id
    }

    /**
     * Returns the raw point list without filtering, so it can contain points that routePoints
     * drops.
     */
    override fun routeAddresses(): List<JointTripPoint> {
        return tripInfo?.route?.points ?: ArrayList()
    }

    override fun jointTripId(): JointTripInfo? {
        return tripInfo
    }

    /**
     * With accepted client info, the result is the seats this client reserved; otherwise it is the
     * trip's free seats. For example, freeSeats 3 with no accepted client info gives 3.
     */
    override fun seatsCount(): Int {
        return if (tripInfo?.isClientInfoAccepted == true) {
            tripInfo?.clientInfo?.seatsReserved ?: 0
        } else {
            tripInfo?.freeSeats ?: 0
        }
    }

    override fun driverPhotoUrl(): String? {
        return tripInfo?.driver?.photo?.preview
    }

    override fun canChatWithDriver(): Boolean {
        return tripInfo?.allowChatToDriver ?: false
    }

    override fun showNotice(): Boolean {
        return false
    }

    /**
     * On failure, progress is hidden and the server message or the default error is shown, and no
     * local state changes. On success, the trip is deleted through tripsInteractor and the map is
     * cleared. The screen then either opens MAIN directly (empty message) or shows the message
     * popup, with the server icon when iconUrl is set.
     */
    override fun cancelTrip() {
        launchWithView(scope) { with(it) {
            resetState()

            // A null id is passed to the data source unchanged, and a null result counts as
            // failure.
            val result = jointTripInteractor.cancelTrip(tripInfo?.id)
            if (result == null || !result.success) {
                hideProgress()
                val message = result?.message
                if (message != null) {
                    showErrorText(message)
                } else {
                    showErrorText(getString(StringIds.defaultError))
                }
                return@launchWithView
            }

            tripInfo?.id?.let {
                tripsInteractor.deleteTrip(it)
            }
            clearMap()

            val message = result.message
            if (message.isNullOrEmpty()) {
                hideProgress()
                navigateInteractor.open("MAIN", ScreenParams.MainParams())
            } else {
                try {
                    val imageUrl = result.iconUrl
                    if (!imageUrl.isNullOrBlank()) {
                        imageLoader.enqueue(
                            ImageRequest.Builder(context)
                                .data(imageUrl)
                                .diskCacheKey(imageUrl)
                                .memoryCacheKey(imageUrl)
                                .allowHardware(true)
                                .target(
                                    MainNavigationImageTarget(
                                        imageLoader = imageLoader,
                                        memoryCache = imageLoader,
                                        view = this@with,
                                        message = result,
                                        enclosing = this@JointTripInfoPresenterImpl
                                    )
                                ).build()
                        )
                    } else {
                        // Without an icon, the popup lasts 3000 ms and NavigateToMainAction is its
                        // close callback.
                        showPopup(message, null, 3000L, NavigateToMainAction(this@JointTripInfoPresenterImpl))
                    }
                } catch (ex: Throwable) {
                    // If queuing the image or showing the popup throws, the error is logged and
                    // the popup is tried once more without an icon.
                    logErrorWithThrowable(imageLoader, ex)
                    try {
                        showPopup(message, null, 3000L, NavigateToMainAction(this@JointTripInfoPresenterImpl))
                    } catch (ex: Throwable) { }
                }
            }
        } }
    }

    /**
     * setButtonEnabled is called with true at the start and with false on both exit paths. A
     * non-Success ticket lookup counts as no tickets. With tickets, the first one opens in
     * TicketActivity. Without tickets, taxi details are shown only when the ticket types load
     * successfully. The context parameter shadows the presenter's context; when it is null, no
     * activity starts but the button state is still set.
     */
    override fun requestFeedback(context: Context?) {
        launchWithView(scope) { with(it) {
            setButtonEnabled(true)

            var mTickets: List<Ticket>? = null
            tripInfo?.id?.let { tripId ->
                mTickets = (getTicketsForTripUseCase(tripId) as? Result.Success<List<Ticket>>)?.data
            }

            if (!mTickets.isNullOrEmpty()) {
                context?.let { ctx ->
                    val ticket = mTickets?.firstOrNull()
                    if (ticket != null) {
                        TicketActivity.start(ctx, TicketData.fromEntity(ticket))
                    } else {
                        FeedBackActivity.start(ctx, tripInfo?.id ?: -1L)
                    }
                }
                setButtonEnabled(false)
                return@launchWithView
            }

            if (getTicketTypesUseCase() is Result.Success<*>) {
                showTaxiDetails()
            }
            setButtonEnabled(false)
        } }
    }

    override fun hasDriverPhoto(): Boolean {
        return !tripInfo?.driver?.photo?.preview.isNullOrEmpty()
    }

    override fun hasFooter(): Boolean {
        return tripInfo?.isCanEnter ?: false
    }

    override fun canLeaveFeedback(): Boolean {
        return tripInfo?.isClosedStatus ?: false
    }

    override fun canCancel(): Boolean {
        return tripInfo?.isDriverSetAccepted ?: false
    }

    override fun showSeatsInfo(): Boolean {
        return false
    }

    override fun canCallDriver(): Boolean {
        return tripInfo?.allowCallToDriver ?: false
    }

    /**
     * Null name parts become empty strings and are passed in the order last, first, middle before
     * the profile is saved. On failure, the exception's message or the default error is shown. On
     * success, the trip is refreshed and, if it now allows entering, the footer flow runs as if
     * its button were pressed.
     */
    override fun saveFio(firstName: String?, lastName: String?, middleName: String?, confirmed: Boolean) {
        launchWithView(scope) { with(it) {
            resetState()

            changeProfileFioActionUseCase.updateFullName(lastName ?: "", firstName ?: "", middleName ?: "", confirmed)
            val result = saveProfileInfoUseCase()
            if (result !is Result.Success<*>) {
                hideProgress()

                val error = (result as? Result.Failure)?.exception
                val message = error?.message
                if (message != null) {
                    showErrorText(message)
                } else {
                    showErrorText(getString(StringIds.defaultError))
                }
                return@launchWithView
            }
            // The trip is reloaded after a successful save, so hasFooter() below reads the updated
            // isCanEnter flag.
            updateJointTripInfo()
            hideProgress()

            if (hasFooter()) {
                onFooterButtonClick()
            }
        } }
    }

    /**
     * Actions are disabled for the duration of the call. The use case result goes straight to
     * showErrorText. With no trip id, nothing is called and the actions are simply re-enabled.
     */
    override fun onContactUsed(typeContact: String, typeMethod: String) {
        launchWithView(scope) { with(it) {
            setActionsEnabled(false)

            tripInfo?.id?.let { tripId ->
                val result = callToUseCase(tripId, typeContact, typeMethod)
                showErrorText(result)
            }

            setActionsEnabled(true)
        } }
    }

    /**
     * A ticket with key "6" shows the order items only when this trip has no recorded contact
     * attempt and the driver can be chatted with or called. The items are the ticket types mapped
     * to KeyValue, or null if loading fails. Every other case opens a new ticket in
     * TicketActivity, using -1 as the id when no trip is loaded, and does nothing when context is
     * null.
     */
    override fun openTicket(context: Context?, ticket: KeyValue) {
        if (ticket.key == "6" && !hasContactAttemptedUseCase.contains(tripInfo?.id) && (canChatWithDriver() || canCallDriver())) {
            launchWithView(scope) { with(it) {
                val data = (getTicketTypesUseCase() as? Result.Success<List<TicketTypeDto>>)?.data?.map {
                    KeyValue(it.key, it.value)
                }
                showOrderItems(tripInfo?.id, data)
            } }
        } else {
            context?.let {
                TicketActivity.startNew(context, tripInfo?.id ?: -1L, ticket, true)
            }
        }
    }

    /**
     * The loading state is shown only when no trip is held yet. The intent is parsed on the IO
     * dispatcher and the job is registered through setJob. Its completion handler runs even after
     * cancellation or failure, and then reports whatever tripInfo holds to the view.
     */
    override fun init(view: JointTripInfoView, intent: Intent?) {

        fun onTripLoaded(view: JointTripInfoView?, info: JointTripInfo?) {
            view?.hideProgress()
            view?.setLoading(false)
            if (info != null) {
                view?.refreshMenu()
                view?.closeScreen()
                // Onboarding is considered only when a trip was parsed.
                tryToShowOnboarding()
            } else {
                view?.showEmptyState()
            }
        }

        view.setLoading(tripInfo == null)
        view.resetState()

        val parserJob = scope.launch(Dispatchers.IO) {
            tripInfo = jointTripInteractor.parse(intent)
        }
        setJob(parserJob)

        parserJob.invokeOnCompletion {
            launchWithView(scope) { onTripLoaded(it, tripInfo) }
        }
    }

    /**
     * The previous loop is cancelled first. The new loop refreshes the trip immediately and again
     * after every delay. Failures go to JointTripErrorHandler, which is built with this presenter.
     */
    override fun start(force: Boolean) {
        stop()

        updateJob =
            scope.launch(Dispatchers.IO + JointTripErrorHandler(CoroutineExceptionHandler.Key, this@JointTripInfoPresenterImpl)) {
                withContext(coroutineContext) {
                    while (isActive) {
                        updateJointTripInfo()
                        // A forced start polls every 15000 ms, otherwise every 30000 ms.
                        // Cancelling updateJob ends the loop at the next delay or isActive check.
                        delay(if (force) 15 * 1000L else 30 * 1000L)
                    }
                }
            }
    }

    /**
     * Field states for the name form are built only when the trip requires NAME. The first state
     * is always required and strict. The surname and patronymic states are required when their
     * type is listed and strict when that entry's fillingDegree equals "strict". Without a NAME
     * requirement no form is shown: positive freeSeats go to showTripStatus, and zero or missing
     * seats show the default error.
     */
    override fun onFooterButtonClick() {
        launchWithView(scope) { with(it) {
            val fullNameEditStrategy = if (tripInfo?.profileRequiredFields?.firstOrNull { it.type == RequiredProfileField.ProfileFieldType.NAME } != null) {
                val requiredFioStrategy = FieldState(
                    value = "",
                    required = true,
                    strict = true
                )
                val requiredSurnameStrategy = FieldState(
                    value = "",
                    required = tripInfo?.profileRequiredFields?.firstOrNull { it.type == RequiredProfileField.ProfileFieldType.SURNAME } != null,
                    strict = tripInfo?.profileRequiredFields?.firstOrNull { it.type == RequiredProfileField.ProfileFieldType.SURNAME }?.fillingDegree == "strict"
                )
                val requiredPatronymicStrategy = FieldState(
                    value = "",
                    required = tripInfo?.profileRequiredFields?.firstOrNull { it.type == RequiredProfileField.ProfileFieldType.PATRONYMIC } != null,
                    strict = tripInfo?.profileRequiredFields?.firstOrNull { it.type == RequiredProfileField.ProfileFieldType.PATRONYMIC }?.fillingDegree == "strict"
                )

                Triple(requiredFioStrategy, requiredSurnameStrategy, requiredPatronymicStrategy)
            } else {

                if ((tripInfo?.freeSeats ?: 0) > 0) {
                    showTripStatus(tripInfo?.freeSeats ?: 0)
                } else {
                    showErrorText(getString(StringIds.defaultError))
                }

                return@launchWithView
            }

            // The states are passed in the order NAME, SURNAME, PATRONYMIC.
            showRoute(fullNameEditStrategy.first, fullNameEditStrategy.second, fullNameEditStrategy.third)
        } }
    }

    /**
     * Follows the same flow as cancelTrip, except that on success the trip is fetched again with
     * getTrip(id, true) instead of being deleted. On the empty-message path, the booked seat count
     * is set as the screen result before MAIN opens. The popup paths pass seats on to
     * MessageImageLoadTarget or ShowLoadingThenNavigateAction.
     */
    override fun bookSeats(seats: Int) {
        launchWithView(scope) { with(it) {
            resetState()

            val result = jointTripInteractor.updateTripStatus(tripInfo?.id, seats)
            if (result == null || !result.success) {
                hideProgress()
                val message = result?.message
                if (message != null) {
                    showErrorText(message)
                } else {
                    showErrorText(getString(StringIds.defaultError))
                }
                return@launchWithView
            }

            tripInfo?.id?.let {
                tripsInteractor.getTrip(it, true)
            }

            val message = result.message
            if (message.isNullOrEmpty()) {
                hideProgress()
                setScreenResult(seats)
                navigateInteractor.open("MAIN", ScreenParams.MainParams())
            } else {
                try {
                    val imageUrl = result.iconUrl
                    if (!imageUrl.isNullOrBlank()) {
                        imageLoader.enqueue(
                            ImageRequest.Builder(context)
                                .data(imageUrl)
                                .diskCacheKey(imageUrl)
                                .memoryCacheKey(imageUrl)
                                .allowHardware(true)
                                .target(
                                    MessageImageLoadTarget(
                                        imageLoader, imageLoader,
                                        view = this@with,
                                        message = result,
                                        seats = seats,
                                        enclosing = this@JointTripInfoPresenterImpl
                                    )
                                ).build()
                        )
                    } else {
                        showPopup(message, null, 3000L, ShowLoadingThenNavigateAction(this@with, seats, this@JointTripInfoPresenterImpl))
                    }
                } catch (ex: Throwable) {
                    logErrorWithThrowable(imageLoader, ex)
                    try {
                        showPopup(message, null, 3000L, ShowLoadingThenNavigateAction(this@with, seats, this@JointTripInfoPresenterImpl))
                    } catch (ex: Throwable) { }
                }
            }
        } }
    }

    /**
     * Records the current trip id, which may be null, through addContactAttemptUseCase.
     */
    override fun onFeedbackHandled() {
        // Removing the record for this trip makes openTicket treat key "6" as not yet
        // attempted.
        addContactAttemptUseCase.add(tripInfo?.id)
    }

    override fun destroy() {
        stop()
    }

    /**
     * Shows the SHARED_DETAILS message only for a trip that can be entered, and only while
     * isOnboardingShownUseCase reports it as not yet shown.
     */
    private fun tryToShowOnboarding() {
        launchWithView(scope) { with(it) {
            if (tripInfo?.isCanEnter == true) {
                val isOnboardingShown = isOnboardingShownUseCase.execute("SHARED_DETAILS")
                if (!isOnboardingShown) {
                    showMessage("SHARED_DETAILS")
                }
            }
        } }
    }

    /**
     * A null result leaves tripInfo unchanged, so the screen keeps the last data it had. A new
     * trip is announced to the view through UpdateJointTripInfoCollector.
     */
    private suspend fun updateJointTripInfo() {
        val order = jointTripInteractor.getTripDetails(tripInfo?.id)
        if (order != null) {
            tripInfo = order
            withView(scope, UpdateJointTripInfoCollector())
        }
    }

    // Looks the image up in the memory cache first, then decodes it from the disk cache.
    private fun loadBitmap(pictureUrl: String): Bitmap? {
        imageLoader.memoryCache?.get(MemoryCache.Key(pictureUrl))?.bitmap?.let { bitmap ->
            return bitmap
        }
        // The disk snapshot is closed by use after decoding. A missing disk cache or entry gives
        // null, and decodeFile also returns null for data it cannot decode.
        return imageLoader.diskCache?.openSnapshot(pictureUrl)?.use { snapshot ->
            BitmapFactory.decodeFile(snapshot.data.toFile().path)
        }
    }

    /**
     * Separate from tripInfo: it is filled only by the init(intent, onLoaded) overload and read by
     * that overload's callback and by loadCarIcon.
     */
    private var jointTripInfo: JointTripInfo? = null

    // Restarts the periodic updates after a failure
    private val tripUpdatesExceptionHandler = CoroutineExceptionHandler { _, _ ->
        start()
    }

    /**
     * A deep-link id takes precedence over the extra, and any exception while reading the URI
     * yields null. A missing extra, or an extra of -1, means no id; nothing is then fetched, and
     * onLoaded receives whatever jointTripInfo already holds. For example, a data URI with
     * action=openintercityorder and id=42 fetches trip 42.
     */
    fun init(intent: Intent?, onLoaded: (JointTripInfoView, JointTripInfo?) -> Unit) {
        scope.launch {
            // The trip id comes either from a deep link or from the intent extras
            val deepLinkId = runCatching {
                val data = intent?.data
                if (data != null && data.getQueryParameter("action") == "openintercityorder") {
                    data.getQueryParameter("id")?.toLongOrNull()
                } else {
                    null
                }
            }.getOrNull()
            val id = deepLinkId ?: intent?.getLongExtra("extraJointTripId", -1L)?.takeIf { it != -1L }
            if (id != null) {
                onJointTripLoaded(jointTripInteractor.getTripDetails(id))
            }
        }.invokeOnCompletion {
            launchWithView(scope) {
                with(it) {
                    hideProgress()
                    setLoading(false)
                    onLoaded(this, jointTripInfo)
                }
            }
        }
    }

    fun openMainScreen() {
        navigateInteractor.open("MAIN", ScreenParams.MainParams())
    }

    private fun onJointTripLoaded(info: JointTripInfo?) {
        jointTripInfo = info
    }

    /**
     * Shows the response message for 3000 ms, with the downloaded bitmap or with none on error.
     * Closing it sets resultCode as the screen result and then opens MAIN. Exceptions inside
     * either callback are swallowed by runCatching.
     */
    fun showSuccessMessageWithResult(
        view: JointTripInfoView,
        response: SuccessMessageResponse,
        imageUrl: String?,
        resultCode: Int
    ) {
        val request = ImageRequest.Builder(context)
            .data(imageUrl)
            .target(
                onError = {
                    runCatching {
                        view.showLoading(response.message, null, 3000L) {
                            view.setScreenResult(resultCode)
                            navigateInteractor.open("MAIN", ScreenParams.MainParams())
                        }
                    }
                },
                onSuccess = { drawable ->
                    runCatching {
                        val bitmap = drawable.toBitmap()
                        view.showLoading(response.message, bitmap, 3000L) {
                            view.setScreenResult(resultCode)
                            navigateInteractor.open("MAIN", ScreenParams.MainParams())
                        }
                    }
                }
            )
            .build()
        imageLoader.enqueue(request)
    }

    /**
     * Behaves like showSuccessMessageWithResult but sets no screen result before opening MAIN.
     */
    fun showSuccessMessage(view: JointTripInfoView, response: SuccessMessageResponse, imageUrl: String?) {
        val request = ImageRequest.Builder(context)
            .data(imageUrl)
            .target(
                onError = {
                    runCatching {
                        view.showLoading(response.message, null, 3000L) {
                            navigateInteractor.open("MAIN", ScreenParams.MainParams())
                        }
                    }
                },
                onSuccess = { drawable ->
                    runCatching {
                        val bitmap = drawable.toBitmap()
                        view.showLoading(response.message, bitmap, 3000L) {
                            navigateInteractor.open("MAIN", ScreenParams.MainParams())
                        }
                    }
                }
            )
            .build()
        imageLoader.enqueue(request)
    }

    /**
     * The car's location is read from jointTripInfo when the request finishes, not when it is
     * queued. On error it is passed with a null bitmap.
     */
    fun loadCarIcon(imageUrl: String?, onLoaded: (GeoPoint?, Bitmap?) -> Unit) {
        val request = ImageRequest.Builder(context)
            .data(imageUrl)
            .target(
                onError = {
                    runCatching {
                        onLoaded(jointTripInfo?.driver?.auto?.location, null)
                    }
                },
                onSuccess = { drawable ->
                    runCatching {
                        val bitmap = drawable.toBitmap()
                        onLoaded(jointTripInfo?.driver?.auto?.location, bitmap)
                    }
                }
            )
            .build()
        imageLoader.enqueue(request)
    }
}
