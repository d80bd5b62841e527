/*
 * Provides the joint-trip info presenter to Hilt. It assembles JointTripInfoPresenterImpl from an
 * application Context, a Coil ImageLoader, and a set of interactors and use cases, all resolved
 * from the singleton graph. Because the provider is unscoped, each injection of
 * JointTripInfoPresenter receives a new presenter.
 */
package app.di3

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import android.content.Context
import app.chat.usecase.CallToUseCase
import app.debug.FieldInspector
import app.profile.usecase.ChangeFullName
import app.profile.usecase.SaveProfileInfoUseCase
import app.onboarding2.IsOnboardingShownUseCase
import app.tickets.GetTicketTypesUseCase
import app.tickets.GetTicketsForTripUseCase
import app.trip.usecase.CheckTripContactUseCase
import app.trip.usecase.AddTripContactUseCase
import com.priravik.priravik.domain.interactor.NavigateInteractor
import com.priravik.priravik.domain.interactor.TripDataSource
import com.priravik.priravik.domain.interactor.TripInteractor
import com.priravik.priravik.feature.joint_trip.JointTripInfoPresenterImpl
import com.priravik.priravik.feature.joint_trip.JointTripInfoPresenter
import coil.ImageLoader

@Module
@InstallIn(SingletonComponent::class)
object JointTripModule {
    /**
     * The ApplicationContext qualifier makes Hilt pass the application Context rather than an
     * Activity's, so the presenter cannot keep a screen alive through this reference. Every other
     * parameter needs exactly one binding reachable from SingletonComponent.
     */
    @Provides
    fun createJointTripPresenter(
        @ApplicationContext context: Context,
        imageLoader: ImageLoader,
        tripsInteractor: TripInteractor,
        jointTripInteractor: TripDataSource,
        navigateInteractor: NavigateInteractor,
        changeProfileFioActionUseCase: ChangeFullName,
        saveProfileInfoUseCase: SaveProfileInfoUseCase,
        callToUseCase: CallToUseCase,
        getTicketTypesUseCase: GetTicketTypesUseCase,
        getTicketsForTripUseCase: GetTicketsForTripUseCase,
        isOnboardingShownUseCase: IsOnboardingShownUseCase,
        hasContactAttemptedUseCase: CheckTripContactUseCase,
        addContactAttemptUseCase: AddTripContactUseCase,
        debugManager: FieldInspector,
    ): JointTripInfoPresenter {
        // Named arguments tie each value to its constructor parameter by name. Reordering either
        // list therefore cannot pass one use case where another is expected.
        return JointTripInfoPresenterImpl(
            context = context,
            imageLoader = imageLoader,
            tripsInteractor = tripsInteractor,
            jointTripInteractor = jointTripInteractor,
            navigateInteractor = navigateInteractor,
            changeProfileFioActionUseCase = changeProfileFioActionUseCase,
            saveProfileInfoUseCase = saveProfileInfoUseCase,
            callToUseCase = callToUseCase,
            getTicketTypesUseCase = getTicketTypesUseCase,
            getTicketsForTripUseCase = getTicketsForTripUseCase,
            isOnboardingShownUseCase = isOnboardingShownUseCase,
            hasContactAttemptedUseCase = hasContactAttemptedUseCase,
            addContactAttemptUseCase = addContactAttemptUseCase,
            debugManager = debugManager
        )
    }
}
