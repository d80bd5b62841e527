package com.priravik.priravik.feature.main

import android.graphics.drawable.Drawable
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.DriverArrivalState
import k1.g_2
import target.c_2

class MainActivityV2 : MainActivityContract, ActivityResultHandler,
    OrderConfirmationV2Coordinator {
        private suspend fun handleRideResult(rideId: Long, result: ActivityResult) {
            // Result code 200 is the only value passed as success. Each extra is null when the
            // result carries no data intent.
            mainPresenter.applyRideChanges(
                rideId,
                result.resultCode == 200,
                result.data?.getParcelableArrayListExtra("ride_services"),
                result.data?.getStringExtra("ride_comment"),
                result.data?.getStringExtra("ride_other_phone"),
                result.data?.getParcelableExtra<DeliveryInfo?>("ride_delivery_info")
            )
        }

        private fun onInAppUpdateError() {
            // After an update error, checking starts again with the flag set to true.
            mainPresenter.startInAppUpdateChecking(this, true)
        }

    /**
     * Shows the driver's mascot in the progress bar, falling back to a resource id when loading
     * fails or gives no bitmap.
     */
    private class MascotLoadTarget(
        private val sourcePanel: g_2,
        private val targetPanel: g_2,
        private val activity: MainActivityV2,
        private val driverState: DriverArrivalState
    ) : c_2 {
        override fun c(drawable: Drawable?) {}

        override fun d(drawable: Drawable?) {
            // If driverState is not ActiveState, the cast throws and runCatching swallows it, so
            // nothing changes on screen.
            runCatching {
                // A resource id of 0 counts as absent, so no fallback is set for it.
                val fallbackRes = (driverState as DriverArrivalState.ActiveState)
                    .meta
                    ?.resourceId
                    ?.takeIf { it != 0 }

                if (fallbackRes != null) {
                    activity.progressBarOf()?.setMascotResource(fallbackRes)
                }
            }
        }

        override fun a(drawable: Drawable) {
            // Если успех - возвращаем загруженную
            runCatching {
                val bitmap = drawable.toBitmap()

                if (bitmap != null) {
                    activity.progressBarOf()?.setMascotBitmap(bitmap)
                } else {
                    // Фоллбэк: возвращаем ресурс по умолчанию, если bitmap не получен
                    val fallbackRes = (driverState as DriverArrivalState.ActiveState)
                        .meta
                        ?.resourceId
                        ?.takeIf { it != 0 }

                    if (fallbackRes != null) activity.progressBarOf()?.setMascotResource(fallbackRes)
                }
            }
        }
    }

    /**
     * Replaces the progress-bar message with the driver's title, with the photo on success and
     * without it on failure.
     */
    private class ProgressBarImageTarget(
        private val sourcePanel: g_2,
        private val targetPanel: g_2,
        private val activity: MainActivityV2,
        private val driverState: DriverArrivalState,
        private val delayDuringMessageConfirmation: Long,
        private val tripId: Long
    ) : c_2 {
        override fun c(drawable: Drawable?) {}

        /**
         * A failed load still shows the title, with a null bitmap.
         */
        override fun d(drawable: Drawable?) {
            // Даже если загрузка не удалась, пробуем заменить текст на сообщение от водителя без фото
            runCatching {
                activity.progressBarOf()?.replaceMessage(
                    (driverState as DriverArrivalState.ActiveState).buildTitle(activity, null),
                    delayDuringMessageConfirmation,
                    com.priravik.priravik.feature.main.ProgressCompletionAction(tripId, driverState)
                )
            }
        }

        override fun a(drawable: Drawable) {
            // Если успех - обновляем черех фото
            runCatching {
                val bitmap = drawable.toBitmap()
                activity.progressBarOf()?.replaceMessage(
                    (driverState as DriverArrivalState.ActiveState).buildTitle(activity, bitmap),
                    delayDuringMessageConfirmation,
                    com.priravik.priravik.feature.main.ProgressCompletionAction(tripId, driverState)
                )
            }
        }
    }

    private inner class ProgressCompletionAction(
        private val tripId: Long,
        private val driverState: DriverArrivalState
    ) : Function0<Unit> {
        override fun invoke() {
            // The action may fire after the activity is finished, so it does nothing then.
            if (!isAlive()) {
                return
            }
            openTripFromRide(tripId, (driverState as DriverArrivalState.ActiveState).hasTitleText())
        }
    }

    /**
     * Reads the factory only when invoked, not when this object is built.
     */
    internal class DefaultViewModelFactoryGetter(private val activity: ComponentActivity) :
        Function0<ViewModelProvider.Factory?> {
        override fun invoke(): ViewModelProvider.Factory {
            return activity.defaultViewModelProviderFactory
        }
    }

    /**
     * Reads the store only when invoked, not when this object is built.
     */
    internal class ViewModelStoreGetter(private val activity: ComponentActivity) :
        Function0<ViewModelStore?> {
        override fun invoke(): ViewModelStore {
            return activity.viewModelStore
        }
    }

    internal class CreationExtrasGetter(
        private val extrasProducer: Function0<CreationExtras?>?,
        private val activity: ComponentActivity
    ) : Function0<CreationExtras?> {
        override fun invoke(): CreationExtras {
            // The producer's extras win. The activity's default extras are used when there is no
            // producer or it returns null.
            val producedExtras = if (this.extrasProducer != null) {
                this.extrasProducer.invoke()
            } else {
                null
            }
            if (producedExtras != null) {
                return producedExtras
            } else {
                val defaultViewModelCreationExtras =
                    this.activity.defaultViewModelCreationExtras
                return defaultViewModelCreationExtras
            }
        }
    }
}
