/*
 * Part of the backend stand-in (see BackendServer): not the real dispatch server. What it keeps in
 * memory while it runs - sign-in sessions, profiles, orders and their chats - and the order's way
 * through its statuses.
 */
package backend

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong
import kotlin.random.Random

/** One SendCode: the code it sent to [phone] is the one ConfirmAuthKey accepts. */
internal class Session(val phone: String, val authKey: String, val code: String) {
    @Volatile var confirmed = false
    val socketToken: String = UUID.randomUUID().toString()
}

internal class ChatLine(
    val id: Long,
    val orderId: Long,
    val incoming: Boolean,
    val author: String,
    val text: String,
    val time: Long,
) {
    @Volatile var read = false
}

/** An order; [route] holds the route's addresses as the app's RouteEx entries. */
internal class Order(
    val id: Long,
    val phone: String,
    val cityId: Int,
    var route: List<JsonObject>,
    var tariffIds: List<Int>,
    var comment: String?,
    val date: String?,
) {
    val created: Long = now()
    var updated: Long = created
    var statusCode = ENTERED
    var price = 0.0
    var currency = ""
    var closed = false
    var offer: JsonObject? = null
    var offerDriver: JsonObject? = null
    var driver: JsonObject? = null
    var paid = false
    /** The sum the trip closed with unpaid (the user's debt, Debt/DebtOrders). */
    var debt = 0.0
    var review: Boolean? = null
    var reviewText: String? = null
    var deleted = false
    var options: JsonElement? = null
    var extraWaitMinutes = 0
    var clientOut = false
    var cancelType: String? = null
    var deliveryInfo: JsonElement? = null
    /** The other person's phone that the order is for (the request's anotherPhone). */
    var anotherPhone: String? = null
    /** The account the order is paid from (the request's paymentInfo: accountId, type, bindingId). */
    var paymentInfo: JsonElement? = null
    /** The ways the rider picked to reach the driver (CallTo's callType), in their order. */
    val calls = mutableListOf<String>()

    fun touch() {
        updated = now()
    }

    companion object {
        const val ENTERED = "ENTERED"
        const val DRIVER_SET = "DRIVER_SET"
        const val DRIVER_WAIT = "DRIVER_WAIT"
        const val DOING = "DOING"
        const val CLOSED_OK = "CLOSED_OK"
        const val CLOSED_CANCEL = "CLOSED_CANCEL"

        /** Server time stamps are in seconds. */
        fun now(): Long = System.currentTimeMillis() / 1000
    }
}

internal class BackendState(val data: BackendData) {

    private val ids = AtomicLong(1000)
    val sessions = mutableListOf<Session>()
    val profiles = mutableMapOf<String, MutableMap<String, Any?>>()
    val orders = mutableListOf<Order>()
    val chat = mutableListOf<ChatLine>()
    /** The user's saved trips (Favorites), in their order. */
    val favorites = mutableMapOf<String, MutableList<JsonObject>>()
    /** The promo codes each user has activated. */
    val promos = mutableMapOf<String, MutableSet<String>>()
    /** The user's emergency contacts: id, name, phone. */
    val contacts = mutableMapOf<String, MutableList<JsonObject>>()
    /** The code each user is sent to confirm the deletion of the account (ProfileDelete). */
    val deleteCodes = mutableMapOf<String, String>()

    /** The profiles whose deletion was confirmed: their phone may recover them when it signs in again (ProfileRecover). */
    val deletedProfiles = mutableMapOf<String, MutableMap<String, Any?>>()
    /** The statuses the app sent back for push messages (SetMessageStatus): message id to status. */
    val messageStatuses = mutableListOf<Pair<String, String>>()
    /** The user's support tickets, each with its messages (TicketMessageDto fields) under "Lines". */
    val tickets = mutableMapOf<String, MutableList<JsonObject>>()
    /** Server parameters set over the data set's (GetParameters answers both), e.g. USE_BIOMETRICS. */
    val parameters = mutableMapOf<String, String>()
    /** Users whose Hello asks for identity before an order (Flags.IdentityRequired); a test's own call adds one. */
    val identityRequired = mutableSetOf<String>()
    /** The profile field codes that Hello names as required when each user creates an order; a test's own call sets them. */
    val requiredOnOrder = mutableMapOf<String, List<String>>()
    /** The field codes that Hello lists for each user's profile form (its photo rows among them); a test's own call sets them. */
    val profileFields = mutableMapOf<String, List<String>>()
    /** The payment account each user has chosen (SetDefaultBankCard). */
    val currentAccount = mutableMapOf<String, Int>()
    /** Each user's partner wallet (CalsavoCreateAccount), the codes sent to open one and the phones confirmed with them. */
    val wallets = mutableMapOf<String, JsonObject>()
    val walletCodes = mutableMapOf<String, String>()
    val walletConfirmed = mutableSetOf<String>()
    /** Card bindings waiting on the bank's form (AlfaCreateBinding), by order: the user. */
    val bindings = mutableMapOf<String, String>()
    /** The cards bound to each user's own account (BankCardDto fields). */
    val cards = mutableMapOf<String, MutableList<JsonObject>>()
    /** Top-ups waiting on the bank's page (AcquiringAddPay), by order: the user and the sum. */
    val topUps = mutableMapOf<String, Pair<String, Double>>()
    /** The movements of each user's own account (AccountMovements): "Sum" is a number, "Spending" false for a top-up. */
    val movements = mutableMapOf<String, MutableList<JsonObject>>()
    /** Addresses the user has ordered from or to, newest first (the history the app can clear). */
    val history = mutableMapOf<String, MutableList<JsonObject>>()
    /** The analytics sessions opened (send_events/<app>/start) and the events received in each. */
    val analyticsEvents = mutableMapOf<String, MutableList<String>>()
    /** How many of the next event batches the analytics host refuses (a test's own call sets it). */
    var analyticsRefusals = 0
    /** The reason with which the chat service refuses the client's next message (a test's own call sets it). */
    var chatRefusal: String? = null
    /** Language codes that Settings2 offers besides its countries' (a test's own call adds one). */
    val languages = mutableListOf<String>()
    /** The city that hello detects where the device is (a test's own call sets it); null: the one the app names. */
    var detectedCityId: Int? = null
    /** The application settings that each device (by Udid) sent with Settings2. */
    val devices = mutableMapOf<String, JsonObject>()
    /** The comments sent to OfferFromComment: phone to comment. */
    val commentOffers = mutableListOf<Pair<String, String>>()
    /** The last partner-shop token (MarketplaceAuth) of each phone. */
    val marketplaceTokens = mutableMapOf<String, String>()
    /** SendCode asks for a captcha first (a test's own call sets it); the captcha tokens it was then sent. */
    @Volatile var captchaRequired = false
    val captchaTokens = mutableListOf<String>()
    /** Cities that take no orders, with the text that Hello gives their users (a test's own call sets one); Hello denies their orders and disables their price calculation. */
    val deniedCities = mutableMapOf<Int, String>()
    /** Users whose Hello lets them order for another person's phone (Flags.Order4OtherPhones); a test's own call adds one. */
    val orderForOthers = mutableSetOf<String>()
    /** The keys that hello gave devices with no signed-in user (guests: no phone, no user's data). */
    val guestKeys = mutableSetOf<String>()

