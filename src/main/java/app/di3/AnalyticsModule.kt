/*
 * Binds analytics and tracking types to their implementations in Hilt's singleton component, so a
 * class that injects a type such as PushTracker receives the implementation built here. Every
 * provider takes the NavigationListener from the graph. Some also take order or trip lookups,
 * parameter providers, settings, network or language managers, and pass them straight to the
 * constructor. Two providers depend on bindings declared in this module: the ActivityNavigator
 * provider receives the PushTracker from createNotificationAnalytics, and the CountryLoginTracker
 * provider receives the ProfileTracker from createChatAnalytics. No method carries a scope
 * annotation, so Dagger runs the provider again for each injection point and instances are not
 * shared.
 */
package app.di3

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import app.analytics5.AccessAnalytics
import app.analytics5.ActivityTracker
import app.analytics5.AddressSearchTracker
import app.analytics5.AddressSearchTrackerImpl
import app.analytics5.AppIconController
import app.analytics5.AppLaunchAnalytics
import app.analytics5.AppearanceAnalytics
import app.analytics5.ArrearsEventListener
import app.analytics5.ArrearsTracker
import app.analytics5.BankCardAnalytics
import app.analytics5.BankCardAnalyticsImpl
import app.analytics5.BlockedRegionAnalytics
import app.analytics5.BlockedRegionTracker
import app.analytics5.ChatAnalytics
import app.analytics5.CityPickerAnalytics
import app.analytics5.CityPickerTracker
import app.analytics5.ConfirmChooseAnalytics
import app.analytics5.ConfirmChooseTracker
import app.analytics5.ConfirmCpfTracker
import app.analytics5.ConfirmCpfTrackerImpl
import app.analytics5.CountryLoginAnalytics
import app.analytics5.CountryLoginTracker
import app.analytics5.DeliverAnalytics
import app.analytics5.FieldTracker
import app.analytics5.GoOutAnalytics
import app.analytics5.GoOutTracker
import app.analytics5.IntroTracker
import app.analytics5.IntroTrackerImpl
import app.analytics5.CalsavoAnalytics
import app.analytics5.SettingsAnalytics
import app.analytics5.SettingsTracker
import app.analytics5.LoginAnalytics
import app.analytics5.LoginTracker
import app.analytics5.MapNavigationAnalytics
import app.analytics5.BrariTixAnalytics
import app.analytics5.BrariTixListenerImpl
import app.analytics5.BrariTixListener
import app.analytics5.BrariTixTracker
import app.analytics5.MenuTracker
import app.analytics5.MenuTrackerImpl
import app.analytics5.OrderActionListener
import app.analytics5.OrderCancelAnalytics
import app.analytics5.OrderCancelEvents
import app.analytics5.OrderCancelForfeitAnalytics
import app.analytics5.OrderDetailsAnalyticsImpl
import app.analytics5.OrderEventSender
import app.analytics5.OrderEventTracker
import app.analytics5.OrderItemListener
import app.analytics5.OrderItemTracker
import app.analytics5.OrderPanelAnalytics
import app.analytics5.OrderPanelTracker
import app.analytics5.OrderPresenter
import app.analytics5.OrderScreenTracker
import app.analytics5.OrderServiceAnalytics
import app.analytics5.OrderServiceTracker
import app.analytics5.OrderUidListener
import app.analytics5.OtherPhoneAnalytics
import app.analytics5.OtherPhoneTracker
import app.analytics5.PaymentEventListener
import app.analytics5.PaymentMethodsTracker
import app.analytics5.PhoneLoginTracker
import app.analytics5.PhoneVerificationTracker
import app.analytics5.ProfileAnalytics
import app.analytics5.ProfileTracker
import app.analytics5.PromoAnalytics
import app.analytics5.PromoTracker
import app.analytics5.PushTracker
import app.analytics5.ReplenishAnalytics
import app.analytics5.ReplenishTracker
import app.analytics5.RouteScreenView
import app.analytics5.ScreenCallbacks
import app.analytics5.SocketAnalytics
import app.analytics5.SocketListener
import app.analytics5.SpeedUpAnalytics
import app.analytics5.SpeedUpTracker
import app.analytics5.SupportAnalytics
import app.analytics5.SupportTracker
import app.analytics5.TariffsAnalytics
import app.analytics5.TariffsTracker
import app.analytics5.TemplateAnalytics
import app.analytics5.TemplateTracker
import app.analytics5.TripEditAnalytics
import app.analytics5.TripEditEvents
import app.analytics5.TripScreenListener
import app.analytics5.UniversalPushTracker
import app.analytics5.UserInfoTracker
import app.analytics5.WaitAnalytics
import app.analytics5.WishAnalytics
import app.analytics5.WishTracker
import app.analytics5.ActivityNavigator
import app.chat.ChatScreenListener
import app.debug.FieldInspector
import app.events2.NavigationListener
import app.language2.LanguageManager
import app.network4.NetworkManager
import app.parameters.BooleanParameterProvider
import app.parameters.IntParameterProvider
import app.device.api.ServiceInfo
import session2.AppSessionTracker
import app.usecase2.OrderTextSupplier
import app.usecase2.TripTitleLookup
import app.vendor.VendorInfo
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.feature.joint_trip.AnalyticsJointTripTracker
import com.priravik.priravik.feature.joint_trip.AnalyticsSearchTracker
import com.priravik.priravik.feature.joint_trip.DriveSearchTracker
import com.priravik.priravik.feature.joint_trip.JointTripTracker
import com.priravik.priravik.feature.joint_trip.JointTripView
import com.priravik.priravik.feature.joint_trip.SearchTracker
import listener.StatusListener
import payment.GetDefaultPaymentMethodUseCase
import prefs.SettingsStore

