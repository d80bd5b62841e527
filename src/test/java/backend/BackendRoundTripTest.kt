package backend

import api.endpoints.ApiEndpoint
import apiclient.toHttpRequestBuilder
import apiclient.toResponse
import app.chat.dto.ChatBodyDto
import app.chat.dto.ChatMessagesResponseDto
import app.chat.dto.ChatSendMessageBodyDto
import app.dto.CalculateResponseDto
import app.json.GsonHelper
import app.language.Request2
import app.language.RequestExecutor
import app.language.Response2
import auth2.AuthCodeRequestDto
import auth2.AuthCodeResponseDto
import auth2.AuthCodeTypeDto
import auth2.AuthCodeTypesResponseDto
import auth2.ConfirmAuthCodeResponseDto
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.priravik.priravik.struct.MakeOrderResponse
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.prepareRequest
import io.ktor.serialization.gson.gson
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/**
 * Round trips between the app's request code and the backend stand-in (stubs/backend): requests
 * built as the app builds them (Request2 on ApiEndpoint paths, sent by apiclient's
 * toHttpRequestBuilder/toResponse over a Ktor OkHttp client set up like HttpClientFactory's, with
 * the phone and authKey parameters that RequestParamsInjector adds), replies read into the app's
 * DTOs with GsonHelper, and the order socket as WebSocketService opens it.
 */
class BackendRoundTripTest {

    private lateinit var server: BackendServer
    private lateinit var base: String

    private val http = HttpClient(OkHttp) {
        followRedirects = false
        expectSuccess = false
        install(ContentNegotiation) { gson() }
    }

    /** ApiClientImpl's OkHttp path, without its interceptors. */
    private val executor = object : RequestExecutor {
        override suspend fun call(request: Request2, retries: Int): Response2 =
            http.prepareRequest(request.toHttpRequestBuilder()).execute().toResponse(request)
    }

    private var user: Map<String, String> = emptyMap()

    @Before
    fun setUp() {
        server = BackendServer()
        base = server.start()
    }

    @After
    fun tearDown() {
        http.close()
        server.stop()
    }

    private fun url(path: String) = base + "Services/Public.svc/" + path

    private fun call(
        method: Request2.Method,
        path: String,
        query: Map<String, String> = emptyMap(),
        body: Any? = null,
        headers: Map<String, String> = emptyMap(),
    ): Response2 = runBlocking {
        executor.call(Request2(method, url(path), user + query, headers, body))
    }

    private inline fun <reified T> Response2.parse(): T = GsonHelper.gson.fromJson(body, T::class.java)

    private fun Response2.json(): JsonObject = JsonParser.parseString(body).asJsonObject

    private fun signIn(phone: String): String {
        val sent = call(
            Request2.Method.Post,
            String.format(ApiEndpoint.SendCode.path, "sms"),
            body = AuthCodeRequestDto(phone = phone, type = "sms"),
        ).parse<AuthCodeResponseDto>()
        assertEquals(true, sent.success)
        val authKey = sent.authKey!!
        val code = server.sentCode(phone)!!
        assertEquals(sent.length, code.length)

        val wrong = call(
            Request2.Method.Post,
            String.format(ApiEndpoint.ConfirmAuthKey.path, "sms"),
            body = mapOf("phone" to phone, "type" to "sms", "authKey" to authKey, "code" to code.reversed() + "0"),
        ).parse<ConfirmAuthCodeResponseDto>()
        assertEquals(false, wrong.success)

        val confirmed = call(
            Request2.Method.Post,
            String.format(ApiEndpoint.ConfirmAuthKey.path, "sms"),
            body = mapOf("phone" to phone, "type" to "sms", "authKey" to authKey, "code" to code),
        ).parse<ConfirmAuthCodeResponseDto>()
        assertEquals(true, confirmed.success)
        user = mapOf("phone" to phone, "authKey" to authKey)
        return authKey
    }

    private fun route(vararg points: Pair<Double, Double>) =
        points.map { (lat, lon) -> mapOf("Latitude" to lat, "Longitude" to lon) }

    @Test
    fun pingNamesThisServer() {
        val response = call(Request2.Method.Get, ApiEndpoint.Ping.path, mapOf("mcc" to "901"))
        assertTrue(response.isSuccessful)
        assertEquals(base, response.json()["ClientServiceUrl"].asString)
        assertEquals(base + "analytics/", response.json()["AnalyticsTransferUrl"].asString)
    }

