package app.di3

import app.address.interactor.AddressInteractorImpl as MeetPointsInteractorImpl
import com.priravik.priravik.domain.interactor.AddressInteractor
import com.priravik.priravik.domain.interactor.AddressesInteractorImpl
import com.priravik.priravik.domain.interactor.AsyncRequestHandler
import com.priravik.priravik.domain.interactor.AuthInteractorImpl
import com.priravik.priravik.domain.interactor.AuthPhonesProvider
import com.priravik.priravik.domain.interactor.AuthRemoteSource
import com.priravik.priravik.domain.interactor.AvailabilityChecker
import com.priravik.priravik.domain.interactor.CheckOrderInteractorImpl
import com.priravik.priravik.domain.interactor.CountryInteractor
import com.priravik.priravik.domain.interactor.CountryInteractorImpl
import com.priravik.priravik.domain.interactor.EditableTripInteractorImpl
import com.priravik.priravik.domain.interactor.FavoritesInteractor
import com.priravik.priravik.domain.interactor.FavoritesInteractorImpl
import com.priravik.priravik.domain.interactor.JointTripInteractorImpl
import com.priravik.priravik.domain.interactor.MenuInteractor
import com.priravik.priravik.domain.interactor.MenuInteractorImpl
import com.priravik.priravik.domain.interactor.OrderDeeplinkInteractorImpl
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.domain.interactor.OrderInteractorImpl
import com.priravik.priravik.domain.interactor.PhonesSource
import com.priravik.priravik.domain.interactor.ProfileInteractor
import com.priravik.priravik.domain.interactor.SocketMessagesInteractor
import com.priravik.priravik.domain.interactor.SocketMessagesInteractorImpl
import com.priravik.priravik.domain.interactor.TariffRepository
import com.priravik.priravik.domain.interactor.TariffsInteractorImpl
import com.priravik.priravik.domain.interactor.TripDataSource
import com.priravik.priravik.domain.interactor.TripInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.domain.interactor.TripsInteractorImpl
import com.priravik.priravik.domain.interactor.WaitDriverOffersInteractorImpl
import com.priravik.priravik.domain.interactor.WebSocketInteractor
import com.priravik.priravik.domain.interactor.WebSocketInteractorImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** The interactors behind their interfaces; each implementation is one instance for the app. */
@Module
@InstallIn(SingletonComponent::class)
abstract class InteractorsModule {

    @Binds
    abstract fun bindAddressInteractor(impl: AddressesInteractorImpl): AddressInteractor

    @Binds
    abstract fun bindMeetPointsInteractor(impl: MeetPointsInteractorImpl): app.address.interactor.AddressInteractor

    @Binds
    abstract fun bindSessionInteractor(impl: AuthInteractorImpl): TripsInteractor

    @Binds
    abstract fun bindCheckOrderInteractor(impl: CheckOrderInteractorImpl): AsyncRequestHandler

    @Binds
    abstract fun bindCountryInteractor(impl: CountryInteractorImpl): CountryInteractor

    @Binds
    abstract fun bindEditableTripInteractor(impl: EditableTripInteractorImpl): ProfileInteractor

    @Binds
    abstract fun bindFavoritesInteractor(impl: FavoritesInteractorImpl): FavoritesInteractor

    @Binds
    abstract fun bindJointTripInteractor(impl: JointTripInteractorImpl): TripDataSource

    @Binds
    abstract fun bindPhonesSource(impl: AuthPhonesProvider): PhonesSource

    @Binds
    abstract fun bindMenuInteractor(impl: MenuInteractorImpl): MenuInteractor

    @Binds
    abstract fun bindOrderDeeplinkInteractor(impl: OrderDeeplinkInteractorImpl): AvailabilityChecker

    @Binds
    abstract fun bindOrderInteractor(impl: OrderInteractorImpl): OrderInteractor

    @Binds
    abstract fun bindSocketMessagesInteractor(impl: SocketMessagesInteractorImpl): SocketMessagesInteractor

    @Binds
    abstract fun bindTariffsInteractor(impl: TariffsInteractorImpl): TariffRepository

    @Binds
    abstract fun bindTripsInteractor(impl: TripsInteractorImpl): TripInteractor

    @Binds
    abstract fun bindWaitDriverOffersInteractor(impl: WaitDriverOffersInteractorImpl): AuthRemoteSource

    @Binds
    abstract fun bindWebSocketInteractor(impl: WebSocketInteractorImpl): WebSocketInteractor
}