/**
 * Declared as an object, so Dagger calls the provider methods without creating a module instance.
 * InstallIn(SingletonComponent) makes every binding visible to the application-level component and
 * to each component beneath it.
 */
@Module
@InstallIn(SingletonComponent::class)
object AnalyticsModule {
    /**
     * Dagger keys each binding on the return type, here RouteScreenView, and never looks up a
     * binding by method name. A second provider returning RouteScreenView in the same component
     * would be a duplicate-binding error at compile time.
     */
    @Provides
    fun createOrderAnalytics(
        analytics: NavigationListener,
        orderInteractor: OrderInteractor,
        getOrderUidUseCase: OrderTextSupplier
    ): RouteScreenView {
        // OrderInteractor and OrderTextSupplier must each have a binding in the graph, or the
        // component fails to compile.
        return OrderPresenter(analytics, orderInteractor, getOrderUidUseCase)
    }

    @Provides
    fun createBooleanParamAnalytics(
        analytics: NavigationListener,
        getOrderUidUseCase: OrderTextSupplier,
        getBooleanSystemParameterUseCase: BooleanParameterProvider
    ): FieldTracker {
        // This is the only provider in the module that takes a BooleanParameterProvider. Callers
        // that ask for FieldTracker receive a MapNavigationAnalytics.
        return MapNavigationAnalytics(analytics, getOrderUidUseCase, getBooleanSystemParameterUseCase)
    }

    @Provides
    fun createOrderStatusAnalytics(analytics: NavigationListener, getOrderUidUseCase: OrderTextSupplier): OrderPanelTracker {
        return OrderPanelAnalytics(analytics, getOrderUidUseCase)
    }

    @Provides
    fun createOrderTrackingAnalytics(analytics: NavigationListener, getOrderUidUseCase: OrderTextSupplier): OrderServiceTracker {
        return OrderServiceAnalytics(analytics, getOrderUidUseCase)
    }

    /**
     * The binding is keyed on OtherPhoneTracker, so a constructor parameter of that type receives
     * a fresh OtherPhoneAnalytics built only from the listener.
     */
    @Provides
    fun createOrderRatingAnalytics(analytics: NavigationListener): OtherPhoneTracker {
        return OtherPhoneAnalytics(analytics)
    }

