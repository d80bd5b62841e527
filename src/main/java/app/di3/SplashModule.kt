/*
 * Builds the splash-screen presenter, exposed as SplashCallbacks, as a Hilt module in the
 * singleton component. Its single provider gathers the application context, navigation and trip
 * interactors, image loading, settings, location, user, analytics, push, theme, sound and
 * biometric dependencies and hands them straight to SplashPresenterImpl. The TripSyncChannel it
 * receives is whatever the singleton graph binds for that type, such as the composite built in
 * WearModule2.
 */
package app.di3

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import android.content.Context
import app.analytics5.ActivityNavigator
import app.analytics4.AnalyticsEnabledChecker
import app.analytics4.SaveInstallReferrerUseCase
import app.events2.NavigationListener
import app.location2.LocationCenter
import app.location2.LocationProvider
import app.parameters.IntParameterProvider
import app.push2.PushEventHandler
import app.theme.ThemeManager
import app.usecase2.BiometricAuthChecker
import app.usecase2.IsUserAuthorizedUseCase
import app.user.DebugUserProvider
import app.user.UserSaver
import com.priravik.priravik.domain.interactor.NavigateInteractor
import com.priravik.priravik.domain.interactor.TripInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.splash.SplashCallbacks
import com.priravik.priravik.feature.splash.SplashPresenterImpl
import core.stringmanager.StringManager
import coil.ImageLoader
import prefs.SettingsStore
import push.dialog.DismissPushDialogUseCase
import session2.AppSessionTracker
import sound.SoundManager
import lorvitia.TripSyncChannel

@Module
@InstallIn(SingletonComponent::class)
object SplashModule {

   /**
    * Unscoped, so every request for SplashCallbacks yields a fresh SplashPresenterImpl. The
    * application context comes through the ApplicationContext qualifier, not an Activity context,
    * so the presenter cannot hold a particular Activity through this parameter.
    */
   @Provides
   fun createSplashPresenter(
      @ApplicationContext context: Context,
      stringManager: StringManager,
      authInteractor: TripsInteractor,
      navigateInteractor: NavigateInteractor,
      tripsInteractor: TripInteractor,
      imageLoader: ImageLoader,
      preferencesStore: SettingsStore,
      locationCenter: LocationCenter,
      firstLocationReceiver: LocationProvider,
      getIntSystemParameterUseCase: IntParameterProvider,
      saveUserUseCase: UserSaver,
      getUserUseCase: DebugUserProvider,
      hasInstallReferrerUseCase: AnalyticsEnabledChecker,
      saveInstallReferrerUseCase: SaveInstallReferrerUseCase,
      isUserAuthorizedUseCase: IsUserAuthorizedUseCase,
      wearManager: TripSyncChannel,
      themeHandler: ThemeManager,
      appLaunchManager: AppSessionTracker,
      appAnalytics: NavigationListener,
      soundManager: SoundManager,
      splashScreenAnalytics: ActivityNavigator,
      savePushMessageUseCase: PushEventHandler,
      savePushDialogUseCase: DismissPushDialogUseCase,
      shouldUseBiometricsLoginUseCase: BiometricAuthChecker
   ): SplashCallbacks {
      // The argument order differs from the parameter list: isUserAuthorizedUseCase is passed
      // before hasInstallReferrerUseCase. It follows the constructor's positions, and changing it
      // needs the constructor checked, not this parameter list.
      return SplashPresenterImpl(
         context,
         stringManager,
         authInteractor,
         navigateInteractor,
         tripsInteractor,
         imageLoader,
         preferencesStore,
         locationCenter,
         firstLocationReceiver,
         getIntSystemParameterUseCase,
         saveUserUseCase,
         getUserUseCase,
         isUserAuthorizedUseCase,
         hasInstallReferrerUseCase,
         saveInstallReferrerUseCase,
         wearManager,
         themeHandler,
         appLaunchManager,
         appAnalytics,
         soundManager,
         splashScreenAnalytics,
         savePushMessageUseCase,
         savePushDialogUseCase,
         shouldUseBiometricsLoginUseCase
      )
   }
}
