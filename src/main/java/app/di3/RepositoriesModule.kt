package app.di3

import com.priravik.priravik.data.AuthDataRepositoryImpl
import com.priravik.priravik.data.CommonRepositoryImpl
import com.priravik.priravik.data.FavoritesRepository
import com.priravik.priravik.data.FavoritesRepositoryImpl
import com.priravik.priravik.data.HelloResponseHandler
import com.priravik.priravik.data.LocalDataSource
import com.priravik.priravik.data.MenuStateRepository
import com.priravik.priravik.data.MenuStateRepositoryImpl
import com.priravik.priravik.data.NewLocalDataSource
import com.priravik.priravik.data.NewLocalDataSourceImpl
import com.priravik.priravik.data.OfferLookup
import com.priravik.priravik.data.OfferLookupImpl
import com.priravik.priravik.data.OrderDeeplinkRepository
import com.priravik.priravik.data.OrderDeeplinkRepositoryImpl
import com.priravik.priravik.data.OrderRepositoryImpl
import com.priravik.priravik.data.TripListStore
import com.priravik.priravik.data.TripRepository
import com.priravik.priravik.data.TripRepositoryImpl
import com.priravik.priravik.data.TripStore
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** The repositories behind their interfaces; the local data source serves as the trip store too. */
@Module
@InstallIn(SingletonComponent::class)
internal abstract class RepositoriesModule {

    @Binds
    abstract fun bindAuthDataRepository(impl: AuthDataRepositoryImpl): HelloResponseHandler

    @Binds
    abstract fun bindCommonRepository(impl: CommonRepositoryImpl): TripListStore

    @Binds
    abstract fun bindFavoritesRepository(impl: FavoritesRepositoryImpl): FavoritesRepository

    @Binds
    abstract fun bindMenuStateRepository(impl: MenuStateRepositoryImpl): MenuStateRepository

    @Binds
    abstract fun bindLocalDataSource(impl: NewLocalDataSourceImpl): LocalDataSource

    @Binds
    abstract fun bindTripStore(impl: NewLocalDataSourceImpl): TripStore

    @Binds
    abstract fun bindOfferLookup(impl: OfferLookupImpl): OfferLookup

    @Binds
    abstract fun bindOrderDeeplinkRepository(impl: OrderDeeplinkRepositoryImpl): OrderDeeplinkRepository

    @Binds
    abstract fun bindOrderRepository(impl: OrderRepositoryImpl): NewLocalDataSource

    @Binds
    abstract fun bindTripRepository(impl: TripRepositoryImpl): TripRepository
}
