package app.di3

import account.data.CalsavoRemoteRepositoryImpl
import account.data.LocalAccountCache
import analytics.data.AnalyticsRepositoryImpl
import app.account.AccountRepository
import app.account.AuthRepository
import app.address.api.AddressSearchApi
import app.chat.repository.ChatMessageStore
import app.chat.repository2.ConfigStore
import app.chat.repository2.IntStore
import app.chat.repository2.ItemStore
import app.chat.repository2.ListStore
import app.chat.repository2.NameStore
import app.chat.repository2.RemoteApi
import app.chat.repository2.SignalStore
import app.chat.repository2.StringStore as ChatHostnameStore
import app.chat2.ChatRemoteRepositoryImpl
import app.chat2.ChatSettingsStore
import app.chat2.HostnameState
import app.chat2.ItemCache
import app.chat2.RefreshSignals
import app.chat2.TextState
import app.chat2.UnreadCounts
import app.drivers.NearDriversRepositoryImpl
import app.fileupload.repository.FileUploader
import app.onboarding.contract.OnboardingStorage
import app.payment.repository.ChangePaymentMethodRepositoryImpl
import app.profile.remote.ProfileRemoteService
import app.state.ItemsState
import app.store.ListStore as ItemsStore
import app.ticket.source.StateHolder
import auth.impl.AuthRepositoryImpl
import calculate.impl.CalculateLocalRepositoryImpl
import com.priravik.data.repository.settings.impl.SettingsLocalRepositoryImpl
import app.analytics5.AdvIconAnalytics
import app.analytics5.AdvIconTracker
import app.chat.remote.ChatListSource
import app.chat2.ConfigStore as WebSocketConfigStore
import app.city.data.CityCacheDao
import app.city.data.CityRemoteSource
import app.launcher.LaunchBridge
import app.lib.kotlinflow.WebSocketClient
import app.onboarding.repository.OnboardingRepositoryImpl
import app.payment.repository.PaymentMethodsRepositoryImpl
import app.payment.suggest.Startable
import app.payment.suggest.SuggestAddBankCardImpl
import app.ralneren.GarteLixRepositoryImpl
import app.remote3.TextFetcher
import app.remote4.DriverRemoteSource
import app.repository.ParameterRepository
import app.savedaddress.repository.SavedAddressRepository
import app.state.ActionRegistry
import app.state.ProfileRepositoryImpl
import app.state2.StateProvider
import app.debt2.DebtRemoteRepository
import app.storage2.CounterStore
import app.storage2.StringStore
import app.store.ProfileRepository
import app.store.TransformStore
import app.ticket.source.TicketDataSource
import app.ticketmessages.TicketsRepositoryImpl
import app.trip.impl.TripCancelPenaltyRepositoryImpl
import app.trip.impl.TripContactsRepository
import app.webview.WebViewActionRepository
import app.websocket.WebSocketClientImpl
import app.city.data.UserCityRemoteSource
import app.trip.impl.TripCancelReasonsRepositoryImpl
import belromex.impl.BelroMexManagerImpl
import com.priravik.core.stringmanager.remote.impl.RemoteStringRepositoryImpl
import com.priravik.data.repository.notification.impl.NotificationsRepositoryImpl
import com.priravik.priravik.api.ApiImpl
import com.priravik.priravik.api.PriravikApi
import app.geocoder.Geocoder
import app.geocoder.ServerGeocoder
import app.language.ResponseSource
import apiclient.ResponseFlowHolder
import app.notification.NotificationRepository
import app.notification.NotificationRepositoryImpl
import app.remote2.NearbyPlacesSource
import city.CityRepositoryImpl
import com.priravik.feature.wear.google.GoogleWearManager
import favorites.ShortcutPublisher
import favorites.ShortcutPublisherImpl
import lorvitia.TripSyncChannel
import app.chat.repository2.CounterStore as LastIdStore
import app.chat.repository2.ValueRemover
import app.chat2.LastMessageIds
import app.chat2.TextSink
import app.onboarding.contract.OnboardingFlowProvider
import com.priravik.data.repository.settings.impl.SettingsRemoteRepositoryImpl
import app.repository2.PointRepository
import app.push.source.MessageSource
import app.repository.marketplace.MarketplaceRepositoryImpl
import app.auction.repository.AuctionRepositoryImpl
import com.priravik.priravik.data.EventSource
import com.priravik.priravik.data.EventSourceImpl
import app.analytics5.AddressHistory
import app.analytics5.MainActivityAnalyticsImpl
import app.analytics5.NetworkTracker
import app.analytics5.NetworkTrackerImpl
import app.analytics5.OrderAnalyticsTracker
import app.analytics5.TabNavigator
import app.geo2.MapViewFactory
import app.map.MapLibreInitializer
import app.review.PlayReviewHelper
import app.update.callbacks.ActivityUpdateCallbacks
import cache.MemoryCache
import cache.SpeechRecognizerManagerImpl
import com.priravik.priravik.domain.interactor.RequestSender
import com.priravik.priravik.domain.interactor.ServerRequestSender
import inappupdate.InAppUpdateManager
import interactor.PaymentInteractor
import app.chat.repository.ChatRemoteSource
import app.tickets.api.TicketRemoteSource
import calculate.impl.CalculateRemoteRepositoryImpl
import chat.remote.ChatRemoteRepositoryImpl as TicketRemoteRepository
import app.chat.remote.ChatRemoteSource as TicketMessagesSource
import app.ticketmessages.TicketMessagesRepositoryImpl
import app.upload.ContentUploader
import app.fileupload.FileUploaderRepositoryImpl
import dagger.Binds
import dagger.multibindings.IntoSet
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import paymentflow.FlowController
import tracking2.TagCounter
import tracking2.UuidRegistry

