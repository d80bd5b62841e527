package backend

import analytics.impl.PriravikAnalytics
import android.app.Application
import android.content.Context
import apiclient.ApiClientImpl
import apiclient.ResponseFlowHolder
import app.analytics.api.DataLoader
import app.analytics.api.TransactionRunner
import app.analytics3.AnalyticsInterceptor
import app.analytics5.SocketAnalytics
import app.auction.repository.AuctionRepositoryImpl
import login.state2.AuthStateHolder
import app.auth2.AuthPreferences
import app.device.DeviceManager
import app.di3.AppBindingsModule
import app.di3.WearModule2
import app.dns.DohDns
import app.dto6.OrderStatus
import app.hostmanager.HostHolderImpl
import app.hostmanager.HostManagerImpl
import app.hostmanager.RCHostsReceiverImpl
import app.language2.LanguageManagerImpl
import app.network.client.HttpClientFactory
import app.network.interceptor.DebugHeaderInterceptor
import app.network.interceptor.UserAgentInterceptor
import app.network5.NoOpLoggingInterceptor
import app.network6.MetricsInterceptor
import app.network6.RequestParamsInjector
import app.parameters.ExtraParameterProvider
import app.parameters.IntParameterProvider
import app.parameters.NamedSourceSyncer
import app.parameters.ParameterIndex
import app.parameters.StringParameterProvider
import app.parameters2.RemoteParameterSource
import app.preferences3.InMemoryPreferences
import app.push2.PushDialogResponseParser
import app.push2.PushEventHandler
import app.push3.PushResponseInterceptor
import app.user.CityIdProvider
import app.user.DebugUserProvider
import app.user.UserParamsBuilder
import app.user.UserSaver
import app.vendor.BuildVendorInfo
import auction.CancelAuctionOfferUseCase
import auction.UpdateAuctionOfferUseCase
import auth.impl.AuthRepositoryImpl
import auth2.AuthCodeTypeDto.AuthCodeType
import calculate.impl.CalculateRemoteRepositoryImpl
import captcha.WebCaptchaInterceptor
import com.priravik.analytics.data.models.DataRequest
import com.priravik.analytics.data.models.DataResponse
import com.priravik.analytics.data.models.SessionParam
import com.priravik.core.network.interceptor.impl.request.SigInterceptor
import com.priravik.priravik.api.ApiImpl
import com.priravik.priravik.api.WebSocketService
import com.priravik.priravik.domain.interactor.TripInteractor
import com.priravik.priravik.domain.interactor.WebSocketInteractorImpl
import com.priravik.priravik.struct.Order
import dto.route.RouteAddressDto
import googlepay.GooglePayManager
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import nativehttp.NativeHttpClient
import okhttp3.Interceptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import source.Source

