package com.priravik.priravik.feature.joint_trip

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.graphics.drawable.toBitmap
import coil.ImageLoader
import coil.request.ImageRequest
import com.priravik.priravik.domain.interactor.JointTripInteractor
import com.priravik.priravik.domain.interactor.NavigationInteractor
import com.priravik.priravik.feature.core.BasePresenter
import com.priravik.priravik.struct.JointTripInfo
import com.priravik.priravik.struct.SuccessMessageResponse
import config.ConfigKey
import config.RemoteConfig
import geo.GeoPoint
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class JointTripInfoPresenterImpl(
    private val context: Context,
    private val imageLoader: ImageLoader,
    private val navigationInteractor: NavigationInteractor,
    private val jointTripInteractor: JointTripInteractor,
    private val remoteConfig: RemoteConfig
) : BasePresenter<JointTripInfoView>(), JointTripInfoPresenter {

    private var jointTripInfo: JointTripInfo? = null

    // Restarts the periodic updates after a failure
    private val tripUpdatesExceptionHandler = CoroutineExceptionHandler { _, _ ->
        startTripUpdates()
    }

    fun init(intent: Intent?, onLoaded: (JointTripInfoView, JointTripInfo?) -> Unit) {
        launch {
            // The trip id comes either from a deep link or from the intent extras
            val deepLinkId = runCatching {
                val data = intent?.data
                if (data != null && data.getQueryParameter("action") == "openintercityorder") {
                    data.getQueryParameter("id")?.toLongOrNull()
                } else {
                    null
                }
            }.getOrNull()
            // Deep link id wins over the extra. The extra defaults to -1, so a missing extra and
            // an explicit -1 both mean no trip, and nothing is fetched.
            val id = deepLinkId ?: intent?.getLongExtra("extraJointTripId", -1L)?.takeIf { it != -1L }
            if (id != null) {
                onJointTripLoaded(jointTripInteractor.getJointTrip(id))
            }
        }.invokeOnCompletion {
            launch {
                withView {
                    hideProgress()
                    setLoading(false)
                    onLoaded(this, jointTripInfo)
                }
            }
        }
    }

    private fun onJointTripLoaded(info: JointTripInfo?) {
        jointTripInfo = info
    }

    override fun startTripUpdates(immediately: Boolean) {
        // A failing fetch ends this loop; the exception handler then starts a fresh one.
        launch(tripUpdatesExceptionHandler) {
            // Polling always fetches at least once, then continues only while the view reports
            // itself alive.
            val viewActive = AtomicBoolean(true)
            var skipDelay = immediately
            while (viewActive.get()) {
                if (skipDelay) {
                    skipDelay = false
                } else {
                    // Interval is configured in seconds
                    val intervalSeconds = remoteConfig.getLong(ConfigKey.JointTripUpdateInterval) ?: 10L
                    // delay takes milliseconds: a configured 15 gives 15000 ms, and with no value
                    // it waits 10 s.
                    delay(1000 * intervalSeconds)
                }
                updateJointTripInfo()
                withView { viewActive.set(isAlive()) }
            }
        }
    }

    private suspend fun updateJointTripInfo() {
        // Without a loaded trip there is no id to poll, so each pass does nothing but the loop
        // keeps running.
        val id = jointTripInfo?.id ?: return
        onJointTripLoaded(jointTripInteractor.getJointTrip(id))
        coroutineScope {
            withView {
                if (isAlive()) {
                    refreshMenu()
                }
            }
        }
    }

    fun showSuccessMessageWithResult(
        view: JointTripInfoView,
        response: SuccessMessageResponse,
        imageUrl: String?,
        resultCode: Int
    ) {
        // The message shows for 3000 ms, then sets the result and goes to the main screen. A
        // failed image only drops the picture, and errors inside the callbacks are swallowed.
        val request = ImageRequest.Builder(context)
            .data(imageUrl)
            .target(
                onError = {
                    runCatching {
                        view.showLoading(response.message, null, 3000L) {
                            view.setScreenResult(resultCode)
                            navigationInteractor.navigate("MAIN", NavigationInteractor.ScreenParams())
                        }
                    }
                },
                onSuccess = { drawable ->
                    runCatching {
                        val bitmap = drawable.toBitmap()
                        view.showLoading(response.message, bitmap, 3000L) {
                            view.setScreenResult(resultCode)
                            navigationInteractor.navigate("MAIN", NavigationInteractor.ScreenParams())
                        }
                    }
                }
            )
            .build()
        imageLoader.enqueue(request)
    }

    fun showSuccessMessage(view: JointTripInfoView, response: SuccessMessageResponse, imageUrl: String?) {
        // Same as the variant with a result, but no screen result is set before navigating.
        val request = ImageRequest.Builder(context)
            .data(imageUrl)
            .target(
                onError = {
                    runCatching {
                        view.showLoading(response.message, null, 3000L) {
                            navigationInteractor.navigate("MAIN", NavigationInteractor.ScreenParams())
                        }
                    }
                },
                onSuccess = { drawable ->
                    runCatching {
                        val bitmap = drawable.toBitmap()
                        view.showLoading(response.message, bitmap, 3000L) {
                            navigationInteractor.navigate("MAIN", NavigationInteractor.ScreenParams())
                        }
                    }
                }
            )
            .build()
        imageLoader.enqueue(request)
    }

    fun loadCarIcon(imageUrl: String?, onLoaded: (GeoPoint?, Bitmap?) -> Unit) {
        val request = ImageRequest.Builder(context)
            .data(imageUrl)
            .target(
                onError = {
                    runCatching {
                        // Location is read when the image finishes, so it reflects the latest
                        // polled trip, or null if none is loaded.
                        onLoaded(jointTripInfo?.driver?.car?.location, null)
                    }
                },
                onSuccess = { drawable ->
                    runCatching {
                        val bitmap = drawable.toBitmap()
                        onLoaded(jointTripInfo?.driver?.car?.location, bitmap)
                    }
                }
            )
            .build()
        imageLoader.enqueue(request)
    }
}