/** The data sources, stores and remote clients behind their interfaces, one instance each for the app. */
@Module
@InstallIn(SingletonComponent::class)
internal abstract class DataBindingsModule {

    @Binds @Singleton
    abstract fun bindAccountRepository(impl: LocalAccountCache): AccountRepository

    @Binds @Singleton
    abstract fun bindAuthRepository(impl: CalsavoRemoteRepositoryImpl): AuthRepository

    @Binds @Singleton
    abstract fun bindAdvIconTracker(impl: AdvIconAnalytics): AdvIconTracker

    @Binds @Singleton
    abstract fun bindChatListSource(impl: TicketsRepositoryImpl): ChatListSource

    @Binds @Singleton
    abstract fun bindCityCacheDao(impl: TripContactsRepository): CityCacheDao

    @Binds @Singleton
    abstract fun bindCityRemoteSource(impl: TripCancelPenaltyRepositoryImpl): CityRemoteSource

    @Binds @Singleton
    abstract fun bindLaunchBridge(impl: AnalyticsRepositoryImpl): LaunchBridge

    @Binds @Singleton
    abstract fun bindWebSocketClient(impl: WebSocketClientImpl): WebSocketClient

    @Binds @Singleton
    abstract fun bindStartable(impl: SuggestAddBankCardImpl): Startable

    @Binds @Singleton
    abstract fun bindTextFetcher(impl: RemoteStringRepositoryImpl): TextFetcher

    @Binds @Singleton
    abstract fun bindDriverRemoteSource(impl: GarteLixRepositoryImpl): DriverRemoteSource

    @Binds @Singleton
    abstract fun bindParameterRepository(impl: OnboardingRepositoryImpl): ParameterRepository

    @Binds @Singleton
    abstract fun bindSavedAddressRepository(impl: NotificationsRepositoryImpl): SavedAddressRepository

    @Binds @Singleton
    abstract fun bindStateProvider(impl: DebtRemoteRepository): StateProvider

    @Binds @Singleton
    abstract fun bindCounterStore(impl: TagCounter): CounterStore

    @Binds @Singleton
    abstract fun bindStringStore(impl: UuidRegistry): StringStore

    @Binds @Singleton
    abstract fun bindProfileRepository(impl: ProfileRepositoryImpl): ProfileRepository

    @Binds @Singleton
    abstract fun bindTransformStore(impl: ActionRegistry): TransformStore

    @Binds @Singleton
    abstract fun bindTicketDataSource(impl: PaymentMethodsRepositoryImpl): TicketDataSource

    @Binds @Singleton
    abstract fun bindPriravikApi(impl: ApiImpl): PriravikApi

    @Binds @Singleton
    abstract fun bindFlowController(impl: BelroMexManagerImpl): FlowController

    @Binds @Singleton
    abstract fun bindAddressSearchApi(impl: NearDriversRepositoryImpl): AddressSearchApi

    @Binds @Singleton
    abstract fun bindChatMessageStore(impl: CalculateLocalRepositoryImpl): ChatMessageStore

    @Binds @Singleton
    abstract fun bindChatConfigStore(impl: WebSocketConfigStore): ConfigStore

    @Binds @Singleton
    abstract fun bindUnreadCountStore(impl: UnreadCounts): IntStore

    @Binds @Singleton
    abstract fun bindChatSettingsStore(impl: ChatSettingsStore): ItemStore