    fun nextId(): Long = ids.incrementAndGet()

    /** The guest's own key when this stand-in gave it out, else a new guest key. */
    @Synchronized
    fun guestKey(authKey: String?): String =
        authKey?.takeIf { it in guestKeys } ?: UUID.randomUUID().toString().replace("-", "").also { guestKeys += it }

    @Synchronized
    fun sendCode(phone: String): Session {
        val code = (1..CODE_LENGTH).joinToString("") { Random.nextInt(10).toString() }
        return Session(phone, UUID.randomUUID().toString().replace("-", ""), code).also { sessions += it }
    }

    /** The newest session of [phone] whose code is [code] (and whose key is [authKey] when given). */
    @Synchronized
    fun confirm(phone: String, authKey: String?, code: String?): Session? =
        sessions.lastOrNull { it.phone == phone && it.code == code && (authKey.isNullOrEmpty() || it.authKey == authKey) }
            ?.also { it.confirmed = true }

    @Synchronized
    fun signedIn(phone: String?, authKey: String?): Session? =
        sessions.lastOrNull { it.confirmed && it.phone == phone && it.authKey == authKey && !authKey.isNullOrEmpty() }

    @Synchronized
    fun byAuthKey(authKey: String?): Session? =
        sessions.lastOrNull { it.confirmed && it.authKey == authKey && !authKey.isNullOrEmpty() }

    @Synchronized
    fun bySocketToken(phone: String?, token: String?): Session? =
        sessions.lastOrNull { it.confirmed && it.socketToken == token && it.phone == normalizePhone(phone) }

    @Synchronized
    fun ordersOf(phone: String): List<Order> = orders.filter { it.phone == phone && !it.deleted }

    @Synchronized
    fun order(phone: String, id: Long?): Order? = orders.firstOrNull { it.id == id && it.phone == phone && !it.deleted }

    /** How many of the order's messages from the driver the rider hasn't read. */
    @Synchronized
    fun unreadOf(orderId: Long): Int = chat.count { it.orderId == orderId && it.incoming && !it.read }

    /** The address nearest to the point, or a bare point named by its coordinates. */
    fun addressAt(lat: Double, lon: Double): JsonObject =
        data.nearestAddresses(lat, lon, NEAR_KM, 1).firstOrNull()?.deepCopy()?.also {
            it.addProperty("Latitude", lat)
            it.addProperty("Longitude", lon)
        } ?: JsonObject().apply {
            addProperty("Name", "%.5f, %.5f".format(java.util.Locale.US, lat, lon))
            addProperty("CityID", data.nearestCity(lat, lon).int("Id"))
            addProperty("Latitude", lat)
            addProperty("Longitude", lon)
        }

    companion object {
        const val CODE_LENGTH = 4
        const val NEAR_KM = 0.5

        fun normalizePhone(phone: String?): String = phone.orEmpty().filter { it.isDigit() }

        /** The length of the route through its points, in kilometres. */
        fun routeKm(points: List<JsonObject>): Double =
            points.zipWithNext { a, b ->
                BackendData.distanceKm(a.double("Latitude"), a.double("Longitude"), b.double("Latitude"), b.double("Longitude"))
            }.sum()

        /** A tariff's price: its base fare plus its price per kilometre over the route. */
        fun price(tariff: JsonObject?, km: Double): Double {
            val base = tariff?.double("Base") ?: 0.0
            val perKm = tariff?.double("PerKm") ?: 0.0
            return Math.round((base + perKm * km) * 100) / 100.0
        }

        /** Minutes the trip takes at a town speed of 30 km/h (at least one). */
        fun tripMinutes(km: Double): Int = maxOf(1, Math.round(km * 2).toInt())

        fun money(value: Double, currency: String): String = "%.2f %s".format(java.util.Locale.US, value, currency)
    }
}
