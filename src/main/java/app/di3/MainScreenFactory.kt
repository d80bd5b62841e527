/*
 * Supplies the main screen to the Hilt singleton graph by building a MainPresenterImpl from the
 * application Context and a long list of injected interactors, use cases and controllers. The
 * module does no work of its own: Dagger resolves every parameter of createMainScreen from
 * existing bindings, and the method hands them straight to the presenter's constructor. Because
 * the binding is not scoped, each request for MainScreen creates a new presenter.
 */
package app.di3

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import android.content.Context
import app.city.usecase.CheckPointAndChangeCityUseCase
import app.language.ResponseSource
import app.menu.AddCardMenuController
import app.order.jointtrip.NewOrderController
import app.parameters.IntParameterProvider
import app.profile.usecase.GetMandatoryProfileFieldsUseCase
import app.update.callbacks.ActivityUpdateCallbacks
import app.user.DebugUserProvider
import app.user.UserSaver
import app.usecase2.IsUserAuthorizedUseCase
import app.vendor.VendorInfo
import com.priravik.priravik.data.OrderDeeplinkRepository
import com.priravik.priravik.domain.interactor.MenuInteractor
import com.priravik.priravik.domain.interactor.NavigateInteractor
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.domain.interactor.Refreshable
import com.priravik.priravik.domain.interactor.TariffRepository
import com.priravik.priravik.domain.interactor.TripInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.main.MainPresenterImpl
import com.priravik.priravik.feature.main.MainScreen
import notifications.GetNotificationFlowUseCase
import notifications.GetNotificationsUseCase
import payment.GetCachedPaymentMethodByTypeUseCase
import payment.GetDefaultPaymentMethodUseCase
import payment.PaymentMethodResolver
import paymentflow.FlowController
import session2.AppSessionTracker

/**
 * Installing it in SingletonComponent makes the application Context and singleton-level bindings
 * available to the provider below.
 */
@Module
@InstallIn(SingletonComponent::class)
object MainScreenFactory {
    /**
     * Dagger matches these parameters by type only, so a parameter's name need not reflect the
     * type it holds. Any parameter added here needs a binding for its type in the graph, or the
     * component fails to build.
     */
    @Provides
    fun createMainScreen(@ApplicationContext context: Context, buildConfiguration: VendorInfo, appLaunchManager: AppSessionTracker,
                         orderDeeplinkRepository: OrderDeeplinkRepository,
                         authInteractor: TripsInteractor,
                         belroMexManager: FlowController,
                         orderInteractor: OrderInteractor,
                         tripsInteractor: TripInteractor,
                         navigateInteractor: NavigateInteractor,
                         tariffsInteractor: TariffRepository,
                         appsUpdatesManager: ActivityUpdateCallbacks,
                         menuInteractor: MenuInteractor,
                         logoutInteractor: Refreshable,
                         newOrderController: NewOrderController,
                         getIntSystemParameterUseCase: IntParameterProvider,
                         getUserUseCase: DebugUserProvider,
                         saveUserUseCase: UserSaver,
                         isUserAuthorizedUseCase: IsUserAuthorizedUseCase,
                         apiResponseObserver: ResponseSource,
                         genMandatoryProfileFieldsUseCase: GetMandatoryProfileFieldsUseCase,
                         getPaymentMethodByIdUseCase: PaymentMethodResolver,
                         getCachedPaymentMethodByTypeUseCase: GetCachedPaymentMethodByTypeUseCase,
                         getOwnedCachedPaymentMethodUseCase: GetDefaultPaymentMethodUseCase,
                         checkPointAndChangeCityUseCase: CheckPointAndChangeCityUseCase,
                         getNotificationFlowUseCase: GetNotificationFlowUseCase,
                         addCardMenuController: AddCardMenuController,
                         updateNotificationsUseCase: GetNotificationsUseCase): MainScreen {
        // Arguments are positional and follow MainPresenterImpl's constructor order, not this
        // method's parameter list. For example, apiResponseObserver is declared midway but passed
        // last, and updateNotificationsUseCase goes before getNotificationFlowUseCase. When
        // changing either signature, recheck the order here, because swapping two parameters of
        // the same type would still compile.
        return MainPresenterImpl(context, buildConfiguration, appLaunchManager, orderDeeplinkRepository, authInteractor,
            belroMexManager, orderInteractor, tripsInteractor, navigateInteractor, tariffsInteractor, appsUpdatesManager,
            menuInteractor, logoutInteractor, newOrderController, getIntSystemParameterUseCase, getUserUseCase,
            saveUserUseCase, isUserAuthorizedUseCase, genMandatoryProfileFieldsUseCase, getPaymentMethodByIdUseCase,
            getCachedPaymentMethodByTypeUseCase, getOwnedCachedPaymentMethodUseCase, checkPointAndChangeCityUseCase,
            updateNotificationsUseCase, getNotificationFlowUseCase, addCardMenuController, apiResponseObserver)
    }
}