    @Provides
    fun createOrderTripAnalytics(
        analytics: NavigationListener,
        getOrderUidUseCase: OrderTextSupplier,
        getTripUidUseCase: TripTitleLookup
    ): OrderScreenTracker {
        // OrderScreenTracker is satisfied by PaymentMethodsTracker, which gets both the order
        // supplier and the trip lookup.
        return PaymentMethodsTracker(analytics, getOrderUidUseCase, getTripUidUseCase)
    }

    @Provides
    fun createCancelAnalytics(analytics: NavigationListener): PaymentEventListener {
        // PaymentEventListener is bound to AccessAnalytics, which is constructed from the listener
        // alone.
        return AccessAnalytics(analytics)
    }

    @Provides
    fun createLanguageAnalytics(analytics: NavigationListener, languageHandler: LanguageManager): SettingsTracker {
        // LanguageManager comes from the graph alongside the listener, so SettingsAnalytics
        // receives both at construction.
        return SettingsAnalytics(analytics, languageHandler)
    }

    @Provides
    fun createSupportAnalytics(analytics: NavigationListener): OrderCancelEvents {
        return OrderCancelAnalytics(analytics)
    }

    @Provides
    fun createChatAnalytics(analytics: NavigationListener): ProfileTracker {
        // This ProfileTracker binding also supplies the profileAnalytics argument of
        // createProfileEditAnalytics further down.
        return ProfileAnalytics(analytics)
    }

    @Provides
    fun createMapAnalytics(analytics: NavigationListener): PromoTracker {
        return PromoAnalytics(analytics)
    }

    @Provides
    fun createAddressAnalytics(analytics: NavigationListener): ReplenishTracker {
        return ReplenishAnalytics(analytics)
    }

    @Provides
    fun createJointTripMainAnalytics(analytics: NavigationListener): SearchTracker {
        return AnalyticsSearchTracker(analytics)
    }

    @Provides
    fun createJointTripInviteAnalytics(analytics: NavigationListener): BrariTixTracker {
        return BrariTixAnalytics(analytics)
    }

    @Provides
    fun createJointTripDetailsAnalytics(analytics: NavigationListener): JointTripView {
        // JointTripView, from the joint_trip package, is bound to DriveSearchTracker.
        return DriveSearchTracker(analytics)
    }

    @Provides
    fun createTripAnalytics(analytics: NavigationListener, getTripUidUseCase: TripTitleLookup): SpeedUpTracker {
        return SpeedUpAnalytics(analytics, getTripUidUseCase)
    }

    /**
     * Takes five dependencies. Dagger resolves the PushTracker argument through
     * createNotificationAnalytics at the end of the object, because the order in which methods are
     * declared has no effect on resolution.
     */
    @Provides
    fun createNotificationLaunchAnalytics(
        analytics: NavigationListener,
        appLaunchManager: AppSessionTracker,
        buildConfiguration: VendorInfo,
        preferencesStore: SettingsStore,
        notificationAnalytics: PushTracker
    ): ActivityNavigator {
        // The arguments are positional, so their order must match the AppLaunchAnalytics
        // constructor.
        return AppLaunchAnalytics(
            analytics,
            appLaunchManager,
            buildConfiguration,
            preferencesStore,
            notificationAnalytics
        )
    }

    @Provides
    fun createBankCardAnalytics(analytics: NavigationListener): BankCardAnalytics {
        // Callers inject BankCardAnalytics and receive BankCardAnalyticsImpl without referring to
        // the implementation class.
        return BankCardAnalyticsImpl(analytics)
    }

    @Provides
    fun createPaymentAnalytics(
        analytics: NavigationListener,
        getOrderUidUseCase: OrderTextSupplier,
        getTripUidUseCase: TripTitleLookup
    ): TariffsTracker {
        return TariffsAnalytics(analytics, getOrderUidUseCase, getTripUidUseCase)
    }

