package app.di3

import com.priravik.priravik.domain.interactor.LogoutInteractor
import com.priravik.priravik.domain.interactor.LogoutInteractorImpl
import com.priravik.priravik.domain.interactor.NavigateInteractor
import com.priravik.priravik.domain.interactor.NavigateInteractorImpl
import com.priravik.priravik.domain.interactor.Refreshable
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** The interactors that lead to screens (log-out, navigation) behind their interfaces. */
@Module
@InstallIn(SingletonComponent::class)
abstract class SessionInteractorsModule {

    @Binds
    abstract fun bindLogoutInteractor(impl: LogoutInteractorImpl): LogoutInteractor

    @Binds
    abstract fun bindRefreshable(impl: LogoutInteractorImpl): Refreshable

    @Binds
    abstract fun bindNavigateInteractor(impl: NavigateInteractorImpl): NavigateInteractor
}
