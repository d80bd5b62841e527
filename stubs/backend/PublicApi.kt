/*
 * Part of the backend stand-in (see BackendServer): not the real dispatch server. One handler per
 * endpoint under <base>Services/Public.svc/ (the paths of api.endpoints.ApiEndpoint and
 * endpoints.Endpoint), each answering with the JSON names the app's DTOs read, computed from the
 * request and the in-memory state.
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.net.URLDecoder
import kotlin.random.Random
import okhttp3.mockwebserver.MockResponse

internal class PublicApi(private val server: BackendServer) {

    private val state get() = server.state
    private val data get() = server.state.data
    private val jointTrips get() = server.jointTrips

    private val handlers: Map<String, (BackendCall) -> MockResponse> = mapOf(
        "Ping" to ::ping,
        "Hello" to ::hello,
        "GetSendCodeTypes" to ::getSendCodeTypes,
        "SendCode" to ::sendCode,
        "ConfirmAuthKey" to ::confirmAuthKey,
        "Countries" to ::countries,
        "Cities" to ::cities,
        "GetCity" to ::getCity,
        "Profile" to signed(::profile),
        "Edit" to signed(::edit),
        "ProfileDelete" to signed(::profileDelete),
        "ProfileRecover" to ::profileRecover,
        "GetUploadFileData" to signed(::getUploadFileData),
        "Tariffs" to ::tariffs,
        "GetTariffDescription" to ::getTariffDescription,
        "TariffsCalculate" to ::tariffsCalculate,
        "CarriersCalculate" to ::tariffsCalculate,
        "CalculatePrice" to ::calculatePrice,
        "CalculateTrip" to signed(::calculateTrip),
        "GetMarkerColors" to ::getMarkerColors,
        "Addresses" to ::addresses,
        "GetMapAddressesV2" to ::getMapAddresses,
        "GetMyLocation" to ::getMyLocation,
        "GetMeetPoints" to ::getMeetPoints,
        "ClearHistoryAddresses" to signed(::clearHistoryAddresses),
        "Order" to signed(::order),
        "OrderSet" to signed(::orderSet),
        "Status2" to signed(::status),
        "TrackOrder" to signed(::trackOrder),
        "SetServices" to signed(::setServices),
        "AddWaitTime" to signed(::addWaitTime),
        "ClientGoOut" to signed(::clientGoOut),
        "Notify" to signed(::notifyDriver),
        "AcceptOffer" to signed(::acceptOffer),
        "DeclineOffer" to signed(::declineOffer),
        "CancelOrder" to signed(::cancelOrder),
        "OrderPaid" to signed(::orderPaid),
        "SaveOrderReview" to signed(::saveOrderReview),
        "SendReceipt" to signed(::sendReceipt),
        "HistoryDelete" to signed(::historyDelete),
        "CancelReasons" to signed(::cancelReasons),
        "GetCancelTripPenaltyInfo" to signed(::getCancelTripPenaltyInfo),
        "SetCancelTripPenaltyButton" to signed(::setCancelTripPenaltyButton),
        "NearDrivers" to ::nearDrivers,
        "GetParameters" to ::getParameters,
        "GetPaymentMethods" to signed(::getPaymentMethods),
        "SetDefaultBankCard" to signed(::setDefaultBankCard),
        "Favorites" to signed(::favorites),
        "FavoritesSet" to signed(::favoritesSet),
        "FavoritesDel" to signed(::favoritesDel),
        "TemplateSetOrder" to signed(::templateSetOrder),
        "GarteLix" to signed(::emergencyContacts),
        "EmergencyAdd" to signed(::emergencyAdd),
        "EmergencyEdit" to signed(::emergencyEdit),
        "EmergencyDel" to signed(::emergencyDel),
        "Debt" to signed(::debt),
        "DebtOrders" to signed(::debtOrders),
        "TicketTypes" to ::ticketTypes,
        "SendTicket" to signed(::sendTicket),
        "CreatedTickets" to signed(::createdTickets),
        "TicketMessages" to signed(::ticketMessages),
        "TicketRating" to signed(::ticketRating),
        "GetCategoryDeliveryTime" to ::getCategoryDeliveryTime,
        "SpeedUpSearch" to signed(::speedUpSearch),
        "SpeedUpSearchConfirm" to signed(::speedUpSearchConfirm),
        "GetCallContacts" to signed(::getCallContacts),
        "CallTo" to signed(::callTo),
        "ChatMessages" to signed(::chatMessages),
        "SendChatMessage" to signed(::sendChatMessage),
        "ActivatePromo" to signed(::activatePromo),
        "GetMyPromo" to signed(::getMyPromo),
        "GetMyPromoOld" to signed(::getMyPromoOld),
        "AlfaCreateBinding" to signed(::alfaCreateBinding),
        "AlfaDeleteBinding" to signed(::alfaDeleteBinding),
        "ReplenishmentInfo" to signed(::replenishmentInfo),
        "AcquiringAddPay" to signed(::acquiringAddPay),
        "AccountMovements" to signed(::accountMovements),
        "CalsavoGetAccount" to signed(::calsavoAccount),
        "CalsavoRefreshAccount" to signed(::calsavoAccount),
        "CalsavoRequestConfirmCode" to signed(::calsavoRequestConfirmCode),
        "CalsavoCheckConfirmCode" to signed(::calsavoCheckConfirmCode),
        "CalsavoCreateAccount" to signed(::calsavoCreateAccount),
        "CalsavoGetTopUpMethods" to signed(::calsavoTopUpMethods),
        "GetJointTrips" to signed(jointTrips::search),
        "GetJointTripsCount" to signed(jointTrips::count),
        "GetJointTripInfo" to signed(jointTrips::info),
        "EnterJointTrip" to signed(jointTrips::enter),
        "LeaveJointTrip" to signed(jointTrips::leave),
        "GetIdentityRequirements" to signed(::getIdentityRequirements),
        "CheckCpf" to signed(::checkCpf),
        "SendPushToken" to ::sendPushToken,
        "SendInstallReferrer" to ::sendInstallReferrer,
        "SetMessageStatus" to ::setMessageStatus,
        "Settings2" to ::settings,
        "GetStringResource" to ::getStringResource,
        "MarketplaceAuth" to signed(::marketplaceAuth),
        "OfferFromComment" to signed(::offerFromComment),
    )

    fun handle(call: BackendCall): MockResponse = handlers[call.name]?.invoke(call) ?: notFound()

    /** Endpoints of a signed-in user: the phone and authKey that every request carries. */
    private fun signed(handler: (BackendCall, Session) -> MockResponse): (BackendCall) -> MockResponse = { call ->
        state.signedIn(call.phone, call.query("authKey"))?.let { handler(call, it) } ?: unauthorized()
    }

    /** The base URL the request came in on (its Host header, this server's scheme). */
    private fun base(call: BackendCall): String =
        call.header("Host")?.let { server.baseUrl.substringBefore("://") + "://$it/" } ?: server.baseUrl

    // ---- start-up and sign-in

    /** A good ping names the client service (this server) and the analytics host. */
    private fun ping(call: BackendCall): MockResponse {
        val base = base(call)
        return json(obj("ClientServiceUrl" to base, "AnalyticsTransferUrl" to base + "analytics/"))
    }

    private fun hello(call: BackendCall): MockResponse {
        val session = state.signedIn(call.phone, call.query("authKey"))
        val base = base(call)
        val city = call.query("city")?.toIntOrNull()?.let(data::city) ?: data.cities.first()
        val profile = session?.let { synchronized(state) { state.profiles[it.phone]?.toMap() } }.orEmpty()
        return json(
            obj(
                "Success" to true,
                "Host" to base,
                "Currency" to currency(call, city.int("Id")),
                "ServerTimeStamp" to Order.now(),
                // A device with no signed-in user gets a guest key (it may price a route, not order).
                "AuthKey" to (session?.authKey ?: state.guestKey(call.query("authKey"))),
                "Phone" to session?.phone,
                "PhoneId" to session?.phone?.takeLast(12)?.toLongOrNull(),
                "SocketToolkit" to session?.let { obj("Server" to base.replaceFirst("http", "ws") + "socket", "Token" to it.socketToken) },
                "ChatSettings" to obj(
                    "ChatService" to base + "chat/",
                    "ChatWebSocketService" to base.replaceFirst("http", "ws") + "chat/",
                    "ChatMode" to "NEW",
                ),
                "AuthorizePlace" to cityJson(city),
                "SuggestedCity" to cityJson(state.detectedCityId?.let(data::city) ?: city),
                "Name" to profile["Name"],
                "Surname" to profile["Surname"],
                "Patronymic" to profile["Patronymic"],
                "Birth" to profile["Birth"],
                "Email" to profile["Email"],
                "MinPreOrderTime" to 15,
                // The legal pages that the about screen lists.
                "AboutApplicationLinks" to listOf(
                    obj("Name" to "Terms of use", "Url" to base + "legal/terms"),
                    obj("Name" to "Privacy policy", "Url" to base + "legal/privacy"),
                ),
                // A signed-in user may delete the account (ProfileDelete asks for a code first),
                // recover it at the next sign-in (ProfileRecover), and bind a bank card (AlfaCreateBinding).
                // The stand-in serves promo codes (EnablePromo) and tariff descriptions; a city that takes no orders prices no route.
                "Flags" to session?.let { obj("IsProfileDeletionAbility" to true, "TariffDescriptionEnabled" to true, "CardBindingAllowed" to true, "IdentityRequired" to (it.phone in state.identityRequired),
                    "IsProfileDeletionRequested" to synchronized(state) { it.phone in state.deletedProfiles }, "EnablePromo" to 1,
                    "Order4OtherPhones" to (it.phone in state.orderForOthers), "IsCalculationDisabled" to (city.int("Id") in state.deniedCities),
                    "DeniedCreateOrder" to (city.int("Id") in state.deniedCities)) },
                "DeniedCreateOrderMessage" to state.deniedCities[city.int("Id")],
                "MandatoryProfileFields" to session?.let { state.requiredOnOrder[it.phone] }?.let { codes ->
                    listOf(obj("PlaceOfCheck" to "on_order_create", "Title" to "Your profile, please",
                        "Fields" to codes.map { obj("Code" to it, "Name" to it, "IsRequired" to true, "IsEditable" to true) }))
                }.orEmpty().plus(listOfNotNull(session?.let { state.profileFields[it.phone] }?.let { codes ->
                    obj("PlaceOfCheck" to "profile", "Title" to "Your profile",
                        "Fields" to codes.map { obj("Code" to it, "Name" to it, "IsRequired" to false, "IsEditable" to true) })
                })).takeIf { it.isNotEmpty() },
                "ReviewPositive" to data.reviewTags[true],
                "ReviewNegative" to data.reviewTags[false],
                "CalsavoAccount" to session?.let { wallet(it.phone) },
                // The stand-in's drivers share rides between its cities (JointTrips): the menu offers them.
                "Menu" to obj("Items" to data.menuLinks, "IsSharedIntercityEnabled" to if (data.cities.size > 1) 1 else 0),
            )
        )
    }

    private fun getSendCodeTypes(call: BackendCall): MockResponse {
        val types = mutableListOf(
            obj("Type" to "sms", "Name" to "SMS", "IsDefault" to true, "IsVisible" to true),
            obj("Type" to "voicecall", "Name" to "Voice call", "IsDefault" to false, "IsVisible" to true),
        )
        if (call.header("X-FB-AVAILABLE") == "1") {
            types += obj("Type" to "firebase", "Name" to "Firebase", "IsDefault" to false, "IsVisible" to false)
        }
        return json(obj("Success" to true, "Types" to types))
    }

    /** Sends a new code to the phone (printed as the stand-in's SMS); its length and key go back. */
    private fun sendCode(call: BackendCall): MockResponse {
        val phone = BackendState.normalizePhone(call.text("phone"))
        val type = call.args.firstOrNull().orEmpty()
        if (phone.length < 5) {
            return json(obj("Success" to false, "Message" to "Enter your phone number", "ResultCode" to "INVALID_PHONE"))
        }
        if (state.captchaRequired) {
            val token = call.header("X-Captcha-Token")
            if (token.isNullOrBlank()) return json(obj("Success" to false, "Message" to "Solve the captcha")).setHeader("X-Captcha-Required", "true")
            synchronized(state) { state.captchaTokens += token }
        }
        val session = state.sendCode(phone)
        println("backend stand-in: code ${session.code} sent to +$phone by $type")
        return json(
            obj(
                "Success" to true,
                "Type" to type,
                "Length" to session.code.length,
                "AuthKey" to session.authKey,
                "ResultCode" to "OK",
                "NextTryInSeconds" to 60,
            )
        )
    }

    private fun confirmAuthKey(call: BackendCall): MockResponse {
        val phone = BackendState.normalizePhone(call.text("phone"))
        val session = state.confirm(phone, call.text("authKey"), call.text("code"))
        return if (session != null) {
            json(obj("Success" to true, "resetTimer" to false))
        } else {
            json(obj("Success" to false, "Message" to "Wrong code", "resetTimer" to false))
        }
    }

    // ---- places

    private fun countries(call: BackendCall): MockResponse = json(data.countries.map {
        obj("Code" to it.string("Code"), "MCC" to it.string("MCC"), "Name" to it.string("Name"), "PhoneFormats" to it.get("PhoneFormats"))
    })

    private fun cities(call: BackendCall): MockResponse = json(data.countries.map { country ->
        obj(
            "ID" to country.int("ID"),
            "CountryCode" to country.string("Code"),
            "MCC" to country.string("MCC"),
            "Name" to country.string("Name"),
            "Locale" to country.string("Locale"),
            "CurrencyCode" to country.string("CurrencyCode"),
            "Cities" to data.cities.filter { it.int("CountryId") == country.int("ID") }.map(::cityJson),
        )
    })

    /** The city of placeId, else the one nearest to lat/lon. */
    private fun getCity(call: BackendCall): MockResponse {
        val byPlace = call.query("placeId")?.toIntOrNull()?.let(data::city)
        val lat = call.query("lat")?.toDoubleOrNull()
        val lon = call.query("lon")?.toDoubleOrNull()
        val city = byPlace ?: if (lat != null && lon != null) data.nearestCity(lat, lon) else null
        return city?.let { json(cityJson(it)) } ?: json(obj("Success" to false, "Message" to "City not found"), 404)
    }

    private fun cityJson(city: JsonObject): JsonObject = obj(
        "Id" to city.int("Id"),
        "PlaceId" to city.int("PlaceId"),
        "Name" to city.string("Name"),
        "Region" to city.string("Region"),
        "RegionId" to city.int("RegionId"),
        "Latitude" to city.double("Latitude"),
        "Longitude" to city.double("Longitude"),
        "DatacenterGuid" to city.string("DatacenterGuid"),
    )

    // ---- profile

    /** The saved fields; the emergency contacts screen is on, as this server keeps contacts (GarteLix). */
    private fun profile(call: BackendCall, session: Session): MockResponse =
        json(obj("EmergencyScreen" to true, *synchronized(state) { state.profiles[session.phone]?.toList() }.orEmpty().toTypedArray()))

    /** Saves the fields sent (lower-case body keys) under the names Profile answers with. */
    private fun edit(call: BackendCall, session: Session): MockResponse {
        val sent = (call.body as? JsonObject)?.entrySet().orEmpty()
        synchronized(state) {
            val profile = state.profiles.getOrPut(session.phone) { mutableMapOf() }
            sent.filter { it.value.isJsonPrimitive }.forEach { (key, value) ->
                val name = key.replaceFirstChar { it.uppercase() }
                profile[name] = when (name) {
                    "EmailSubscription" -> value.asString.toIntOrNull()
                    "WithoutPatronymic" -> value.asString.toBoolean()
                    else -> value.asString
                }
            }
        }
        return json(obj("Success" to true, "Errors" to emptyMap<String, String>()))
    }

    /** Without a code, sends one (ErrorCode asks for it); with the code sent, deletes the account. */
    private fun profileDelete(call: BackendCall, session: Session): MockResponse {
        val code = call.text("ConfirmationCode")
        synchronized(state) {
            if (code.isNullOrBlank()) {
                state.deleteCodes[session.phone] = (1..BackendState.CODE_LENGTH).joinToString("") { Random.nextInt(10).toString() }
                return json(obj("Success" to false, "Message" to "Enter the code we sent", "Error" to obj("Code" to "Enter the code we sent")))
            }
            if (state.deleteCodes[session.phone] != code) return failure("Wrong code")
            state.deleteCodes.remove(session.phone)
            state.profiles.remove(session.phone)?.let { state.deletedProfiles[session.phone] = it }
            state.sessions.removeAll { it.phone == session.phone }
        }
        return success()
    }

    /** A signed-in phone whose profile was deleted gets it back; any other has nothing to recover. */
    private fun profileRecover(call: BackendCall): MockResponse {
        val session = state.signedIn(call.phone, call.query("authKey")) ?: return failure("Nothing to recover")
        val profile = synchronized(state) { state.deletedProfiles.remove(session.phone)?.also { state.profiles[session.phone] = it } }
        return if (profile != null) success() else failure("Nothing to recover")
    }

    /** The identity card is asked for until the profile holds one; no bank card (cash only). */
    private fun getIdentityRequirements(call: BackendCall, session: Session): MockResponse {
        val card = synchronized(state) { state.profiles[session.phone]?.get("IdentityCard") as? String }
        return json(
            obj(
                "Success" to true,
                "BankCardRequired" to false,
                "IdentityCardRequired" to card.isNullOrBlank(),
                "AllowSkipRequiredInfo" to true,
            )
        )
    }

    /** Checks the identity number's two check digits (mod 11) and keeps it with the birth date. */
    private fun checkCpf(call: BackendCall, session: Session): MockResponse {
        val digits = call.query("identityCard").orEmpty().filter { it.isDigit() }.map { it - '0' }
        val birth = call.query("birthDate").orEmpty()
        fun check(count: Int): Int = (digits.take(count).mapIndexed { i, d -> d * (count + 1 - i) }.sum() * 10 % 11) % 10
        val valid = digits.size == 11 && digits.toSet().size > 1 && check(9) == digits[9] && check(10) == digits[10]
        if (!valid) return failure("Check the number")
        if (birth.isBlank()) return failure("Enter your birth date")
        synchronized(state) {
            val profile = state.profiles.getOrPut(session.phone) { mutableMapOf() }
            profile["IdentityCard"] = digits.joinToString("")
            profile["Birth"] = birth
        }
        return success("Identity confirmed")
    }

    /** Where to upload the file: the upload URL of this server, with an id of its own. */
    private fun getUploadFileData(call: BackendCall, session: Session): MockResponse {
        val fileName = call.args.getOrNull(1).orEmpty()
        val id = "${session.phone}-${state.nextId()}"
        return json(obj("Success" to true, "uploadUrl" to base(call) + "upload/" + id, "metadata" to obj("FileName" to fileName, "FileId" to id)))
    }

    // ---- tariffs and prices

    private fun tariffs(call: BackendCall): MockResponse {
        val currency = currency(call)
        return json(data.tariffCategories.map { category ->
            obj(
                "CategoryId" to category.int("CategoryId"),
                "Name" to category.string("Name"),
                "SubTitle" to category.string("SubTitle"),
                "Code" to category.string("Code"),
                "MultiTariffsEnabled" to category.get("MultiTariffsEnabled"),
                "Tariffs" to category.list("Tariffs").map { tariff ->
                    obj(
                        "ClassID" to tariff.int("ClassID"),
                        "Code" to tariff.string("Code"),
                        "Name" to tariff.string("Name"),
                        "IsDefault" to tariff.int("IsDefault"),
                        "Description" to tariff.string("Description"),
                        "MinPriceString" to BackendState.money(BackendState.price(tariff, 0.0), currency),
                        "PricePrefix" to "from",
                        "RouteMeta" to tariff.get("RouteMeta"),
                        "Carriers" to tariff.get("Carriers"),
                        // The partner shop is served under this server's own address.
                        "MarketPlaceMeta" to tariff.getAsJsonObject("MarketPlaceMeta")?.deepCopy()
                            ?.also { it.addProperty("MarketHost", base(call) + it.string("MarketHost").orEmpty()) },
                    )
                },
            )
        })
    }

    private fun getTariffDescription(call: BackendCall): MockResponse {
        val tariff = call.query("classId")?.toIntOrNull()?.let(data::tariff) ?: return notFound()
        return MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8").setBody(tariff.string("Description").orEmpty())
    }

    /** Each asked tariff's price for the route: key = class id, value = price text. */
    private fun tariffsCalculate(call: BackendCall): MockResponse {
        val route = routeOf(call)
        val km = BackendState.routeKm(route)
        val currency = currency(call, route.firstOrNull()?.int("CityID"))
        return json(tariffIdsOf(call).ifEmpty { data.tariffs.mapNotNull { it.int("ClassID") } }.map { id ->
            obj(
                "key" to id.toString(),
                "value" to BackendState.money(BackendState.price(data.tariff(id), km), currency),
                "feedTime" to "${feedMinutes(route)} min",
            )
        })
    }

    /** The price of a new order: the first asked tariff (or the default one) over the route. */
    private fun calculatePrice(call: BackendCall): MockResponse {
        val route = routeOf(call)
        return json(calculation(route, tariffIdsOf(call), currency(call, route.firstOrNull()?.int("CityID"))))
    }

    /** The price of an existing order; a route or tariffs in the body replace the order's. */
    private fun calculateTrip(call: BackendCall, session: Session): MockResponse {
        val order = state.order(session.phone, call.args.getOrNull(1)?.toLongOrNull()) ?: return failure("Order not found")
        val route = routeOf(call).ifEmpty { order.route }
        val tariffs = tariffIdsOf(call).ifEmpty { order.tariffIds }
        return json(calculation(route, tariffs, currency(call, route.firstOrNull()?.int("CityID"))))
    }

    private fun calculation(route: List<JsonObject>, tariffIds: List<Int>, currency: String): JsonObject {
        val tariff = tariffIds.firstNotNullOfOrNull(data::tariff) ?: data.tariffs.firstOrNull { it.int("IsDefault") == 1 }
        val km = BackendState.routeKm(route)
        val price = BackendState.price(tariff, km)
        val feed = feedMinutes(route)
        return obj(
            "Success" to true,
            "CurrencyCode" to currency,
            "Price" to price.toString(),
            "PriceString" to BackendState.money(price, currency),
            "PriceSubtitle" to tariff?.string("Name"),
            "PriceDetails" to listOf(
                obj("Title" to "Base fare", "Value" to BackendState.money(BackendState.price(tariff, 0.0), currency)),
                obj(
                    "Title" to "Distance",
                    "Subtitle" to "%.1f km".format(java.util.Locale.US, km),
                    "Value" to BackendState.money(price - BackendState.price(tariff, 0.0), currency),
                ),
            ),
            "FeedTime" to "$feed min",
            "FeedTimeValue" to feed.toString(),
            "FeedTimeUnit" to "min",
            "Time" to BackendState.tripMinutes(km),
            "OrderDistance" to km.toFloat(),
            // The first route address with a price note (an airport fee) warns of it.
            "CalculationWarning" to route.firstNotNullOfOrNull { it.get("PriceWarning") },
            // A route from one city to another may go on a shared ride (JointTrips): the app counts them itself.
            "SharedIntercity" to route.map { data.nearestCity(it.double("Latitude"), it.double("Longitude")) }
                .takeIf { it.size > 1 && it.first() !== it.last() }?.let { obj("IsEnabled" to 1, "UseRequest" to 1) },
        )
    }

    private fun getMarkerColors(call: BackendCall): MockResponse = json(data.markerColors)

    /**
     * The comment of an order being written: kept as the user's latest (state.commentOffers) and
     * answered with a message that offers to take it to the driver.
     */
    private fun offerFromComment(call: BackendCall, session: Session): MockResponse {
        val comment = call.text("comment")?.trim().orEmpty()
        if (comment.isEmpty()) return failure("Write a comment")
        synchronized(state) { state.commentOffers += session.phone to comment }
        return json(
            obj(
                "messageid" to state.nextId().toString(),
                "messagetype" to "OfferFromComment",
                "message" to "Your driver will see: $comment",
                "uuid" to java.util.UUID.randomUUID().toString(),
                "sendingTimestamp" to Order.now().toString(),
            )
        )
    }

    // ---- partner shop

    private val shopKey = javax.crypto.spec.SecretKeySpec(Random.nextBytes(32), "HmacSHA256")

    /** A token for the partner shop: the user's phone and the time, signed with this server's key (HS256). */
    private fun marketplaceAuth(call: BackendCall, session: Session): MockResponse {
        val encoder = java.util.Base64.getUrlEncoder().withoutPadding()
        val header = encoder.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".toByteArray())
        val claims = obj("sub" to session.phone, "iat" to Order.now(), "jti" to state.nextId())
        val payload = encoder.encodeToString(BackendServer.gson.toJson(claims).toByteArray())
        val mac = javax.crypto.Mac.getInstance("HmacSHA256").apply { init(shopKey) }
        val token = "$header.$payload." + encoder.encodeToString(mac.doFinal("$header.$payload".toByteArray()))
        synchronized(state) { state.marketplaceTokens[session.phone] = token }
        return json(obj("Success" to true, "jwtToken" to token))
    }

    // ---- addresses

    /** Addresses whose words start with the query's words; with no query, the user's history. */
    private fun addresses(call: BackendCall): MockResponse {
        val query = call.query("query").orEmpty()
        val cityId = call.query("placeId")?.toIntOrNull()?.let(data::city)?.int("Id")
        val found = if (query.isBlank()) {
            synchronized(state) { state.history[call.phone]?.toList() }.orEmpty()
        } else {
            data.searchAddresses(query, cityId)
        }
        return traced(json(found.map(::addressJson)), call)
    }

    private fun getMapAddresses(call: BackendCall): MockResponse {
        val lat = call.query("latitude")?.toDoubleOrNull() ?: return failure("No point")
        val lon = call.query("longitude")?.toDoubleOrNull() ?: return failure("No point")
        val near = data.nearestAddresses(lat, lon, BackendState.NEAR_KM, 5).ifEmpty { listOf(state.addressAt(lat, lon)) }
        return traced(json(obj("Success" to true, "Addresses" to near.map(::addressJson))), call)
    }

    private fun getMyLocation(call: BackendCall): MockResponse {
        val lat = (call.query("latitude") ?: call.query("lat"))?.toDoubleOrNull() ?: return failure("No point")
        val lon = (call.query("longitude") ?: call.query("lon"))?.toDoubleOrNull() ?: return failure("No point")
        return json(addressJson(state.addressAt(lat, lon)))
    }

    /** Places to meet the driver: the addresses within 150 m of the asked one. */
    private fun getMeetPoints(call: BackendCall): MockResponse {
        val id = call.query("addressId")?.toIntOrNull()
        val address = data.addresses.firstOrNull { it.int("ID") == id } ?: return json(emptyList<String>())
        return json(data.nearestAddresses(address.double("Latitude"), address.double("Longitude"), 0.15, 5).map(::title))
    }

    private fun clearHistoryAddresses(call: BackendCall, session: Session): MockResponse {
        synchronized(state) { state.history.remove(session.phone) }
        return success()
    }

    private fun traced(response: MockResponse, call: BackendCall): MockResponse =
        call.query("uuid")?.takeIf { it.isNotEmpty() }?.let { response.setHeader("traceresponse", it) } ?: response

    // ---- orders

    private fun order(call: BackendCall, session: Session): MockResponse {
        val route = routeOf(call)
        if (route.isEmpty()) return failure("Choose where the car should come")
        val tariffs = tariffIdsOf(call).ifEmpty { data.tariffs.filter { it.int("IsDefault") == 1 }.mapNotNull { it.int("ClassID") } }
        val cityId = route.first().int("CityID") ?: data.nearestCity(route.first().double("Latitude"), route.first().double("Longitude")).int("Id") ?: 0
        val order = Order(state.nextId(), session.phone, cityId, route, tariffs, call.text("comment"), call.text("date"))
        order.currency = currency(call, cityId)
        order.price = BackendState.price(tariffs.firstNotNullOfOrNull(data::tariff), BackendState.routeKm(route))
        order.deliveryInfo = call.field("deliveryInfo")
        order.anotherPhone = call.text("anotherPhone")
        order.paymentInfo = call.field("paymentInfo")
        synchronized(state) {
            state.orders += order
            val history = state.history.getOrPut(session.phone) { mutableListOf() }
            route.forEach { point -> history.removeAll { it.int("ID") != null && it.int("ID") == point.int("ID") }; history.add(0, point) }
        }
        server.socket.pushStatus(order)
        return json(obj("Success" to true, "ID" to order.id))
    }

    /** Changes a not yet started order: its route, tariffs or comment. */
    private fun orderSet(call: BackendCall, session: Session): MockResponse {
        val order = state.order(session.phone, call.args.getOrNull(1)?.toLongOrNull()) ?: return failure("Order not found")
        synchronized(state) {
            if (order.closed || order.statusCode == Order.DOING) return failure("The trip has already started")
            routeOf(call).takeIf { it.isNotEmpty() }?.let { order.route = it }
            tariffIdsOf(call).takeIf { it.isNotEmpty() }?.let { order.tariffIds = it }
            order.price = BackendState.price(order.tariffIds.firstNotNullOfOrNull(data::tariff), BackendState.routeKm(order.route))
            call.text("comment")?.let { order.comment = it }
            order.touch()
        }
        server.socket.pushStatus(order)
        return success()
    }

    /** The user's orders: the open ones, and the closed ones changed since archiveOrderDate. */
    private fun status(call: BackendCall, session: Session): MockResponse {
        val since = call.query("archiveOrderDate")?.toLongOrNull()
        val orders = state.ordersOf(session.phone).filter { !it.closed || since == null || it.updated >= since }
        return json(tripsJson(orders, session.phone))
    }

    internal fun tripsJson(orders: List<Order>, phone: String): JsonObject {
        val archived = state.ordersOf(phone).filter { it.closed }.maxOfOrNull { it.updated }
        return obj(
            "Success" to true,
            "Orders" to orders.map { orderJson(it, state.unreadOf(it.id)) },
            "LastChanges" to obj("ArchiveOrders" to archived),
        )
    }

    /** Where the driver is: coming to the start, waiting there, or driving along the route. */
    private fun trackOrder(call: BackendCall, session: Session): MockResponse {
        val order = state.order(session.phone, (call.query("id") ?: call.query("orderId"))?.toLongOrNull()) ?: return failure("Order not found")
        val (lat, lon) = driverPosition(order)
        return json(
            obj(
                "Success" to true,
                "OrderUpdateDateTimeStamp" to order.updated,
                "StatusCode" to order.statusCode,
                "CategoryCode" to data.tariffCategories.firstOrNull { c -> c.list("Tariffs").any { it.int("ClassID") in order.tariffIds } }?.string("Code"),
                "DriverLat" to lat.takeIf { order.driver != null },
                "DriverLon" to lon.takeIf { order.driver != null },
                "DriverBearing" to 0.0,
                "Route" to order.route.map { obj("Lat" to it.double("Latitude"), "Lon" to it.double("Longitude"), "Name" to title(it)) },
            )
        )
    }

    private fun setServices(call: BackendCall, session: Session): MockResponse =
        withOrder(call, session, call.args.getOrNull(1)) { it.options = call.body; true }

    /** Five more minutes of waiting for the client. */
    private fun addWaitTime(call: BackendCall, session: Session): MockResponse =
        withOrder(call, session, call.query("id")) { (it.statusCode == Order.DRIVER_WAIT).also { ok -> if (ok) it.extraWaitMinutes += 5 } }

    private fun clientGoOut(call: BackendCall, session: Session): MockResponse =
        withOrder(call, session, call.query("id")) { it.clientOut = true; true }

    private fun notifyDriver(call: BackendCall, session: Session): MockResponse =
        withOrder(call, session, call.query("orderId") ?: call.query("id")) { it.driver != null }

    private fun acceptOffer(call: BackendCall, session: Session): MockResponse {
        val order = state.order(session.phone, call.query("orderId")?.toLongOrNull()) ?: return failure("Order not found")
        val offerId = call.query("offerId")
        if (order.offer?.string("OfferId") != offerId || offerId == null) return failure("The offer is gone")
        server.socket.assignDriver(order)
        return success()
    }

    private fun declineOffer(call: BackendCall, session: Session): MockResponse {
        val order = state.order(session.phone, call.query("orderId")?.toLongOrNull()) ?: return failure("Order not found")
        val offerId = call.query("offerId")
        if (order.offer?.string("OfferId") != offerId || offerId == null) return failure("The offer is gone")
        server.socket.dropOffer(order)
        return success()
    }

    private fun cancelOrder(call: BackendCall, session: Session): MockResponse {
        val order = state.order(session.phone, call.args.getOrNull(1)?.toLongOrNull()) ?: return failure("Order not found")
        synchronized(state) {
            if (order.closed) return failure("The order is already closed")
            order.statusCode = Order.CLOSED_CANCEL
            order.closed = true
            order.cancelType = call.text("cancelType")
            order.touch()
        }
        server.socket.dropOffer(order)
        server.socket.pushStatus(order)
        return success()
    }

    private fun orderPaid(call: BackendCall, session: Session): MockResponse =
        withOrder(call, session, call.text("orderId")) { it.paid = true; true }

    private fun saveOrderReview(call: BackendCall, session: Session): MockResponse =
        withOrder(call, session, call.text("id")) { order ->
            (order.statusCode == Order.CLOSED_OK && order.review == null).also {
                if (it) {
                    // The app's FeedbackBody sends like as "1" or "0".
                    order.review = call.text("like")?.let { it == "1" || it.toBoolean() }
                    order.reviewText = call.text("comment")
                    // FeedbackBody sends the picked tags' keys joined with ", ".
                    reviewKeys[order.id] = call.text("keys").orEmpty().split(",").map { it.trim() }.filter { it.isNotEmpty() }
                }
            }
        }

    private fun sendReceipt(call: BackendCall, session: Session): MockResponse {
        val email = call.query("email").orEmpty()
        if (!email.contains('@')) return failure("Enter your e-mail")
        val order = state.order(session.phone, call.query("id")?.toLongOrNull()) ?: return failure("Order not found")
        return if (order.closed) success("The receipt is sent to $email") else failure("No receipt before the trip ends")
    }

    private fun historyDelete(call: BackendCall, session: Session): MockResponse =
        withOrder(call, session, call.query("id")) { order -> order.closed.also { if (it) order.deleted = true } }

    /** Runs [change] on the user's order [id] under the state's lock; false answers "not now". */
    private fun withOrder(call: BackendCall, session: Session, id: String?, change: (Order) -> Boolean): MockResponse {
        val order = state.order(session.phone, id?.toLongOrNull()) ?: return failure("Order not found")
        val changed = synchronized(state) { change(order).also { if (it) order.touch() } }
        if (!changed) return failure("Not possible for this order now")
        if (!order.deleted) server.socket.pushStatus(order)
        return success()
    }

    /** Why the client may cancel: more reasons once a driver is on the way. */
    private fun cancelReasons(call: BackendCall, session: Session): MockResponse {
        val order = state.order(session.phone, call.query("orderId")?.toLongOrNull()) ?: return failure("Order not found")
        val reasons = mutableListOf("CHANGED_PLANS" to "My plans have changed", "WRONG_ADDRESS" to "Wrong address")
        if (order.driver != null) {
            reasons += "DRIVER_LATE" to "The driver is late"
            reasons += "DRIVER_ASKED" to "The driver asked me to cancel"
        } else {
            reasons += "LONG_SEARCH" to "The search takes too long"
        }
        return json(
            obj(
                "Success" to true,
                "Information" to obj("Title" to "Cancel the order?", "Subtitle" to order.route.joinToString(" - ") { title(it) }),
                "Types" to reasons.map { (key, value) -> obj("key" to key, "value" to value) },
            )
        )
    }

    /** The fee for cancelling once a driver is on the way; no buttons (no fee) before that. */
    private fun getCancelTripPenaltyInfo(call: BackendCall, session: Session): MockResponse {
        val order = state.order(session.phone, call.args.firstOrNull()?.toLongOrNull()) ?: return failure("Order not found")
        if (order.driver == null || order.closed) return json(obj("Success" to true, "Buttons" to emptyList<Any>()))
        return json(
            obj(
                "Success" to true,
                "Title" to "Cancel with a fee?",
                "Description" to "The driver is already on the way: cancelling costs ${BackendState.money(PENALTY, order.currency)}",
                "Buttons" to listOf(obj("Code" to PENALTY_CANCEL, "Title" to "Cancel and pay"), obj("Code" to PENALTY_WAIT, "Title" to "Wait for the driver")),
            )
        )
    }

    /** The client's choice on the fee: cancel with it, or keep the order. */
    private fun setCancelTripPenaltyButton(call: BackendCall, session: Session): MockResponse =
        withOrder(call, session, call.args.firstOrNull()) { order ->
            when (call.text("code")) {
                PENALTY_WAIT -> true
                PENALTY_CANCEL -> (!order.closed).also {
                    if (it) {
                        order.statusCode = Order.CLOSED_CANCEL
                        order.closed = true
                        order.cancelType = PENALTY_CANCEL
                    }
                }
                else -> false
            }
        }

    /** The free stand-in drivers, placed around the asked point. */
    private fun nearDrivers(call: BackendCall): MockResponse {
        val lat = call.query("latitude")?.toDoubleOrNull() ?: return json(emptyList<Any>())
        val lon = call.query("longitude")?.toDoubleOrNull() ?: return json(emptyList<Any>())
        val busy = synchronized(state) { state.orders.filter { !it.closed }.mapNotNull { it.driver ?: it.offerDriver } }
        val code = call.query("tariffType")?.toIntOrNull()?.let { id ->
            data.tariffCategories.firstOrNull { c -> c.list("Tariffs").any { it.int("ClassID") == id } }?.string("Code")
        } ?: "CAR"
        return json(data.drivers.filter { it !in busy }.mapIndexed { index, _ ->
            val angle = index * 2.1
            obj(
                "Id" to index + 1,
                "Lat" to lat + APPROACH * Math.sin(angle),
                "Lon" to lon + APPROACH * Math.cos(angle),
                "Bearing" to Math.toDegrees(angle) % 360,
                "CategoryCode" to code,
            )
        })
    }

    /** The server parameters of the asked section (the app's section prefix). */
    private fun getParameters(call: BackendCall): MockResponse {
        val prefix = call.query("sectionPrefix").orEmpty()
        return json(data.parameters.entries.filter { it.key.equals(prefix, ignoreCase = true) }.flatMap { it.value.entries }
            .associate { it.key to it.value } + synchronized(state) { state.parameters.toMap() })
    }

    /** The user's accounts: cash only here, marked current unless another was chosen. */
    private fun getPaymentMethods(call: BackendCall, session: Session): MockResponse {
        val types = (call.field("types") as? JsonArray)?.map { it.asString }
        val current = synchronized(state) { state.currentAccount[session.phone] } ?: CASH_ACCOUNT
        val balance = balance(session.phone)
        val codes = synchronized(state) { state.promos[session.phone]?.toSet() }.orEmpty()
        val promos = data.promos.filter { it.string("Code") in codes }
        val accounts = listOf(
            obj(
                "ID" to CASH_ACCOUNT,
                "Type" to "CASH",
                "Name" to "Cash",
                "ShortName" to "Cash",
                "Active" to true,
                "Owned" to true,
                "IsCurrent" to (current == CASH_ACCOUNT),
            ),
            // The user's own account: its balance (the top-ups paid on the bank's page) pays for trips.
            obj(
                "ID" to OWN_ACCOUNT,
                "Type" to "ACCOUNT",
                "Name" to "My account",
                "ShortName" to "Account",
                "Active" to true,
                "Owned" to true,
                // Read by the app as the account being the user's personal one (cards, top-up).
                "IsCurrent" to true,
                "Balance" to balance,
                "BalanceString" to BackendState.money(balance, currency(call)),
                "RealBalanceString" to BackendState.money(balance, currency(call)),
                "ReplenishmentScreenSupported" to true,
                "BankCards" to synchronized(state) { state.cards[session.phone]?.toList() }.orEmpty(),
                "Debtor" to debts(session).sumOf { it.debt }.takeIf { it > 0 }?.let { BackendState.money(it, currency(call)) },
                // The bonus programme: what the user's activated promo codes give.
                "BonusString" to promos.takeIf { it.isNotEmpty() }?.joinToString { it.string("Title")!! },
                "BonusPrompt" to promos.takeIf { it.isNotEmpty() }?.joinToString("\n") { it.string("Description")!! },
            ),
        )
        return json(accounts.filter { types == null || it.string("Type") in types })
    }

    /** The bank's card binding form for this user (a page the app opens in its web view). */
    private fun alfaCreateBinding(call: BackendCall, session: Session): MockResponse {
        val order = "binding-${state.nextId()}"
        synchronized(state) { state.bindings[order] = session.phone }
        return json(obj("FormUrl" to base(call) + "acquiring/binding?order=$order", "Inside" to true))
    }

    /**
     * The bank's binding form (GET acquiring/binding?order=) and its submission (POST, fields pan
     * and expiry): a valid card is bound to the user's own account and the page goes on to the
     * web view's close command with the bank's text (app:toast); a wrong number shows the form
     * again.
     */
    fun bankPage(call: BackendCall): MockResponse {
        if (call.name != "binding") return notFound()
        val order = call.query("order").orEmpty()
        val phone = synchronized(state) { state.bindings[order] } ?: return page("<p>This binding has expired.</p>", 404)
        val form = call.rawBody.split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        val pan = form["pan"].orEmpty().filter(Char::isDigit)
        if (call.request.method != "POST" || pan.length !in 13..19 || form["expiry"].isNullOrBlank()) {
            val error = if (call.request.method == "POST") "<p>Check the card number and expiry date.</p>" else ""
            return page(
                "<h1>Bind a card</h1>$error<form method=\"post\" action=\"binding?order=$order\">" +
                    "<input name=\"pan\" inputmode=\"numeric\"><input name=\"expiry\" placeholder=\"MM/YY\">" +
                    "<button type=\"submit\">Bind</button></form>",
            )
        }
        synchronized(state) {
            state.bindings.remove(order)
            val cards = state.cards.getOrPut(phone) { mutableListOf() }
            cards += obj(
                "BindingId" to state.nextId(),
                "Name" to when (pan.first()) { '4' -> "VISA"; '5' -> "MasterCard"; else -> "Card" },
                // The first card bound pays for the trips.
                "CardStatus" to if (cards.none { it.string("CardStatus") == "ACTIVE" }) "ACTIVE" else "INACTIVE",
                "CanDeleted" to true,
                "MaskedPan" to pan.take(6) + "*".repeat(pan.length - 10) + pan.takeLast(4),
            )
        }
        return MockResponse().setResponseCode(302).setHeader("Location", "app:toast('The card is bound')")
    }

    private fun page(body: String, code: Int = 200): MockResponse = MockResponse()
        .setResponseCode(code)
        .setHeader("Content-Type", "text/html; charset=utf-8")
        .setBody("<!DOCTYPE html><html><body>$body</body></html>")

    /** Unbinds one of the cards of the user's own account. */
    private fun alfaDeleteBinding(call: BackendCall, session: Session): MockResponse {
        val binding = call.query("bindingId")?.toLongOrNull()
        val removed = synchronized(state) {
            call.query("accountId")?.toIntOrNull() == OWN_ACCOUNT &&
                state.cards[session.phone]?.removeIf { it.get("BindingId").asLong == binding } == true
        }
        return json(if (removed) obj() else obj("ErrorMessage" to "No such card"))
    }

    /** How the user's own account is topped up: in the city's currency, up to [MAX_TOP_UP]. */
    private fun replenishmentInfo(call: BackendCall, session: Session): MockResponse {
        val currency = currency(call)
        return json(obj("Hint" to "1 - $MAX_TOP_UP", "Currency" to currency, "Text" to "Top up your account by card, up to $MAX_TOP_UP $currency"))
    }

    private fun balance(phone: String): Double = synchronized(state) {
        state.movements[phone].orEmpty().sumOf { it.double("Sum") * if (it.get("Spending").asBoolean) -1 else 1 }
    }

    private fun accountMovements(call: BackendCall, session: Session): MockResponse {
        if (call.query("id")?.toIntOrNull() != OWN_ACCOUNT) return json(emptyList<Any>())
        val currency = currency(call)
        return json(synchronized(state) { state.movements[session.phone]?.toList() }.orEmpty().reversed().map {
            obj("Sum" to BackendState.money(it.double("Sum"), currency), "Description" to it.string("Description"), "Spending" to it.get("Spending").asBoolean)
        })
    }

    /** The bank's page of a top-up (acquiring/pay?order=): its submission credits the user's own account. */
    fun bankPagePaid(order: String): Boolean {
        synchronized(state) {
            val (phone, sum) = state.topUps.remove(order) ?: return false
            state.movements.getOrPut(phone) { mutableListOf() } += obj("Sum" to sum, "Description" to "Top-up by card", "Spending" to false)
        }
        return true
    }

    /** The bank's payment page for a top-up of [sum]; a sum out of range is refused. */
    private fun acquiringAddPay(call: BackendCall, session: Session): MockResponse {
        val sum = call.query("sum")?.replace(',', '.')?.toDoubleOrNull()
        if (sum == null || sum <= 0 || sum > MAX_TOP_UP) return json(obj("ErrorMessage" to "Enter a sum from 1 to $MAX_TOP_UP"))
        val order = "pay-${state.nextId()}"
        synchronized(state) { state.topUps[order] = session.phone to sum }
        return json(obj("FormUrl" to base(call) + "acquiring/pay?order=$order&sum=$sum&guid=${call.query("guid").orEmpty()}", "Inside" to true))
    }

    private fun setDefaultBankCard(call: BackendCall, session: Session): MockResponse {
        val account = call.query("accountId")?.toIntOrNull() ?: return failure("No account")
        if (account != CASH_ACCOUNT && account != OWN_ACCOUNT) return failure("No such account")
        synchronized(state) {
            state.currentAccount[session.phone] = account
            // The chosen card of the own account pays from now on.
            call.query("bindingId")?.toLongOrNull()?.let { binding ->
                state.cards[session.phone]?.forEach { it.addProperty("CardStatus", if (it.get("BindingId").asLong == binding) "ACTIVE" else "INACTIVE") }
            }
        }
        return success()
    }

    private fun favorites(call: BackendCall, session: Session): MockResponse {
        val id = call.query("id")?.toLongOrNull()
        val saved = synchronized(state) { state.favorites[session.phone]?.toList() }.orEmpty()
        return json(saved.filter { id == null || it.string("ID")?.toLongOrNull() == id })
    }

    /** Saves a trip under its name: a new one, or the one of the id sent. */
    private fun favoritesSet(call: BackendCall, session: Session): MockResponse {
        val name = call.text("name")?.takeIf { it.isNotBlank() } ?: return failure("Name the trip")
        val route = routeOf(call).ifEmpty {
            listOf("start", "end").mapNotNull { end ->
                val lat = call.text("${end}Latitude")?.toDoubleOrNull() ?: return@mapNotNull null
                val lon = call.text("${end}Longitude")?.toDoubleOrNull() ?: return@mapNotNull null
                state.addressAt(lat, lon)
            }
        }
        val id = synchronized(state) {
            val saved = state.favorites.getOrPut(session.phone) { mutableListOf() }
            val id = call.text("id")?.toLongOrNull() ?: state.nextId()
            val template = obj(
                "ID" to id,
                "Name" to name,
                "Rem" to call.text("rem"),
                "MarkerColor" to call.text("markerColor"),
                "AccountId" to call.text("account")?.toIntOrNull(),
                "PaymentType" to call.text("paymentType"),
                "Tariffs" to tariffIdsOf(call),
                "Route" to route.map(::addressJson),
                // One place is a saved address (the home and work section, 2), a route a saved trip (0).
                "Type" to if (route.size == 1) 2 else 0,
            )
            val index = saved.indexOfFirst { it.string("ID")?.toLongOrNull() == id }
            if (index >= 0) saved[index] = template else saved += template
            saved.forEachIndexed { position, it -> it.addProperty("Position", position) }
            id
        }
        return json(obj("Success" to true, "ID" to id))
    }

    private fun favoritesDel(call: BackendCall, session: Session): MockResponse {
        val ids = call.query("id").orEmpty().split(',').mapNotNull { it.trim().toLongOrNull() }.toSet()
        val removed = synchronized(state) { state.favorites[session.phone]?.removeAll { it.string("ID")?.toLongOrNull() in ids } }
        return if (removed == true) success() else failure("Nothing to delete")
    }

    /** Moves a saved trip to the place of another. */
    private fun templateSetOrder(call: BackendCall, session: Session): MockResponse {
        val from = call.query("patternId")?.toLongOrNull()
        val to = call.query("targetPatternId")?.toLongOrNull()
        synchronized(state) {
            val saved = state.favorites[session.phone] ?: return failure("Nothing saved")
            val moving = saved.firstOrNull { it.string("ID")?.toLongOrNull() == from } ?: return failure("No such trip")
            val target = saved.indexOfFirst { it.string("ID")?.toLongOrNull() == to }.takeIf { it >= 0 } ?: return failure("No such trip")
            saved.remove(moving)
            saved.add(target, moving)
            saved.forEachIndexed { position, it -> it.addProperty("Position", position) }
        }
        return success()
    }

    /** Minutes for a car of the category to come to the address sent. */
    private fun getCategoryDeliveryTime(call: BackendCall): MockResponse {
        val address = call.field("address")?.takeIf { it.isJsonObject }?.asJsonObject
        val lat = address?.string("Latitude")?.toDoubleOrNull()
        val lon = address?.string("Longitude")?.toDoubleOrNull()
        val route = if (lat != null && lon != null) listOf(state.addressAt(lat, lon)) else emptyList()
        return json(obj("time" to feedMinutes(route)))
    }

    /** How much the client may add to a searching order's price to find a car sooner. */
    private fun speedUpSearch(call: BackendCall, session: Session): MockResponse {
        val order = state.order(session.phone, call.args.getOrNull(1)?.toLongOrNull()) ?: return failure("Order not found")
        if (order.statusCode != Order.ENTERED || order.closed) return failure("The car is already found")
        val max = Math.ceil(order.price / 2)
        return json(
            obj(
                "Success" to true,
                "IsAutoSearchVisible" to 0,
                "IsAutoSearchEnable" to 0,
                "Price" to order.price,
                "PriceFormat" to "%s ${order.currency}",
                "Manually" to obj("Min" to SPEED_UP_STEP, "Max" to maxOf(SPEED_UP_STEP, max), "Step" to SPEED_UP_STEP, "Current" to 0),
            )
        )
    }

    /** Adds the steps sent (the app's count of Manually.Step) to the searching order's price. */
    private fun speedUpSearchConfirm(call: BackendCall, session: Session): MockResponse {
        val value = call.text("value")?.toDoubleOrNull() ?: return failure("No amount")
        return withOrder(call, session, call.args.getOrNull(1)) { order ->
            (order.statusCode == Order.ENTERED && value > 0).also { if (it) order.price += value * SPEED_UP_STEP }
        }
    }

    /** Ways to reach the order's driver (and the driver to call back). */
    private fun getCallContacts(call: BackendCall, session: Session): MockResponse {
        val id = call.args.firstOrNull()?.toLongOrNull()
        // An order's driver, else the driver of a shared ride the rider is on.
        val driver = state.order(session.phone, id)?.let { it.driver ?: return json(obj("Success" to true, "CallTypes" to emptyList<Any>())) }
            ?: jointTrips.driver(id, session.phone) ?: return failure("Order not found")
        return json(
            obj(
                "Success" to true,
                "CallTypes" to listOf(
                    obj(
                        "Type" to "DRIVER",
                        "Title" to "Call ${driver.string("Name")}",
                        "Methods" to listOf(
                            obj("Type" to "PHONE", "Name" to "Phone call", "Phone" to driver.string("Phone")),
                            obj("Type" to "CALLBACK", "Name" to "Ask to call back", "Description" to "The driver calls you"),
                        ) + listOfNotNull(
                            // While the app's SIP account is registered the driver can call it over the internet.
                            obj("Type" to "VOIP", "Name" to "Internet call", "Description" to "The driver calls you in the app")
                                .takeIf { call.query("sipActive") == "1" },
                        ),
                    )
                ),
            )
        )
    }

    /** Records the way the rider picked to reach the order's driver; but for a phone call, which the rider dials, the driver calls back. */
    private fun callTo(call: BackendCall, session: Session): MockResponse {
        val id = call.query("orderId")?.toLongOrNull()
        val type = call.query("callType").orEmpty()
        val order = state.order(session.phone, id)
        val driver = order?.let { it.driver ?: return failure("No driver for this order yet") }
            ?: jointTrips.driver(id, session.phone) ?: return failure("Order not found")
        synchronized(state) { order?.calls?.add(type) }
        return success("${driver.string("Name")} will call you back".takeIf { type != "PHONE" })
    }

    /** The order's chat in the older form (NoteRecord). */
    private fun chatMessages(call: BackendCall, session: Session): MockResponse {
        val order = state.order(session.phone, call.query("id")?.toLongOrNull()) ?: return failure("Order not found")
        return json(server.chat.lines(order.id).map {
            obj(
                "ID" to it.id,
                "User" to if (it.incoming) null else it.author,
                "UserName" to if (it.incoming) it.author else null,
                "Date" to java.text.SimpleDateFormat("HH:mm", java.util.Locale.US).format(java.util.Date(it.time)),
                "Text" to it.text,
                "Type" to if (it.incoming) 1 else 0,
                "IsRead" to if (it.read || !it.incoming) 1 else 0,
            )
        })
    }

    private fun sendChatMessage(call: BackendCall, session: Session): MockResponse {
        val order = state.order(session.phone, call.query("id")?.toLongOrNull()) ?: return failure("Order not found")
        val text = call.query("text")?.takeIf { it.isNotBlank() } ?: return failure("Empty message")
        return if (server.chat.clientWrites(order, text)) success() else failure("No driver for this order yet")
    }

    /** Activates a promo code of the data file, once per user. */
    private fun activatePromo(call: BackendCall, session: Session): MockResponse {
        val code = call.text("promo")?.trim().orEmpty()
        val promo = data.promos.firstOrNull { it.string("Code").equals(code, ignoreCase = true) } ?: return failure("No such promo code")
        val added = synchronized(state) { state.promos.getOrPut(session.phone) { mutableSetOf() }.add(promo.string("Code")!!) }
        if (!added) return failure("This promo code is already active")
        return json(obj("Success" to true, "Message" to "Promo code activated", "PromoItem" to promoJson(promo)))
    }

    private fun getMyPromo(call: BackendCall, session: Session): MockResponse {
        val codes = synchronized(state) { state.promos[session.phone]?.toSet() }.orEmpty()
        return json(data.promos.filter { it.string("Code") in codes }.map(::promoJson))
    }

    /** The old bonus programme: what the user's activated promo codes give, and a code to share. */
    private fun getMyPromoOld(call: BackendCall, session: Session): MockResponse {
        val codes = synchronized(state) { state.promos[session.phone]?.toSet() }.orEmpty()
        val active = data.promos.filter { it.string("Code") in codes }
        val own = "R" + session.phone.takeLast(4)
        return json(
            obj(
                "Text" to (active.joinToString("; ") { it.string("Title").orEmpty() }.ifEmpty { "Invite friends with your code $own" }),
                "Amount" to "Active promo codes: ${active.size}",
                "ShareText" to "My promo code: $own",
                "PromoItem" to active.lastOrNull()?.let(::promoJson),
            )
        )
    }

    private fun promoJson(promo: JsonObject): JsonObject =
        obj("Id" to promo.int("Id"), "Title" to promo.string("Title"), "Description" to promo.string("Description"), "Label" to promo.string("Code"))

    // ---- emergency contacts

    private fun emergencyContacts(call: BackendCall, session: Session): MockResponse {
        val contacts = synchronized(state) { state.contacts[session.phone]?.toList() }.orEmpty()
        return json(
            obj(
                "Success" to true,
                "Description" to "The people we call if something happens on your trip",
                "CanAddNew" to (contacts.size < MAX_CONTACTS),
                "GarteLix" to contacts,
            )
        )
    }

    private fun emergencyAdd(call: BackendCall, session: Session): MockResponse {
        val contact = contactOf(call) ?: return failure("Enter a name and a phone")
        synchronized(state) {
            val contacts = state.contacts.getOrPut(session.phone) { mutableListOf() }
            if (contacts.size >= MAX_CONTACTS) return failure("No more than $MAX_CONTACTS contacts")
            contact.addProperty("id", state.nextId())
            contacts += contact
        }
        return success()
    }

    private fun emergencyEdit(call: BackendCall, session: Session): MockResponse {
        val contact = contactOf(call) ?: return failure("Enter a name and a phone")
        val id = call.args.firstOrNull()?.toLongOrNull()
        synchronized(state) {
            val contacts = state.contacts[session.phone].orEmpty()
            val old = contacts.firstOrNull { it.string("id")?.toLongOrNull() == id } ?: return failure("No such contact")
            old.addProperty("name", contact.string("name"))
            old.addProperty("phone", contact.string("phone"))
        }
        return success()
    }

    private fun emergencyDel(call: BackendCall, session: Session): MockResponse {
        val id = call.args.firstOrNull()?.toLongOrNull()
        val removed = synchronized(state) { state.contacts[session.phone]?.removeAll { it.string("id")?.toLongOrNull() == id } }
        return if (removed == true) success() else failure("No such contact")
    }

    private fun contactOf(call: BackendCall): JsonObject? {
        val name = call.text("name")?.takeIf { it.isNotBlank() } ?: return null
        val phone = call.text("phone")?.takeIf { BackendState.normalizePhone(it).length >= 5 } ?: return null
        return obj("name" to name, "phone" to phone)
    }

    // ---- partner wallet: a user without one is invited to open it (Promotion "Register"); a code
    // sent to the phone confirms the opening

    private fun wallet(phone: String): JsonObject =
        synchronized(state) { state.wallets[phone] } ?: obj("Id" to "", "IsActive" to false, "Promotion" to "Register")

    private fun calsavoAccount(call: BackendCall, session: Session): MockResponse = json(wallet(session.phone))

    private fun calsavoRequestConfirmCode(call: BackendCall, session: Session): MockResponse {
        synchronized(state) {
            if (session.phone in state.wallets) return failure("You already have a wallet")
            state.walletCodes[session.phone] = (1..BackendState.CODE_LENGTH).joinToString("") { Random.nextInt(10).toString() }
        }
        return success("We sent a code to +${session.phone}")
    }

    private fun calsavoCheckConfirmCode(call: BackendCall, session: Session): MockResponse {
        synchronized(state) {
            val sent = state.walletCodes[session.phone] ?: return failure("Ask for a code first")
            if (call.text("Code") != sent) return failure("Wrong code")
            state.walletCodes.remove(session.phone)
            state.walletConfirmed += session.phone
        }
        return success()
    }

    /** How a wallet is topped up: at a partner's counter or by transfer, to the wallet's own id. */
    private fun calsavoTopUpMethods(call: BackendCall, session: Session): MockResponse {
        val id = synchronized(state) { state.wallets[session.phone]?.string("Id") } ?: return failure("Open a wallet first")
        val type = { name: String, step: String ->
            obj("AccountId" to id, "Name" to name, "HeaderText" to "Top up wallet $id", "FooterText" to "The money arrives within minutes",
                "Instruction" to listOf(obj("Description" to step), obj("Description" to "Enter the wallet id $id and the sum")))
        }
        return json(obj("Success" to true, "Methods" to listOf(
            obj("Code" to "COUNTER", "Name" to "At a counter", "Types" to listOf(type("Cash at a counter", "Tell the cashier you top up a wallet"))),
            obj("Code" to "TRANSFER", "Name" to "By transfer", "Types" to listOf(
                type("Bank app", "Open your bank's app and choose a transfer to a wallet"),
                type("ATM", "At an ATM, choose a transfer to a wallet"),
            )),
        )))
    }

    /** Opens the wallet of a user whose phone a code has confirmed. */
    private fun calsavoCreateAccount(call: BackendCall, session: Session): MockResponse {
        val firstName = call.text("FirstName")?.takeIf { it.isNotBlank() } ?: return failure("Enter your name")
        val wallet = synchronized(state) {
            if (!state.walletConfirmed.remove(session.phone)) return failure("Confirm your phone first")
            obj(
                "Id" to "W${state.nextId()}", "IsActive" to true, "IsPremium" to false,
                "Saldo" to BackendState.money(0.0, currency(call)), "AccountVersionText" to "Basic", "AccountStatusText" to "Active",
                "FirstName" to firstName, "LastName" to call.text("LastName"),
            ).also { state.wallets[session.phone] = it }
        }
        return json(wallet)
    }

    // ---- debts: the user's trips that closed with a sum left unpaid (Order.debt)

    private fun debts(session: Session): List<Order> =
        synchronized(state) { state.orders.filter { it.phone == session.phone && !it.deleted && it.debt > 0 } }

    /** What the user owes in all, and a button to the list of those trips (the debtlist link). */
    private fun debt(call: BackendCall, session: Session): MockResponse {
        val total = debts(session).sumOf { it.debt }
        if (total <= 0) return success()
        val button = obj("Name" to "Show trips", "Type" to 0, "Link" to "priravik://app?action=debtlist", "ButtonCode" to "debtlist")
        return json(obj("Success" to true, "Title" to "You owe " + BackendState.money(total, currency(call)), "Description" to "Pay for these trips to order again", "Buttons" to listOf(button)))
    }

    private fun debtOrders(call: BackendCall, session: Session): MockResponse =
        json(obj("Success" to true, "Orders" to debts(session).map { order ->
            val points = order.route.map { obj("title" to obj("def" to title(it)), "subtitle" to obj("def" to it.string("Comment").orEmpty())) }
            val created = java.text.SimpleDateFormat("dd.MM.yyyy HH:mm", java.util.Locale.US).format(java.util.Date(order.created * 1000))
            obj("OrderId" to order.id, "DateCreate" to created, "Addresses" to obj("points" to points), "SumDebtor" to BackendState.money(order.debt, currency(call, order.cityId)))
        }))

    // ---- support tickets: the stand-in support answers each message with its receipt

    private fun ticketTypes(call: BackendCall): MockResponse =
        json(TICKET_TYPES.map { (key, value) -> obj("key" to key.toString(), "value" to value) })

    /** A new ticket (no id sent) or a message to an existing one; the ticket's id goes back. */
    private fun sendTicket(call: BackendCall, session: Session): MockResponse {
        val text = call.text("text")?.takeIf { it.isNotBlank() } ?: return failure("Write your message")
        val id = synchronized(state) {
            val tickets = state.tickets.getOrPut(session.phone) { mutableListOf() }
            val ticket = call.text("id")?.toLongOrNull()?.let { id -> tickets.firstOrNull { it.string("ID")?.toLongOrNull() == id } }
                ?: run {
                    val type = call.text("ticketType")?.toIntOrNull()
                    obj(
                        "ID" to state.nextId(),
                        // The city of the user who writes it, as hello gives it (AuthorizePlace).
                        "BaseId" to (call.query("city")?.toIntOrNull()?.let(data::city) ?: data.cities.first()).int("Id"),
                        "Status" to "Open",
                        "Date" to stamp(),
                        "Phone" to session.phone,
                        "NoteTypeId" to type,
                        "NoteType" to TICKET_TYPES[type],
                        "SendTicket" to text,
                        "OrderId" to call.text("orderId")?.toLongOrNull(),
                        "Lines" to JsonArray(),
                    ).also { tickets += it }
                }
            val lines = ticket.getAsJsonArray("Lines")
            lines.add(obj("ID" to state.nextId(), "User" to "You", "Date" to stamp(), "Text" to text, "Type" to 0))
            lines.add(obj("ID" to state.nextId(), "UserName" to "Support", "Date" to stamp(), "Type" to 1,
                "Text" to "Request ${ticket.string("ID")}: we have your message and will answer here."))
            ticket.addProperty("NewMessagesExist", 1)
            ticket.string("ID")!!.toLong()
        }
        return json(obj("Success" to true, "ID" to id))
    }

    private fun createdTickets(call: BackendCall, session: Session): MockResponse {
        val orderId = call.query("orderId")?.toLongOrNull()
        val tickets = synchronized(state) { state.tickets[session.phone]?.map { it.deepCopy() } }.orEmpty()
            .filter { orderId == null || it.string("OrderId")?.toLongOrNull() == orderId }
            .onEach { it.remove("Lines"); it.remove("OrderId") }
        return json(obj("Success" to true, "Tickets" to tickets))
    }

    private fun ticketMessages(call: BackendCall, session: Session): MockResponse {
        val id = call.args.getOrNull(1)?.toLongOrNull()
        val ticket = synchronized(state) {
            state.tickets[session.phone]?.firstOrNull { it.string("ID")?.toLongOrNull() == id }?.also { it.addProperty("NewMessagesExist", 0) }?.deepCopy()
        } ?: return failure("No such request")
        return json(
            obj(
                "Success" to true,
                "Title" to (ticket.string("NoteType") ?: "Request ${ticket.string("ID")}"),
                "Text" to ticket.string("SendTicket"),
                "CanComment" to "1",
                "CanRating" to "1",
                "Messages" to ticket.getAsJsonArray("Lines"),
            )
        )
    }

    /** Rates a support message: the ticket's id in the path, the message (idBase) and Rating in the body. */
    private fun ticketRating(call: BackendCall, session: Session): MockResponse {
        val ticketId = call.args.getOrNull(1)?.toLongOrNull()
        val messageId = call.text("idBase")?.toLongOrNull()
        val rating = call.text("Rating") ?: return failure("No rating")
        val line = synchronized(state) {
            state.tickets[session.phone]?.firstOrNull { it.string("ID")?.toLongOrNull() == ticketId }
                ?.getAsJsonArray("Lines")?.map { it.asJsonObject }
                ?.firstOrNull { it.string("ID")?.toLongOrNull() == messageId }
                ?.also { it.addProperty("Rating", rating) }
        }
        return if (line == null) failure("No such message") else success()
    }

    private fun stamp(): String = java.text.SimpleDateFormat("dd.MM.yyyy HH:mm", java.util.Locale.US).format(java.util.Date())

    // ---- device reports

    private fun sendPushToken(call: BackendCall): MockResponse =
        if (call.text("token").isNullOrEmpty()) failure("No token") else success()

    private fun sendInstallReferrer(call: BackendCall): MockResponse =
        if (call.query("installReferrer") == null) failure("No referrer") else success()

    /** Keeps each status (or pressed button's type) that the app reports for a message. */
    private fun setMessageStatus(call: BackendCall): MockResponse {
        val id = call.query("id") ?: return failure("No message id")
        val status = call.query("status") ?: call.query("btnType") ?: return failure("No status")
        synchronized(state) { state.messageStatuses += id to status }
        return success()
    }

    /**
     * The app's settings at start: the device's application settings (version, watch, ...) are
     * kept by its Udid; the answer lists the languages of the stand-in's countries and the ones a test adds.
     */
    private fun settings(call: BackendCall): MockResponse {
        val device = call.field("applicationSettings") as? JsonObject ?: return failure("No applicationSettings")
        synchronized(state) { state.devices[device.get("Udid")?.asString.orEmpty()] = device }
        val locales = (data.countries.mapNotNull { it.get("Locale")?.asString } + synchronized(state) { state.languages.toList() }).distinct()
            .map { obj("Name" to it, "ServerCode" to it, "LanguageCode" to it) }
        return json(obj("Locales" to locales).also { answer -> data.settings.entrySet().forEach { answer.add(it.key, it.value) } })
    }

    /** GetStringResource/<locale>/<prefix>/<code>: the text of [code] in the locale, if it has one. */
    private fun getStringResource(call: BackendCall): MockResponse {
        val (locale, _, code) = call.args.takeIf { it.size == 3 } ?: return notFound()
        val value = data.strings[code]?.get(locale) ?: return failure("No string $code for $locale")
        return json(obj("Value" to value))
    }

    // ---- shared pieces

    /**
     * The route points of the body that carry coordinates, as addresses of this server: the app's
     * RoutePoint (location.latitude/longitude) or an address's own Latitude/Longitude.
     */
    private fun routeOf(call: BackendCall): List<JsonObject> =
        (call.field("route") as? JsonArray)?.mapNotNull { point ->
            val p = point.takeIf { it.isJsonObject }?.asJsonObject ?: return@mapNotNull null
            val at = p.get("location") as? JsonObject
            val lat = (p.string("Latitude") ?: at?.string("latitude"))?.toDoubleOrNull() ?: return@mapNotNull null
            val lon = (p.string("Longitude") ?: at?.string("longitude"))?.toDoubleOrNull() ?: return@mapNotNull null
            state.addressAt(lat, lon)
        }.orEmpty()

    private fun tariffIdsOf(call: BackendCall): List<Int> =
        ((call.field("tariffTypes") ?: call.field("tariffs")) as? JsonArray)
            ?.mapNotNull { runCatching { it.asString.toDouble().toInt() }.getOrNull() }.orEmpty()

    /**
     * The currency of the country of [cityId] (else of the caller's city parameter), else the first
     * country's. The path's argument of Hello, Order and the calculations is the build's API prefix,
     * not a currency.
     */
    private fun currency(call: BackendCall, cityId: Int? = null): String {
        val country = (cityId ?: call.query("city")?.toIntOrNull())?.let(data::city)?.int("CountryId")
        return (data.countries.firstOrNull { it.int("ID") == country } ?: data.countries.firstOrNull())?.string("CurrencyCode").orEmpty()
    }

    /** Minutes for a car to come: two a kilometre from the city centre to the start, at least three. */
    private fun feedMinutes(route: List<JsonObject>): Int {
        val start = route.firstOrNull() ?: return 3
        val city = data.nearestCity(start.double("Latitude"), start.double("Longitude"))
        val km = BackendData.distanceKm(start.double("Latitude"), start.double("Longitude"), city.double("Latitude"), city.double("Longitude"))
        return maxOf(3, Math.round(km * 2).toInt())
    }

    companion object {

        const val MAX_CONTACTS = 5
        const val SPEED_UP_STEP = 0.5

        private val TICKET_TYPES = mapOf(1 to "A trip", 2 to "Payment", 3 to "The app", 4 to "Something else")

        /** The tags that each rated order was given (SaveOrderReview's keys), by the order's id. */
        val reviewKeys: MutableMap<Long, List<String>> = java.util.concurrent.ConcurrentHashMap()

        /** The cash account's id (the app reads id 0 as paying without a card). */
        const val CASH_ACCOUNT = 0

        /** The id of the user's own account. */
        const val OWN_ACCOUNT = 1

        /** The largest top-up of the own account. */
        const val MAX_TOP_UP = 500

        /** How far (in degrees) short of the start a driver is when offering or assigned. */
        const val APPROACH = 0.005

        fun title(address: JsonObject): String =
            listOfNotNull(address.string("Name"), address.string("House")).joinToString(" ")

        fun addressJson(address: JsonObject): JsonObject = obj(
            "ID" to address.int("ID"),
            "AddressID" to address.int("ID"),
            "Name" to address.string("Name"),
            "House" to address.string("House"),
            "Comment" to address.string("Comment"),
            "CityID" to address.int("CityID"),
            "IsAddress" to 1,
            "AddressType" to "Address",
            "Title" to title(address),
            "Latitude" to address.double("Latitude"),
            "Longitude" to address.double("Longitude"),
        )

        /** The driver's place: short of the start until arrival, then along the route. */
        fun driverPosition(order: Order): Pair<Double, Double> {
            val start = order.route.first()
            val end = order.route.last()
            val lat = start.double("Latitude")
            val lon = start.double("Longitude")
            return when (order.statusCode) {
                Order.DRIVER_SET -> lat + APPROACH to lon + APPROACH
                Order.DOING -> (lat + end.double("Latitude")) / 2 to (lon + end.double("Longitude")) / 2
                Order.CLOSED_OK -> end.double("Latitude") to end.double("Longitude")
                else -> lat to lon
            }
        }

        const val PENALTY = 5.0
        const val PENALTY_CANCEL = "CANCEL_WITH_PENALTY"
        const val PENALTY_WAIT = "WAIT"

        private val STATUS_TEXT = mapOf(
            Order.ENTERED to "Looking for a car",
            Order.DRIVER_SET to "The driver is on the way to you",
            Order.DRIVER_WAIT to "The driver is waiting",
            Order.DOING to "On the way",
            Order.CLOSED_OK to "Trip completed",
            Order.CLOSED_CANCEL to "Cancelled",
        )

        /** The services a rider may change on a running order, each with its one option. */
        private val TRIP_SERVICES = listOf(
            "CHILD_SEATS" to obj("ID" to 2, "Name" to "Child seats", "Type" to "integer", "Min" to "0", "Max" to "2"),
        )

        /** The option values of the order's last SetServices ({"options": [{"key": id, "value": v}]}). */
        fun optionValues(order: Order): Map<Int, String> =
            (order.options as? JsonObject)?.getAsJsonArray("options")?.mapNotNull { it as? JsonObject }
                ?.mapNotNull { o -> o.string("key")?.toIntOrNull()?.let { it to o.string("value").orEmpty() } }?.toMap().orEmpty()

        /** An order under the names of the app's OrderStatus; [newMessages]: the driver's messages the rider hasn't read. */
        fun orderJson(order: Order, newMessages: Int = 0): JsonObject {
            val driver = order.driver
            return obj(
                "ID" to order.id,
                "UID" to "order-${order.id}",
                "CityId" to order.cityId,
                "DateCreateTimeStamp" to order.created,
                "OrderUpdateDateTimeStamp" to order.updated,
                "DateEx" to order.date,
                "StatusCode" to order.statusCode,
                // While the driver comes, waits or drives, the status names the driver and the car; the app puts the car's number for #plate#.
                "Status" to STATUS_TEXT[order.statusCode]?.let { text -> driver?.takeIf { order.statusCode in listOf(Order.DRIVER_SET, Order.DRIVER_WAIT, Order.DOING) }?.let { "$text: ${it.string("Name")}, ${it.string("CarColor")} ${it.string("Car")} #plate#" } ?: text },
                "StatusShort" to STATUS_TEXT[order.statusCode],
                "Closed" to order.closed,
                "AllowCancel" to (!order.closed && order.statusCode != Order.DOING),
                "AllowReview" to (order.statusCode == Order.CLOSED_OK && order.review == null),
                "AllowEditOrder" to (!order.closed && order.statusCode != Order.DOING),
                "AuctionInProgress" to (order.offer != null),
                "IsPaid" to order.paid,
                "IsRepeatOrderAvailable" to order.closed,
                "IsReturnRouteAvailable" to (order.closed && order.route.size > 1),
                "Route" to order.route.joinToString(" - ") { title(it) },
                "RouteEx" to order.route.map(::addressJson),
                "Tariffs" to order.tariffIds,
                "CurrencyCode" to order.currency,
                "Price" to order.price,
                "PriceString" to BackendState.money(order.price, order.currency),
                "Rem" to order.comment,
                "PositiveReview" to order.reviewText.takeIf { order.review == true },
                "NegativeReview" to order.reviewText.takeIf { order.review == false },
                "OrderDistance" to BackendState.routeKm(order.route).toFloat(),
                "Time" to BackendState.tripMinutes(BackendState.routeKm(order.route)),
                // The options set on the order (SetServices) and, while it can still change, the services that change them.
                "ServicesEx" to optionValues(order).map { (id, value) -> obj("ID" to id, "Value" to value) },
                "ServicesDialogEx" to TRIP_SERVICES.takeIf { !order.closed && order.statusCode != Order.DOING }?.map { (code, option) ->
                    obj("Code" to code, "Title" to option.string("Name"), "Options" to listOf(option.deepCopy().apply {
                        optionValues(order)[option.get("ID").asInt]?.let { addProperty("Value", it) }
                    }))
                },
                "WaitingDeadline" to if (order.statusCode == Order.DRIVER_WAIT) order.updated + 300 + order.extraWaitMinutes * 60 else null,
                // The "I'm coming out" screen's text while the driver waits; the app puts the car's number for #plate#.
                "StatusIAmOut" to driver?.takeIf { order.statusCode == Order.DRIVER_WAIT }?.let {
                    "${it.string("Name")} is waiting for you in the ${it.string("CarColor")} ${it.string("Car")} #plate#"
                },
                // A finished trip has a receipt (the app's enableReceipt flag).
                "IsArchived" to if (order.statusCode == Order.CLOSED_OK) 1 else 0,
                "NewMessages" to newMessages,
                "Driver" to driver?.string("Name"),
                "DriverPhone" to driver?.string("Phone"),
                "Car" to driver?.string("Car"),
                "CarColor" to driver?.string("CarColor"),
                "CarNumber" to driver?.string("CarNumber"),
                "CarInfoShort" to driver?.let { "${it.string("CarColor")} ${it.string("Car")}, ${it.string("CarNumber")}" },
                // The rider may call, chat and ask for help while the order has a driver, and for an hour after it closes.
                "FeaturesTimestamps" to driver?.let {
                    val until = (if (order.closed) order.updated else Order.now()) + 3600
                    obj("AllowCallToDriverUntilDate" to until, "AllowChatWithDriverUntilDate" to until, "AllowSosUntilDate" to until)
                },
                // On the way and not yet paid (OrderPaid): the ways to pay the driver directly.
                "Pay2Driver" to driver?.takeIf { order.statusCode == Order.DOING && !order.paid }?.let {
                    obj(
                        "ButtonName" to "Pay the driver",
                        "Description" to "Pay ${BackendState.money(order.price, order.currency)} to ${it.string("Name")}",
                        "PayCommands" to listOf(
                            obj("Type" to "copyphone", "Text" to "Copy the driver's phone", "BankPhone" to it.string("Phone")),
                            obj("Type" to "paid", "Text" to "I have paid"),
                        ),
                    )
                },
            )
        }
    }
}