    @Test
    fun signInAndHello() {
        val anonymous = call(Request2.Method.Post, String.format(ApiEndpoint.Hello.path, "EUR"), body = emptyMap<String, String>()).json()
        assertFalse(anonymous.has("AuthKey"))
        assertEquals(base, anonymous["Host"].asString)

        val types = call(Request2.Method.Get, ApiEndpoint.GetSendCodeTypes.path, headers = mapOf("X-FB-AVAILABLE" to "0"))
            .parse<AuthCodeTypesResponseDto>()
        assertTrue(types.types!!.any { it.type == AuthCodeTypeDto.AuthCodeType.Sms })
        assertTrue(types.types!!.none { it.type == AuthCodeTypeDto.AuthCodeType.Firebase })

        val authKey = signIn("+999 555 0101")
        val hello = call(Request2.Method.Post, String.format(ApiEndpoint.Hello.path, "EUR"), body = emptyMap<String, String>()).json()
        assertEquals(authKey, hello["AuthKey"].asString)
        assertTrue(hello.getAsJsonObject("SocketToolkit")["Server"].asString.startsWith("ws://"))

        call(Request2.Method.Post, ApiEndpoint.Edit.path, mapOf("actionContext" to "profile"), mapOf("name" to "Ann", "email" to "ann@example.org"))
        val profile = call(Request2.Method.Get, ApiEndpoint.Profile.path).json()
        assertEquals("Ann", profile["Name"].asString)
        assertEquals("ann@example.org", profile["Email"].asString)
    }

    @Test
    fun tariffsAndPricesFollowTheRoute() {
        signIn("+999 555 0102")
        val categories = JsonParser.parseString(call(Request2.Method.Get, ApiEndpoint.Tariffs.path).body).asJsonArray
        val classId = categories.flatMap { it.asJsonObject.getAsJsonArray("Tariffs") }.first().asJsonObject["ClassID"].asInt

        fun price(vararg points: Pair<Double, Double>) = call(
            Request2.Method.Post,
            String.format(ApiEndpoint.CalculatePrice.path, "EUR"),
            body = mapOf("route" to route(*points), "tariffTypes" to listOf(classId)),
        ).parse<CalculateResponseDto>()

        val near = price(50.0012 to 20.0008, 50.0040 to 20.0051)
        val far = price(50.0012 to 20.0008, 50.0780 to 19.9400)
        assertEquals(true, near.success)
        assertTrue(far.price!!.toDouble() > near.price!!.toDouble())
        assertTrue(far.orderDistance!! > near.orderDistance!!)
    }