    @Provides
    fun createBuildAnalytics(analytics: NavigationListener, buildConfiguration: VendorInfo): TripScreenListener {
        // VendorInfo is the same type that the ActivityNavigator provider receives, and both
        // providers draw it from the graph.
        return OrderEventTracker(analytics, buildConfiguration)
    }

    @Provides
    fun createSettingsAnalytics(analytics: NavigationListener): OrderActionListener {
        // OrderActionListener is bound to OrderDetailsAnalyticsImpl, which is built from the
        // listener alone.
        return OrderDetailsAnalyticsImpl(analytics)
    }

    @Provides
    fun createTripStatusAnalytics(analytics: NavigationListener, getTripUidUseCase: TripTitleLookup): OrderUidListener {
        return WaitAnalytics(analytics, getTripUidUseCase)
    }

    @Provides
    fun createIntParamAnalytics(
        analytics: NavigationListener,
        getIntSystemParameterUseCase: IntParameterProvider
    ): SocketListener {
        // SocketAnalytics is the only implementation here that receives an IntParameterProvider.
        return SocketAnalytics(analytics, getIntSystemParameterUseCase)
    }

    /**
     * Five providers take the same three arguments (listener, order supplier and trip lookup):
     * OrderScreenTracker, TariffsTracker, this AddressSearchTracker, WishTracker and
     * BrariTixListener.
     */
    @Provides
    fun createOrderTripAnalyticsV2(
        analytics: NavigationListener,
        getOrderUidUseCase: OrderTextSupplier,
        getTripUidUseCase: TripTitleLookup
    ): AddressSearchTracker {
        return AddressSearchTrackerImpl(analytics, getOrderUidUseCase, getTripUidUseCase)
    }

    @Provides
    fun createDebugAnalytics(analytics: NavigationListener): AppIconController {
        return AppearanceAnalytics(analytics)
    }

    @Provides
    fun createDeviceAnalytics(
        analytics: NavigationListener,
        debugManager: FieldInspector,
        deviceManager: ServiceInfo,
        languageHandler: LanguageManager
    ): OrderEventSender {
        // UserInfoTracker takes four dependencies. LanguageManager is also injected into
        // SettingsAnalytics. Because this module adds no scope, whether the two share one
        // LanguageManager depends only on how that type is bound.
        return UserInfoTracker(analytics, debugManager, deviceManager, languageHandler)
    }

    @Provides
    fun createCallaRex(analytics: NavigationListener): ConfirmCpfTracker {
        return ConfirmCpfTrackerImpl(analytics)
    }

    @Provides
    fun createConnectionAnalytics(analytics: NavigationListener, networkManager: NetworkManager): OrderItemListener {
        // OrderItemTracker receives NetworkManager in addition to the listener.
        return OrderItemTracker(analytics, networkManager)
    }

    @Provides
    fun createTripSearchAnalytics(analytics: NavigationListener, getTripUidUseCase: TripTitleLookup): ActivityTracker {
        // ActivityTracker is bound to OrderCancelForfeitAnalytics, which uses the trip lookup.
        return OrderCancelForfeitAnalytics(analytics, getTripUidUseCase)
    }

    @Provides
    fun createTripHistoryAnalytics(analytics: NavigationListener, getTripUidUseCase: TripTitleLookup): ChatScreenListener {
        // ChatScreenListener, from the chat package, is bound here to ChatAnalytics.
        return ChatAnalytics(analytics, getTripUidUseCase)
    }

    @Provides
    fun createAuthAnalytics(analytics: NavigationListener): CityPickerTracker {
        return CityPickerAnalytics(analytics)
    }

    @Provides
    fun createTripRouteAnalytics(analytics: NavigationListener, getTripUidUseCase: TripTitleLookup): GoOutTracker {
        return GoOutAnalytics(analytics, getTripUidUseCase)
    }

    @Provides
    fun createReferralAnalytics(analytics: NavigationListener): ConfirmChooseTracker {
        return ConfirmChooseAnalytics(analytics)
    }

    @Provides
    fun createWalletAnalytics(analytics: NavigationListener): ScreenCallbacks {
        return CalsavoAnalytics(analytics)
    }