    @Binds @Singleton
    abstract fun bindChatListStore(impl: ItemCache): ListStore

    @Binds @Singleton
    abstract fun bindChatNameStore(impl: TextState): NameStore

    @Binds @Singleton
    abstract fun bindChatRemoteApi(impl: ChatRemoteRepositoryImpl): RemoteApi

    @Binds @Singleton
    abstract fun bindChatSignalStore(impl: RefreshSignals): SignalStore

    @Binds @Singleton
    abstract fun bindChatHostnameStore(impl: HostnameState): ChatHostnameStore

    @Binds @Singleton
    abstract fun bindOnboardingStorage(impl: SettingsLocalRepositoryImpl): OnboardingStorage

    @Binds @Singleton
    abstract fun bindProfileRemoteService(impl: AuthRepositoryImpl): ProfileRemoteService

    @Binds @Singleton
    abstract fun bindItemsStore(impl: ItemsState): ItemsStore

    @Binds @Singleton
    abstract fun bindPaymentStateHolder(impl: ChangePaymentMethodRepositoryImpl): StateHolder

    @Binds @Singleton
    abstract fun bindWebViewActions(impl: WebViewActionRepository): FileUploader

    @Binds @Singleton
    abstract fun bindUserCityRemoteSource(impl: TripCancelReasonsRepositoryImpl): UserCityRemoteSource

    @Binds @Singleton
    abstract fun bindGeocoder(impl: ServerGeocoder): Geocoder

    @Binds
    abstract fun bindResponseSource(impl: ResponseFlowHolder): ResponseSource

    @Binds @Singleton
    abstract fun bindNotificationRepository(impl: NotificationRepositoryImpl): NotificationRepository

    @Binds @Singleton
    abstract fun bindNearbyPlacesSource(impl: CityRepositoryImpl): NearbyPlacesSource

    @Binds @Singleton
    abstract fun bindShortcutPublisher(impl: ShortcutPublisherImpl): ShortcutPublisher

    @Binds @Singleton @IntoSet
    abstract fun bindGoogleWear(impl: GoogleWearManager): TripSyncChannel

    @Binds @Singleton
    abstract fun bindChatLastIds(impl: LastMessageIds): LastIdStore

    @Binds @Singleton
    abstract fun bindChatWebsocketHostname(impl: TextSink): ValueRemover

    @Binds @Singleton
    abstract fun bindOnboardingFlowProvider(impl: SettingsRemoteRepositoryImpl): OnboardingFlowProvider

    @Binds @Singleton
    abstract fun bindPointRepository(impl: AuctionRepositoryImpl): PointRepository

    @Binds @Singleton
    abstract fun bindEditableTrip(impl: EventSourceImpl): EventSource

    @Binds
    abstract fun bindAddressHistory(impl: OrderAnalyticsTracker): AddressHistory

    @Binds
    abstract fun bindNetworkTracker(impl: NetworkTrackerImpl): NetworkTracker

    @Binds
    abstract fun bindTabNavigator(impl: MainActivityAnalyticsImpl): TabNavigator

    /** One map per screen: the factory follows the container it builds the map in. */
    @Binds
    abstract fun bindMapViewFactory(impl: MapLibreInitializer): MapViewFactory

    @Binds @Singleton
    abstract fun bindUpdateCallbacks(impl: InAppUpdateManager): ActivityUpdateCallbacks

    @Binds
    abstract fun bindRequestSender(impl: ServerRequestSender): RequestSender

    /** The partner shop's sign-in (MarketplaceAuth), read by MarketplaceJwtTokenUseCase. */
    @Binds
    abstract fun bindMarketplaceAuth(impl: MarketplaceRepositoryImpl): MessageSource

    @Binds
    abstract fun bindReviewHelper(impl: PlayReviewHelper): PaymentInteractor

    /** The address search's voice input (the screen imports it as SpeechRecognizerManager). */
    @Binds
    abstract fun bindSpeechRecognizer(impl: SpeechRecognizerManagerImpl): MemoryCache

    @Binds @Singleton
    abstract fun bindCalculateRemote(impl: CalculateRemoteRepositoryImpl): ChatRemoteSource

    @Binds @Singleton
    abstract fun bindTicketRemote(impl: TicketRemoteRepository): TicketRemoteSource

    @Binds @Singleton
    abstract fun bindTicketMessages(impl: TicketMessagesRepositoryImpl): TicketMessagesSource

    @Binds @Singleton
    abstract fun bindContentUploader(impl: FileUploaderRepositoryImpl): ContentUploader
}
