/*
 * Exposes AboutData through a private implementation. Its items come from the user info's
 * aboutApplicationLinks, and its title comes from SessionTokenProvider.
 */
package app.di3

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import app.about.AboutData
import app.usecase2.SessionTokenProvider
import com.priravik.feature.about.ui.AboutItemAdapter
import com.priravik.priravik.domain.interactor.TripsInteractor

@Module
@InstallIn(SingletonComponent::class)
object LegalInfoModule {

    @Provides
    fun createLegalInfoProvider(
        authInteractor: TripsInteractor,
        getLegalInfoUseCase: SessionTokenProvider
    ): AboutData {
        return LegalInfoProvider(authInteractor, getLegalInfoUseCase)
    }

    /**
     * Being private, this class is reachable only through the AboutData binding.
     */
    private class LegalInfoProvider(
        private val authInteractor: TripsInteractor,
        private val getLegalInfoUseCase: SessionTokenProvider
    ): AboutData {

        /**
         * Recomputed on every read. A null user info or a null link list yields an empty list, and
         * a link whose name or url is null gets an empty string in that slot.
         */
        override val items: List<AboutItemAdapter.Item>
            get() = authInteractor.getUserInfo()?.aboutApplicationLinks
                ?.map { link -> AboutItemAdapter.Item(link.name ?: "", link.url ?: "")  }
                ?: emptyList()

        /**
         * Calls the provider on each access, so no value is cached.
         */
        override val title: String
            get() = getLegalInfoUseCase.getUserToken()
    }
}
