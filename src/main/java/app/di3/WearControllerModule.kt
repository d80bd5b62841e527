/*
 * Registers AuthPresenterImpl as the Hilt binding for AuthManager, built from the application
 * context and ten injected collaborators. The provider has no scope annotation, so each injection
 * site gets its own presenter even though the module is installed in the singleton component.
 */
package app.di3

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import android.content.Context
import app.auth3.AuthManager
import app.auth3.AuthPresenterImpl
import app.options.LoadSettingsUseCase
import app.order.jointtrip.NewOrderController
import app.user.DebugUserProvider
import app.user.UserSaver
import com.priravik.priravik.domain.interactor.NavigateInteractor
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.domain.interactor.TripInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import paymentflow.FlowController
import lorvitia.TripSyncChannel

@Module
@InstallIn(SingletonComponent::class)
object WearControllerModule {
    @Provides
    fun createWearController(
        @ApplicationContext context: Context,
        wearManager: TripSyncChannel,
        authInteractor: TripsInteractor,
        belroMexManager: FlowController,
        orderInteractor: OrderInteractor,
        tripsInteractor: TripInteractor,
        navigateInteractor: NavigateInteractor,
        getUserUseCase: DebugUserProvider,
        saveUserUseCase: UserSaver,
        loadSettingsUseCase: LoadSettingsUseCase,
        newOrderController: NewOrderController
    ): AuthManager {
        // Arguments are passed by position, so their order must match the constructor's; the
        // parameter names here have no effect on which value goes where.
        return AuthPresenterImpl(
            context,
            wearManager,
            authInteractor,
            belroMexManager,
            orderInteractor,
            tripsInteractor,
            navigateInteractor,
            getUserUseCase,
            saveUserUseCase,
            loadSettingsUseCase,
            newOrderController
        )
    }
}