    @Test
    fun orderIsReportedByStatusAndTheSocket() {
        val phone = "+999 555 0103"
        val authKey = signIn(phone)
        val hello = call(Request2.Method.Post, String.format(ApiEndpoint.Hello.path, "EUR"), body = emptyMap<String, String>()).json()
        val toolkit = hello.getAsJsonObject("SocketToolkit")

        val made = call(
            Request2.Method.Post,
            String.format(ApiEndpoint.Order.path, "EUR"),
            body = mapOf("route" to route(50.0012 to 20.0008, 49.9952 to 19.9910), "tariffTypes" to listOf(1), "comment" to "by the gate"),
        ).parse<MakeOrderResponse>()
        val orderId = made.getOrderId()!!

        val orders = call(Request2.Method.Get, ApiEndpoint.Status2.path, mapOf("archiveOrderDate" to "")).json().getAsJsonArray("Orders")
        val order = orders.single().asJsonObject
        assertEquals(orderId, order["ID"].asLong)
        assertEquals("ENTERED", order["StatusCode"].asString)
        assertEquals("by the gate", order["Rem"].asString)

        val messages = LinkedBlockingQueue<JsonObject>()
        val socket = OkHttpClient().newWebSocket(
            Request.Builder().url(toolkit["Server"].asString)
                .addHeader("CS-Token", toolkit["Token"].asString)
                .addHeader("CS-Phone", phone)
                .build(),
            object : WebSocketListener() {
                override fun onMessage(webSocket: WebSocket, text: String) {
                    val message = JsonParser.parseString(text).asJsonObject
                    message["guid"]?.let { webSocket.send("""{"type":"reply","event":"set","guid":"${it.asString}"}""") }
                    if (message["type"].asString == "ping") {
                        webSocket.send(JsonObject().apply { addProperty("type", "ping"); addProperty("event", "set"); add("data", message["data"]) }.toString())
                    }
                    messages += message
                }
            },
        )
        try {
            val all = messages.next()
            assertEquals("status_all_v1", all["type"].asString)
            assertEquals(orderId, JsonParser.parseString(all["data"].asString).asJsonObject.getAsJsonArray("Orders")[0].asJsonObject["ID"].asLong)

            val coords = JsonObject().apply { addProperty("Lat", 50.0012); addProperty("Lon", 20.0008) }
            socket.send(JsonObject().apply { addProperty("type", "client_coords"); addProperty("event", "set"); addProperty("data", coords.toString()) }.toString())
            waitUntil { server.clientCoords(phone) == coords.toString() }

            assertEquals("ENTERED", server.advanceOrder(orderId))
            val offer = messages.next()
            assertEquals("offer" to "add", offer["type"].asString to offer["event"].asString)
            val offerId = JsonParser.parseString(offer["data"].asString).asJsonObject["OfferId"].asString
            messages.next() // the order, now with its offer

            val accepted = call(Request2.Method.Get, ApiEndpoint.AcceptOffer.path, mapOf("orderId" to "$orderId", "offerId" to offerId)).json()
            assertTrue(accepted["Success"].asBoolean)
            assertEquals("offer" to "del", messages.next().let { it["type"].asString to it["event"].asString })
            assertEquals("DRIVER_SET", messages.nextStatus(orderId))

            // The chat service of the hello reply: the stand-in driver echoes the client's message.
            val chat = hello.getAsJsonObject("ChatSettings")["ChatService"].asString
            val chatHeaders = mapOf("token" to authKey, "locale" to "en")
            val sent = runBlocking {
                executor.call(
                    Request2(
                        Request2.Method.Post,
                        chat + String.format(ApiEndpoint.CreateChatMessage.path, "$orderId"),
                        user,
                        chatHeaders,
                        ChatSendMessageBodyDto("text", ChatBodyDto(ChatBodyDto.ValueDto("At the gate"))),
                    )
                )
            }.parse<app.chat.dto.BaseResponseDto>()
            assertEquals(0, sent.resultCode)
            val lines = runBlocking {
                executor.call(
                    Request2(
                        Request2.Method.Get,
                        chat + String.format(ApiEndpoint.GetChatMessages.path, "$orderId"),
                        user + ("lastId" to "0"),
                        chatHeaders,
                    )
                )
            }.parse<ChatMessagesResponseDto>().messages!!
            assertEquals(listOf(false, true), lines.map { it.isIncoming })
            assertTrue(lines.all { it.body?.text?.value == "At the gate" })

            for (expected in listOf("DRIVER_WAIT", "DOING", "CLOSED_OK")) {
                assertEquals(expected, server.advanceOrder(orderId))
                assertEquals(expected, messages.nextStatus(orderId))
            }
            val done = call(Request2.Method.Get, ApiEndpoint.Status2.path, mapOf("archiveOrderDate" to "")).json().getAsJsonArray("Orders")
            assertTrue(done.single().asJsonObject["Closed"].asBoolean)

            val ping = server.pingSocket(phone)
            assertEquals("ping", messages.next()["type"].asString)
            waitUntil { server.socketPongs(phone).contains(ping) }
        } finally {
            socket.close(1000, null)
        }
    }

    private fun LinkedBlockingQueue<JsonObject>.next(): JsonObject {
        val message = poll(5, TimeUnit.SECONDS)
        assertNotNull("no socket message", message)
        return message!!
    }

    private fun LinkedBlockingQueue<JsonObject>.nextStatus(orderId: Long): String {
        val message = next()
        assertEquals("status" to "set", message["type"].asString to message["event"].asString)
        val order = (JsonParser.parseString(message["data"].asString) as JsonArray).single().asJsonObject
        assertEquals(orderId, order["ID"].asLong)
        return order["StatusCode"].asString
    }

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }
}
