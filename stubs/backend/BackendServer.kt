/*
 * Backend stand-in: NOT the real ride-dispatch server, which can't be had here. A plain server on
 * this machine's loopback address and a free port, with its state in memory, that answers the
 * endpoints the app calls under <base>Services/Public.svc/ (PublicApi), the order socket
 * (OrderSocket), the chat service and its socket (ChatService) and the analytics host, each answer
 * computed from its request. Point the app at it with the system property vendor.hosts = baseUrl
 * (BuildVendorInfo's default hosts). It speaks HTTPS (the app's host manager turns every host it
 * picks into https://), with a certificate for the loopback address that it makes when it starts;
 * whoever runs the app trusts it through [BackendServer.trustStore] (the javax.net.ssl.trustStore
 * setting). Run on its own: main() below prints the base URL and the trust store and, every
 * backend.step.millis (default 20000), moves each order one status on.
 */
package backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.net.InetAddress
import java.security.KeyStore
import java.security.cert.Certificate
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Protocol
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/**
 * The stand-in server. [stepMillis] > 0 moves every open order one status on at that period;
 * 0 leaves it to [advanceOrder].
 */
class BackendServer(private val stepMillis: Long = 0) {

    private val server = MockWebServer()
    private var clock: ScheduledExecutorService? = null

    internal val state = BackendState(BackendData.load())
    internal val socket = OrderSocket(this)
    internal val chat = ChatService(this)
    internal val jointTrips = JointTrips(this)
    private val api = PublicApi(this)

    /** How long each answer waits before it goes (backend.delay.millis, default 0): a slow network. */
    var answerDelayMillis: Long = System.getProperty("backend.delay.millis")?.toLongOrNull() ?: 0L

    /** https://<loopback>:<port>/ once started. */
    lateinit var baseUrl: String
        private set

    /** A PKCS12 key store (password [TRUST_PASSWORD]) holding this server's certificate alone. */
    lateinit var trustStore: File
        private set

