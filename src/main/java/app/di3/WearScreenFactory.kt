/*
 * Builds an AuthManager by constructing AuthPresenterImpl by hand. Unlike the Hilt modules, this
 * object is not part of the dependency graph, so the caller must gather every dependency,
 * including the Context, and pass it in.
 */
package app.di3

import android.content.Context
import app.options.LoadSettingsUseCase
import app.order.jointtrip.NewOrderController
import app.user.DebugUserProvider
import app.user.UserSaver
import app.auth3.AuthManager
import app.auth3.AuthPresenterImpl
import com.priravik.priravik.domain.interactor.NavigateInteractor
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.domain.interactor.TripInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import paymentflow.FlowController
import lorvitia.TripSyncChannel

object WearScreenFactory {

    fun createWearScreen(context: Context,
                         wearManager: TripSyncChannel,
                         authInteractor: TripsInteractor,
                         belroMexManager: FlowController,
                         orderInteractor: OrderInteractor,
                         tripsInteractor: TripInteractor,
                         navigateInteractor: NavigateInteractor,
                         getUserUseCase: DebugUserProvider,
                         saveUserUseCase: UserSaver,
                         loadSettingsUseCase: LoadSettingsUseCase,
                         newOrderController: NewOrderController): AuthManager {
        // Each call creates a new AuthPresenterImpl, and the arguments are passed positionally in
        // the same order as the parameters declared above.
        return AuthPresenterImpl(context, wearManager, authInteractor, belroMexManager, orderInteractor,
            tripsInteractor, navigateInteractor, getUserUseCase, saveUserUseCase, loadSettingsUseCase, newOrderController)
    }

}
