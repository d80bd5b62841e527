/*
 * Builds the trip-tracking presenter that the app receives as a TripService, as a Hilt module in
 * the singleton component. The one provider method takes every dependency Hilt can resolve
 * (interactors, parameter providers, location, and the check, show and already-shown use cases for
 * the cancel, speed-up, paid-waiting and time-to-go-out notifications) and passes each, unchanged,
 * to TrackingServicePresenterImpl. No state is held here; all wiring is positional.
 */
package app.di3

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import app.location2.LocationCenter
import app.parameters.BooleanParameterProvider
import app.parameters.ExtraParameterProvider
import app.parameters.StringParameterProvider
import app.usecase2.CanShowCancelOrderNotificationUseCase
import app.usecase2.CanShowOrderPaidWaitingNotificationUseCase
import app.usecase2.CanShowOrderTimeToGoOutNotificationUseCase
import app.usecase2.CanShowSpeedUpNotificationUseCase
import app.usecase2.IsUserAuthorizedUseCase
import app.usecase2.LocationResultFunction
import app.usecase2.OrderLocationCallback
import app.usecase2.PaidWaitingNotificationShownUseCase
import app.usecase2.ShowPaidWaitingNotificationUseCase
import app.usecase2.ShowSpeedUpNotificationUseCase
import app.usecase2.ShowTimeToGoOutNotificationUseCase
import app.usecase2.SpeedUpNotificationShownUseCase
import app.usecase2.TimeToGoOutNotificationShownUseCase
import app.vendor.VendorInfo
import auction.ObserveAuctionOffersUseCase
import com.priravik.priravik.domain.interactor.TariffRepository
import com.priravik.priravik.domain.interactor.TripInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import core.stringmanager.StringManager
import tracking.TrackingServicePresenterImpl
import tracking.TripService

@Module
@InstallIn(SingletonComponent::class)
object NotificationModule {

   /**
    * The method has no scope annotation, so each injection of TripService runs it again and builds
    * a new TrackingServicePresenterImpl rather than sharing one. Hilt matches each parameter by
    * its type alone, so a name that differs from its type, such as authInteractor being a
    * TripsInteractor, still receives the TripsInteractor binding.
    */
   @Provides
   fun createNotificationHandler(
      buildConfiguration: VendorInfo,
      stringManager: StringManager,
      authInteractor: TripsInteractor,
      tripsInteractor: TripInteractor,
      tariffsInteractor: TariffRepository,
      getObjectSystemParameterUseCase: ExtraParameterProvider,
      getStringSystemParameterUseCase: StringParameterProvider,
      getBooleanSystemParameterProvider: BooleanParameterProvider,
      locationCenter: LocationCenter,
      getRemainingTripInfoUseCase: LocationResultFunction,
      setRemainingTripInfoUseCase: OrderLocationCallback,
      canShowCancelOrderNotificationUseCase: CanShowCancelOrderNotificationUseCase,
      canShowSpeedUpNotificationUseCase: CanShowSpeedUpNotificationUseCase,
      showSpeedUpNotificationUseCase: ShowSpeedUpNotificationUseCase,
      isSpeedUpNotificationAlreadyShownUseCase: SpeedUpNotificationShownUseCase,
      canShowOrderPaidWaitingNotificationUseCase: CanShowOrderPaidWaitingNotificationUseCase,
      showPaidWaitingNotificationUseCase: ShowPaidWaitingNotificationUseCase,
      isPaidWaitingNotificationAlreadyShownUseCase: PaidWaitingNotificationShownUseCase,
      canShowOrderTimeToGoOutNotificationUseCase: CanShowOrderTimeToGoOutNotificationUseCase,
      showTimeToGoOutNotificationUseCase: ShowTimeToGoOutNotificationUseCase,
      isTimeToGoOutNotificationAlreadyShownUseCase: TimeToGoOutNotificationShownUseCase,
      isUserAuthorizedUseCase: IsUserAuthorizedUseCase,
      getAuctionOffersUseCase: ObserveAuctionOffersUseCase
   ): TripService {
      // The arguments are passed in the same order as the parameters above, and that order must
      // match the constructor's positions. Two parameters of the same type could be swapped here
      // without a compile error.
      return TrackingServicePresenterImpl(
         buildConfiguration,
         stringManager,
         authInteractor,
         tripsInteractor,
         tariffsInteractor,
         getObjectSystemParameterUseCase,
         getStringSystemParameterUseCase,
         getBooleanSystemParameterProvider,
         locationCenter,
         getRemainingTripInfoUseCase,
         setRemainingTripInfoUseCase,
         canShowCancelOrderNotificationUseCase,
         canShowSpeedUpNotificationUseCase,
         showSpeedUpNotificationUseCase,
         isSpeedUpNotificationAlreadyShownUseCase,
         canShowOrderPaidWaitingNotificationUseCase,
         showPaidWaitingNotificationUseCase,
         isPaidWaitingNotificationAlreadyShownUseCase,
         canShowOrderTimeToGoOutNotificationUseCase,
         showTimeToGoOutNotificationUseCase,
         isTimeToGoOutNotificationAlreadyShownUseCase,
         isUserAuthorizedUseCase,
         getAuctionOffersUseCase
      )
   }
}
