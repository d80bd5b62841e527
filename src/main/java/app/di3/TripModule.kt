package app.di3

import app.notification.NotificationRepository
import app.usecase2.CanShowCancelOrderNotificationUseCase
import app.usecase2.LocationResultFunction
import app.usecase2.OrderLocationCallback
import com.priravik.priravik.data.TripStore
import com.priravik.priravik.domain.interactor.TripInteractor

object TripModule {
    fun createSaveTripInfoSource(repository: TripStore): OrderLocationCallback {
        // The bound reference keeps this repository instance, so the callback always reaches the
        // repository passed in here.
        return OrderLocationCallback(repository::saveTripLocation)
    }

    fun createRemainingTripInfoSource(repository: TripStore): LocationResultFunction {
        return LocationResultFunction(repository::getLocation)
    }

    fun createActionOrderInteractor(
        actionOrderRepository: NotificationRepository,
        tripsInteractor: TripInteractor
    ): CanShowCancelOrderNotificationUseCase {
        return CanShowCancelOrderNotificationUseCase(actionOrderRepository, tripsInteractor)
    }
}