/**
 * Round trips between the app's own request code and the backend stand-in (stubs/backend): ApiImpl,
 * AuthRepositoryImpl, CalculateRemoteRepositoryImpl and AuctionRepositoryImpl on ApiClientImpl with
 * the interceptors of InterceptorsModule, the Ktor/OkHttp clients of HttpClientFactory, and
 * HostManagerImpl, which finds the stand-in by pinging the vendor.hosts setting; the order socket
 * through WebSocketService. Each object is made with the constructor or @Provides function that the
 * app's Hilt graph uses; only collaborators that the stand-in never reaches are empty [fake]s.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class BackendRoundTripTest {

    private lateinit var server: BackendServer
    private lateinit var base: String
    private lateinit var context: Context

    private val inspector = InMemoryPreferences()
    private val sources = mutableSetOf<Source>()
    private val analyticsHost = HostHolderImpl()
    private lateinit var user: DebugUserProvider
    private lateinit var userSaver: UserSaver
    private lateinit var okHttp: okhttp3.OkHttpClient
    private lateinit var apiClient: ApiClientImpl
    private lateinit var hosts: HostManagerImpl
    private lateinit var api: ApiImpl
    private lateinit var auth: AuthRepositoryImpl
    private lateinit var prices: CalculateRemoteRepositoryImpl
    private lateinit var offers: AuctionRepositoryImpl

    @Before
    fun setUp() {
        server = BackendServer()
        base = server.start()
        System.setProperty("vendor.hosts", base)
        // The app's OkHttp (on the JDK's TLS: Conscrypt is off) trusts the stand-in's own certificate.
        System.setProperty("javax.net.ssl.trustStore", server.trustStore.path)
        System.setProperty("javax.net.ssl.trustStorePassword", BackendServer.TRUST_PASSWORD)
        context = RuntimeEnvironment.getApplication()

        val store = AppBindingsModule.provideSettingsStore(context)
        val users = AuthPreferences { store }
        user = DebugUserProvider({ users }, { inspector })
        userSaver = UserSaver { users }
        val params = UserParamsBuilder { CityIdProvider() }
        val device = DeviceManager(context)
        val language = LanguageManagerImpl(store)
        val vendor = BuildVendorInfo(context)
        okHttp = HttpClientFactory.createBaseOkHttpClient(
            { NoOpLoggingInterceptor() },
            { setOf<Interceptor>(DebugHeaderInterceptor { inspector }, UserAgentInterceptor(), MetricsInterceptor()) },
            { inspector },
        )
        val extra = ExtraParameterProvider { sources }
        val ktor = HttpClientFactory.createHttpClient(context, { okHttp }, { inspector }, { extra }, { DohDns { extra } })
        val analytics = object : PriravikAnalytics {
            override fun logEvent(name: String, params: Map<String, String>) {}
            override suspend fun getData(request: DataRequest): DataResponse = DataResponse.StringValue("round-trip")
            override fun addSessionParam(value: SessionParam) {}
        }
        val requestInterceptors = setOf<DataLoader>(
            AnalyticsInterceptor(analytics, inspector), RequestParamsInjector(user, params), SigInterceptor(context),
        )
        val responseInterceptors = setOf<TransactionRunner>(
            PushResponseInterceptor(PushDialogResponseParser(), PushEventHandler { error("no push message expected") }),
            WebCaptchaInterceptor(AuthStateHolder()),
        )
        apiClient = ApiClientImpl(
            { inspector }, { ktor }, { NativeHttpClient() }, { ResponseFlowHolder() }, { requestInterceptors }, { responseInterceptors },
        )
        val remoteHosts = RCHostsReceiverImpl({ NamedSourceSyncer { sources } }, { StringParameterProvider { sources } })
        hosts = HostManagerImpl(
            { apiClient }, { analyticsHost }, { inspector }, { device }, { remoteHosts }, { store }, { user }, { vendor }, { language },
        )
        sources += RemoteParameterSource({ vendor }, { device }, { hosts }, { apiClient })
        api = ApiImpl(
            context, apiClient, vendor, hosts, ParameterIndex { sources }, params, WearModule2.provideMobileCellHelper(context),
            device, GooglePayManager(StringParameterProvider { sources }), language,
        )
        auth = AuthRepositoryImpl({ apiClient }, { hosts })
        prices = CalculateRemoteRepositoryImpl({ vendor }, { apiClient }, { hosts })
        offers = AuctionRepositoryImpl({ apiClient }, { hosts })
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("vendor.hosts")
        System.clearProperty("javax.net.ssl.trustStore")
        System.clearProperty("javax.net.ssl.trustStorePassword")
    }

    /** SendCode and ConfirmAuthKey; the confirmed phone and key are saved as the app's user. */
    private suspend fun signIn(phone: String): String {
        assertTrue(auth.getSendCodeTypes(emptyMap(), false, null)!!.types!!.any { it.type == AuthCodeType.Sms })
        val sent = auth.sendCode(phone, AuthCodeType.Sms, null, null, null, false, null, null)!!
        assertEquals(true, sent.success)
        val code = server.sentCode(phone)!!
        assertEquals(sent.length, code.length)
        val wrong = auth.confirmAuthKey(phone, AuthCodeType.Sms, null, sent.authKey, null, code.reversed() + "0", "udid")!!
        assertEquals(false, wrong.success)
        val confirmed = auth.confirmAuthKey(phone, AuthCodeType.Sms, null, sent.authKey, null, code, "udid")!!
        assertEquals(true, confirmed.success)
        userSaver.saveUser(user.applyDebugOverrides().copy(phone = phone, authKey = sent.authKey!!))
        return sent.authKey!!
    }

    @Test
    fun pingFindsTheStandInAndHelloKnowsTheSignedInUser() = runBlocking {
        assertEquals(base + "Services/Public.svc/Tariffs", hosts.getActualHost("Tariffs"))
        assertEquals(base + "analytics/", analyticsHost.host.value)

        // A device with no signed-in user gets a guest key (the app keeps it for the signed-out calls).
        val anonymous = api.hello(user.applyDebugOverrides(), null, null)!!
        assertNotNull(anonymous.authKey)
        assertNull(anonymous.socketToolkit)
        assertEquals("EUR", anonymous.currency)

        val authKey = signIn("9995550101")
        val hello = api.hello(user.applyDebugOverrides(), "start", null)!!
        assertEquals(authKey, hello.authKey)
        assertEquals(base, hello.host)
        assertTrue(hello.socketToolkit!!.server!!.startsWith("wss://"))
    }

    @Test
    fun orderIsPricedMadeAndReportedByStatus2AndTheSocket() = runBlocking {
        val phone = "9995550102"
        signIn(phone)
        val tariff = api.getTariffs()!!.flatMap { it.tariffs.orEmpty() }.first { it.isDefault == 1 }
        fun order(vararg points: Pair<Double, Double>) = Order(
            tariffs = listOf(tariff),
            routePoints = points.map { (lat, lon) -> RouteAddressDto(latitude = lat, longitude = lon) }.toMutableList(),
            comment = "by the gate",
        )
        val near = order(50.0012 to 20.0008, 50.0040 to 20.0051)
        val far = order(50.0012 to 20.0008, 50.0780 to 19.9400)
        val nearPrice = prices.fetchChatSettings(-1L, near.buildRequest(context).params!!)
        val farPrice = prices.fetchChatSettings(-1L, far.buildRequest(context).params!!)
        assertEquals(true, nearPrice.success)
        assertEquals("EUR", nearPrice.currencyCode)
        assertTrue(farPrice.price!!.toDouble() > nearPrice.price!!.toDouble())
        assertTrue(farPrice.orderDistance!! > nearPrice.orderDistance!!)

        val orderId = api.makeOrder(far.buildRequest(context))!!.getOrderId()!!
        val made = api.getTrips(null)!!.orders!!.single()
        assertEquals(orderId, made.id)
        assertEquals("ENTERED", made.statusCode)
        assertEquals("by the gate", made.comment)
        assertEquals(farPrice.price!!.toDouble(), made.price, 0.001)
        assertEquals(listOf(tariff.classId), made.tariffs)

        val saved = LinkedBlockingQueue<OrderStatus>()
        val trips = fake<TripInteractor> { name, args ->
            when (name) {
                "saveTrips" -> Unit.also { saved.addAll((args[0] as List<*>).filterIsInstance<OrderStatus>()) }
                "getTrips" -> emptyList<Any>()
                else -> null
            }
        }
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val socket = WebSocketService(
            context, scope, { okHttp }, inspector, WebSocketInteractorImpl(PushEventHandler { error("no push message expected") }),
            trips, fake(), fake(), NoOpLoggingInterceptor(), SocketAnalytics(fake(), IntParameterProvider { sources }), fake(),
            UpdateAuctionOfferUseCase { offers }, CancelAuctionOfferUseCase { offers },
        )
        try {
            socket.createConnection(api.hello(user.applyDebugOverrides(), null, null)!!.socketToolkit, phone, true)
            saved.await(orderId, "ENTERED")

            server.advanceOrder(orderId)
            waitUntil { offers.getAll().isNotEmpty() }
            val offer = offers.getAll().single()
            assertEquals(made.priceString, offer.price)
            assertEquals(true, offers.updateOrder(orderId, offer.offerId)!!.success)
            waitUntil { offers.getAll().isEmpty() }
            saved.await(orderId, "DRIVER_SET")
            for (status in listOf("DRIVER_WAIT", "DOING", "CLOSED_OK")) {
                assertEquals(status, server.advanceOrder(orderId))
                saved.await(orderId, status)
            }
            assertTrue(api.getTrips(null)!!.orders!!.single().closed)

            val ping = server.pingSocket(phone)
            waitUntil { server.socketPongs(phone).contains(ping) }
        } finally {
            socket.closeWebSocketConnection()
            scope.cancel()
        }
    }

    /** Waits until the socket has handed the app the order with this status. */
    private fun LinkedBlockingQueue<OrderStatus>.await(orderId: Long, statusCode: String) {
        while (true) {
            val order = poll(5, TimeUnit.SECONDS)
            assertNotNull("no $statusCode from the socket", order)
            if (order!!.id == orderId && order.statusCode == statusCode) return
        }
    }

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /**
     * A collaborator that the round trip never reaches through the stand-in: each call goes to
     * [answer], else gives nothing (Unit, false, 0 or null).
     */
    private inline fun <reified T : Any> fake(noinline answer: (String, Array<out Any?>) -> Any? = { _, _ -> null }): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            answer(method.name, args ?: emptyArray()) ?: when (method.returnType) {
                java.lang.Boolean.TYPE -> false
                java.lang.Long.TYPE -> 0L
                Integer.TYPE -> 0
                else -> if (method.parameterTypes.lastOrNull() == Continuation::class.java) Unit else null
            }
        } as T
}
