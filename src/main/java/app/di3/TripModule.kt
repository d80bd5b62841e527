/*
 * Supplies three unscoped Hilt bindings for the singleton graph. Two adapters wrap TripStore
 * methods as function objects, and a use case is built from a notification repository and a trip
 * interactor. With no scope annotation, each injection request gets a fresh instance.
 */
package app.di3

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import app.notification.NotificationRepository
import app.usecase2.CanShowCancelOrderNotificationUseCase
import app.usecase2.LocationResultFunction
import app.usecase2.OrderLocationCallback
import com.priravik.priravik.data.TripStore
import com.priravik.priravik.domain.interactor.TripInteractor

@Module
@InstallIn(SingletonComponent::class)
object TripModule {
    @Provides
    fun createSaveTripInfoSource(repository: TripStore): OrderLocationCallback {
        // The bound method reference keeps the injected TripStore, so every save goes to that same
        // store instance.
        return OrderLocationCallback(repository::saveTripLocation)
    }

    @Provides
    fun createRemainingTripInfoSource(repository: TripStore): LocationResultFunction {
        return LocationResultFunction(repository::getLocation)
    }

    @Provides
    fun createActionOrderInteractor(
        actionOrderRepository: NotificationRepository,
        tripsInteractor: TripInteractor
    ): CanShowCancelOrderNotificationUseCase {
        return CanShowCancelOrderNotificationUseCase(actionOrderRepository, tripsInteractor)
    }
}
