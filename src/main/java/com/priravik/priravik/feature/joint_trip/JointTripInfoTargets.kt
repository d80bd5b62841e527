package com.priravik.priravik.feature.joint_trip

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import app.dto6.Plate
import coil.ImageLoader
import coil.target.Target
import com.priravik.priravik.domain.interactor.TripDataSource
import com.priravik.priravik.struct.JointTripInfo
import com.priravik.priravik.struct.SuccessMessageResponse
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.CoroutineContext

/**
 * Reads the trip that an intent opens: the id of an `openintercityorder` deep link, else the
 * extraJointTripId extra (-1 means none). Null when the intent names no trip.
 */
suspend fun TripDataSource.parse(intent: Intent?): JointTripInfo? {
    val deepLinkId = runCatching {
        val data = intent?.data
        if (data != null && data.getQueryParameter("action") == "openintercityorder") {
            data.getQueryParameter("id")?.toLongOrNull()
        } else {
            null
        }
    }.getOrNull()
    val id = deepLinkId ?: intent?.getLongExtra("extraJointTripId", -1L)?.takeIf { it != -1L }
    return id?.let { getTripDetails(it) }
}

/**
 * Hands the loaded plate picture to buildDescription, with the plate of the presenter's current
 * trip. A failed load builds the text without a plate.
 */
class ImageCallbackTarget(
    private val imageLoader: ImageLoader,
    private val memoryCache: ImageLoader,
    private val buildDescription: (Plate?, Bitmap?) -> Unit,
    private val enclosing: JointTripInfoPresenter
) : Target {

    override fun onSuccess(result: Drawable) {
        runCatching { buildDescription(enclosing.jointTripId()?.driver?.auto?.plateNumber, result.toBitmap()) }
    }

    override fun onError(error: Drawable?) {
        runCatching { buildDescription(enclosing.jointTripId()?.driver?.auto?.plateNumber, null) }
    }
}

/**
 * Shows the server message for 3000 ms with the loaded icon (none when it fails), then opens the
 * main screen.
 */
class MainNavigationImageTarget(
    private val imageLoader: ImageLoader,
    private val memoryCache: ImageLoader,
    private val view: JointTripInfoView,
    private val message: SuccessMessageResponse,
    private val enclosing: JointTripInfoPresenterImpl
) : Target {

    override fun onSuccess(result: Drawable) {
        runCatching { view.showPopup(message.message, result.toBitmap(), 3000L, NavigateToMainAction(enclosing)) }
    }

    override fun onError(error: Drawable?) {
        runCatching { view.showPopup(message.message, null, 3000L, NavigateToMainAction(enclosing)) }
    }
}

/**
 * The booking variant of MainNavigationImageTarget: after the message the booked seats are set as
 * the screen result before the main screen opens.
 */
class MessageImageLoadTarget(
    private val imageLoader: ImageLoader,
    private val memoryCache: ImageLoader,
    private val view: JointTripInfoView,
    private val message: SuccessMessageResponse,
    private val seats: Int,
    private val enclosing: JointTripInfoPresenterImpl
) : Target {

    override fun onSuccess(result: Drawable) {
        runCatching { view.showPopup(message.message, result.toBitmap(), 3000L, ShowLoadingThenNavigateAction(view, seats, enclosing)) }
    }

    override fun onError(error: Drawable?) {
        runCatching { view.showPopup(message.message, null, 3000L, ShowLoadingThenNavigateAction(view, seats, enclosing)) }
    }
}

class NavigateToMainAction(private val presenter: JointTripInfoPresenterImpl) : () -> Unit {
    override fun invoke() {
        presenter.openMainScreen()
    }
}

class ShowLoadingThenNavigateAction(
    private val view: JointTripInfoView,
    private val seats: Int,
    private val presenter: JointTripInfoPresenterImpl
) : () -> Unit {
    override fun invoke() {
        view.setScreenResult(seats)
        presenter.openMainScreen()
    }
}

/**
 * A failed poll restarts the trip updates.
 */
class JointTripErrorHandler(
    key: CoroutineContext.Key<*>,
    private val presenter: JointTripInfoPresenter
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        presenter.start()
    }
}

/**
 * Refreshes the screen after each poll.
 */
class UpdateJointTripInfoCollector : suspend (JointTripInfoView) -> Unit {
    override suspend fun invoke(view: JointTripInfoView) {
        view.refreshMenu()
    }
}