    @Provides
    fun createCachedPaymentAnalytics(
        analytics: NavigationListener,
        getOwnedCachedPaymentMethodUseCase: GetDefaultPaymentMethodUseCase
    ): StatusListener {
        // StatusListener, from the listener package, is bound to ArrearsTracker, which also takes
        // a GetDefaultPaymentMethodUseCase.
        return ArrearsTracker(analytics, getOwnedCachedPaymentMethodUseCase)
    }

    @Provides
    fun createCardAnalytics(analytics: NavigationListener): ArrearsEventListener {
        return DeliverAnalytics(analytics)
    }

    @Provides
    fun createPromoAnalytics(analytics: NavigationListener): BlockedRegionTracker {
        return BlockedRegionAnalytics(analytics)
    }

    @Provides
    fun createFeedbackAnalytics(analytics: NavigationListener, getTripUidUseCase: TripTitleLookup): TripEditEvents {
        // TripEditEvents is bound to TripEditAnalytics, which takes the trip lookup.
        return TripEditAnalytics(analytics, getTripUidUseCase)
    }

    @Provides
    fun createRideAnalytics(
        analytics: NavigationListener,
        getOrderUidUseCase: OrderTextSupplier,
        getTripUidUseCase: TripTitleLookup
    ): WishTracker {
        return WishAnalytics(analytics, getOrderUidUseCase, getTripUidUseCase)
    }

    @Provides
    fun createReceiptAnalytics(analytics: NavigationListener, getOrderUidUseCase: OrderTextSupplier): TemplateTracker {
        return TemplateAnalytics(analytics, getOrderUidUseCase)
    }

    @Provides
    fun createHelpAnalytics(analytics: NavigationListener): SupportTracker {
        return SupportAnalytics(analytics)
    }

    @Provides
    fun createJointTripListAnalytics(analytics: NavigationListener): JointTripTracker {
        return AnalyticsJointTripTracker(analytics)
    }

    @Provides
    fun createProfileEditAnalytics(
        analytics: NavigationListener,
        profileAnalytics: ProfileTracker
    ): CountryLoginTracker {
        // Example of a dependency inside this module: to inject CountryLoginTracker, Dagger first
        // calls createChatAnalytics to build a ProfileAnalytics and then passes it here. Because
        // neither provider is scoped, that ProfileTracker is a new object, separate from any
        // ProfileTracker injected elsewhere.
        return CountryLoginAnalytics(analytics, profileAnalytics)
    }

    @Provides
    fun createOnboardingAnalytics(analytics: NavigationListener): LoginTracker {
        return LoginAnalytics(analytics)
    }

    @Provides
    fun createLegalAnalytics(analytics: NavigationListener): PhoneVerificationTracker {
        // PhoneVerificationTracker is bound to PhoneLoginTracker. Dagger only checks that the
        // returned object is assignable to the declared return type.
        return PhoneLoginTracker(analytics)
    }

    @Provides
    fun createOrderDetailsAnalytics(
        analytics: NavigationListener,
        getOrderUidUseCase: OrderTextSupplier,
        getTripUidUseCase: TripTitleLookup
    ): BrariTixListener {
        // BrariTixListener is bound to BrariTixListenerImpl, which gets the same three arguments
        // as the other order-and-trip providers.
        return BrariTixListenerImpl(analytics, getOrderUidUseCase, getTripUidUseCase)
    }

    @Provides
    fun createAboutAnalytics(analytics: NavigationListener): MenuTracker {
        return MenuTrackerImpl(analytics)
    }

    /**
     * This binding also feeds createNotificationLaunchAnalytics. Because the binding is unscoped,
     * each consumer gets its own UniversalPushTracker.
     */
    @Provides
    fun createNotificationAnalytics(analytics: NavigationListener): PushTracker {
        return UniversalPushTracker(analytics)
    }

    @Provides
    fun createPermissionAnalytics(analytics: NavigationListener): IntroTracker {
        return IntroTrackerImpl(analytics)
    }
}