    /** Starts on the loopback address and a free port; returns [baseUrl]. */
    fun start(): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                route(request).setHeadersDelay(answerDelayMillis, TimeUnit.MILLISECONDS)
        }
        val loopback = InetAddress.getLoopbackAddress()
        server.useHttps(tls(loopback.hostAddress).socketFactory, false)
        server.protocols = listOf(Protocol.HTTP_1_1)
        server.start(loopback, 0)
        // The address itself, not a host name: the app's own DNS is never asked for it.
        baseUrl = server.url("/").newBuilder().host(loopback.hostAddress).build().toString()
        if (stepMillis > 0) {
            clock = Executors.newSingleThreadScheduledExecutor().also {
                it.scheduleAtFixedRate({ runCatching { advanceAll() } }, stepMillis, stepMillis, TimeUnit.MILLISECONDS)
            }
        }
        return baseUrl
    }

    fun stop() {
        clock?.shutdownNow()
        socket.closeAll()
        chat.closeAll()
        server.shutdown()
        if (::trustStore.isInitialized) trustStore.parentFile.deleteRecursively()
    }

    /**
     * A key pair and a certificate for [address], made by the JDK's keytool in a new temporary
     * folder; the certificate alone goes to [trustStore].
     */
    private fun tls(address: String): SSLContext {
        val dir = File(System.getProperty("java.io.tmpdir"), "backend-" + UUID.randomUUID()).apply { mkdirs() }
        val keys = File(dir, "server.p12")
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        val run = ProcessBuilder(
            keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "7",
            "-dname", "CN=backend stand-in", "-ext", "san=ip:$address,dns:localhost",
            "-storetype", "PKCS12", "-keystore", keys.path, "-storepass", TRUST_PASSWORD, "-keypass", TRUST_PASSWORD,
        ).redirectErrorStream(true).start()
        val output = run.inputStream.bufferedReader().readText()
        check(run.waitFor() == 0) { "keytool failed: $output" }
        val keyStore = KeyStore.getInstance("PKCS12").apply { keys.inputStream().use { load(it, TRUST_PASSWORD.toCharArray()) } }
        val certificate: Certificate = keyStore.getCertificate("backend")
        trustStore = File(dir, "trust.p12")
        KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setCertificateEntry("backend", certificate)
            trustStore.outputStream().use { store(it, TRUST_PASSWORD.toCharArray()) }
        }
        val managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            .apply { init(keyStore, TRUST_PASSWORD.toCharArray()) }.keyManagers
        return SSLContext.getInstance("TLS").apply { init(managers, null, null) }
    }

    /** The code that the last SendCode for [phone] sent (the stand-in's SMS), or null. */
    fun sentCode(phone: String): String? = synchronized(state) {
        state.sessions.lastOrNull { it.phone == BackendState.normalizePhone(phone) }?.code
    }

    /** Moves the order one status on and reports it on the socket; returns its new status code. */
    fun advanceOrder(orderId: Long): String? = socket.advance(orderId)

    /** Sends a "ping" on [phone]'s order socket; the app answers it with the same data. */
    fun pingSocket(phone: String): String = socket.ping(BackendState.normalizePhone(phone))

    /** The data of the socket's "ping" answers received from [phone]'s app. */
    fun socketPongs(phone: String): List<String> = socket.pongs(BackendState.normalizePhone(phone))

    /** The last place (client_coords data) that [phone]'s app reported on the socket, or null. */
    fun clientCoords(phone: String): String? = socket.clientCoords(BackendState.normalizePhone(phone))?.toString()

    /** Hands [phone]'s app its SIP account (sip/set on the order socket) for the driver's internet calls. */
    fun sendSipAccount(phone: String) = socket.sendSipAccount(BackendState.normalizePhone(phone))

    /** The user pays on the bank's top-up page of [url] (AcquiringAddPay's FormUrl); false for an unknown or paid one. */
    fun payOnBankPage(url: String): Boolean = api.bankPagePaid(url.toHttpUrl().queryParameter("order").orEmpty())

    /** The stand-in driver of [orderId] writes [text] in the order's chat. */
    fun driverSays(orderId: Long, text: String) = chat.driverSays(orderId, text)

    private fun advanceAll() {
        val open = synchronized(state) { state.orders.filter { !it.closed && !it.deleted }.map { it.id } }
        open.forEach { socket.advance(it) }
    }

    private fun route(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return notFound()
        val segments = url.pathSegments.filter { it.isNotEmpty() }
        val body = request.body.readUtf8()
        return when {
            segments.size >= 3 && segments[0] == "Services" && segments[1] == "Public.svc" ->
                api.handle(BackendCall(request, segments[2], segments.drop(3), body))
            segments.firstOrNull() == "socket" -> socket.upgrade(BackendCall(request, "socket", emptyList(), body))
            segments.firstOrNull() == "chat" && segments.size >= 2 ->
                chat.handle(BackendCall(request, segments[1], segments.drop(2), body))
            segments.firstOrNull() == "analytics" -> analytics(BackendCall(request, segments.last(), segments.drop(1), body))
            segments.firstOrNull() == "upload" -> upload(BackendCall(request, "upload", segments.drop(1), body))
            segments.firstOrNull() == "acquiring" && segments.size >= 2 ->
                api.bankPage(BackendCall(request, segments[1], segments.drop(2), body))
            else -> notFound()
        }
    }

    /**
     * send_events/<app>/start opens an analytics session (a number, as the app reads it);
     * send_events/<app> takes a batch of events of an opened session.
     */
    private fun analytics(call: BackendCall): MockResponse {
        if (!call.args.contains("send_events")) return notFound()
        if (call.name == "start") {
            val sessionId = state.nextId().toString()
            synchronized(state) { state.analyticsEvents[sessionId] = mutableListOf() }
            return json(obj("sessionId" to sessionId))
        }
        if (synchronized(state) { (state.analyticsRefusals > 0).also { if (it) state.analyticsRefusals-- } }) return json(obj("Success" to false, "Message" to "try later"), 503)
        val events = (call.body as? JsonObject)?.getAsJsonArray("events")?.map { it.asJsonObject.get("event_name")?.asString.orEmpty() }
        val received = synchronized(state) { state.analyticsEvents[call.query("sessionId").orEmpty()] }
            ?: return json(obj("Success" to false, "Message" to "unknown session"), 400)
        synchronized(state) { received += events.orEmpty() }
        return json(obj("Success" to true, "Received" to events.orEmpty().size))
    }

    /** The upload URL that GetUploadFileData hands out: takes the multipart file, names its id. */
    private fun upload(call: BackendCall): MockResponse {
        val id = call.args.firstOrNull() ?: return notFound()
        return json(obj("Success" to true, "fileId" to id, "Size" to call.rawBody.length))
    }

    companion object {
        internal val gson: Gson = GsonBuilder().serializeNulls().create()

        /** The password of the key store and of [trustStore]. */
        const val TRUST_PASSWORD = "backend"

        /** The start command: runs until killed; the base URL goes to standard output. */
        @JvmStatic
        fun main(args: Array<String>) {
            val step = System.getProperty("backend.step.millis")?.toLongOrNull() ?: 20_000L
            val server = BackendServer(step)
            val url = server.start()
            println(
                "backend stand-in at $url  (run the app with -Dvendor.hosts=$url " +
                    "-Djavax.net.ssl.trustStore=${server.trustStore} -Djavax.net.ssl.trustStorePassword=$TRUST_PASSWORD)"
            )
            Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
            Thread.currentThread().join()
        }
    }
}

/** One request: [name] is the endpoint, [args] its path arguments (the `%s` parts). */
internal class BackendCall(val request: RecordedRequest, val name: String, val args: List<String>, val rawBody: String) {
    val body: JsonElement? = rawBody.takeIf { it.isNotBlank() }?.let { runCatching { JsonParser.parseString(it) }.getOrNull() }

    fun query(key: String): String? = request.requestUrl?.queryParameter(key)

    fun field(key: String): JsonElement? = (body as? JsonObject)?.get(key)?.takeIf { !it.isJsonNull }

    /**
     * A plain value of the JSON body, else a query parameter (the body first: every query also
     * carries the caller's own phone).
     */
    fun text(key: String): String? = field(key)?.takeIf { it.isJsonPrimitive }?.asString ?: query(key)

    fun header(key: String): String? = request.getHeader(key)

    /** The caller's phone, digits only, as the app's interceptors add it to every request. */
    val phone: String get() = BackendState.normalizePhone(query("phone"))
}

internal fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply {
    pairs.forEach { (key, value) ->
        if (value != null) add(key, if (value is JsonElement) value else BackendServer.gson.toJsonTree(value))
    }
}

internal fun json(value: Any?, code: Int = 200): MockResponse = MockResponse()
    .setResponseCode(code)
    .setHeader("Content-Type", "application/json; charset=utf-8")
    .setBody(BackendServer.gson.toJson(value))

internal fun notFound(): MockResponse = json(obj("Success" to false, "Message" to "Unknown endpoint"), 404)

internal fun unauthorized(): MockResponse = json(obj("Success" to false, "Message" to "Not signed in"), 401)

internal fun success(message: String? = null): MockResponse = json(obj("Success" to true, "Message" to message))

internal fun failure(message: String): MockResponse = json(obj("Success" to false, "Message" to message))
