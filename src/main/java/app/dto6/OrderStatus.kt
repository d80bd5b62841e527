/*
 * Holds one trip order as the server reports it, filled by Gson through the @SerializedName keys,
 * and derives status text, state checks and outgoing requests from those fields. The transient
 * serverTime, assigned from outside, supplies timeLeft, a millisecond value that the timer methods
 * compare with second-based fields (waitingDeadline, extendWaitTimeEx,
 * speedSearchOfferActivationDelay and the features timestamps) multiplied by 1000.
 * hasChangesComparedTo combines those timer checks with getStatusText to decide whether a fresh
 * status differs from the one held before. toRequestParams and toEditableOrder turn the order back
 * into request parameters or an editable TripTemplate, while copy, clone, equals and hashCode give
 * it value handling.
 */
package app.dto6

import android.content.Context
import android.graphics.Bitmap
import android.text.SpannableString
import androidx.collection.ArrayMap
import app.convert.LatLngConverter
import app.model2.PaymentInfo
import app.model2.RoutePoint
import app.payment2.PaymentMethod
import app.platform.TextUtils2
import app.result.KeyValue
import app.phone.AppUtils
import com.google.gson.annotations.SerializedName
import com.priravik.priravik.struct.AlertLevels
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.OptionVisibility
import com.priravik.priravik.struct.OrderPayment
import com.priravik.priravik.struct.OrderSummary
import com.priravik.priravik.struct.RequestParams
import com.priravik.priravik.struct.TripBase
import com.priravik.priravik.struct.TripExternalOptions
import com.priravik.priravik.struct.TripOwner
import com.priravik.priravik.struct.TripTemplate
import com.priravik.priravik.struct.TripType
import com.priravik.priravik.utils.DisplayUtils
import com.priravik.priravik.utils.MapParams
import com.priravik.tools.StringExtension
import dto.route.RouteAddressDto

/**
 * Extends TripBase as a COMMON_TRIP and implements OrderSummary. The empty primary constructor
 * gives Gson and clone a no-argument way to build an instance; the secondary constructor below
 * fills every field it lists in one call.
 */
class OrderStatus() : TripBase(TripType.COMMON_TRIP), Cloneable, OrderSummary {
    @SerializedName("ID")
    var id: Long = 0

    @SerializedName("UID")
    var uid: String? = null

    @SerializedName("CityId")
    var cityId: Int = 0

    /**
     * Nullable, unlike dateCreateTimestamp; hashCode folds null in as 0L.
     */
    @SerializedName("OrderUpdateDateTimeStamp")
    var orderUpdateTimestamp: Long? = null

    @SerializedName("DateCreateTimeStamp")
    var dateCreateTimestamp: Long = 0

    @SerializedName("AllowReview")
    var allowReview: Boolean = false

    @SerializedName("AllowCancel")
    var allowCancel: Boolean = false

    @SerializedName("AllowedOrderChanges")
    var allowedOrderChanges: AllowedChangesResponse? = null

    @SerializedName("Arrive")
    var arrive: String? = null

    /**
     * The accessors only read and write the backing field. isCompleted2, isClosedCancel,
     * isFinished and isCancelable all read this flag.
     */
    @SerializedName("Closed")
    var closed: Boolean = false
        get() = field
        set(value) {
            field = value
        }

    @SerializedName("Date")
    var date: String? = null

    @SerializedName("DateStart")
    var dateStart: String? = null

    /**
     * Private, so callers read it through getStatusText, which can replace it with a timer text in
     * driver-set states or with a local resource override.
     */
    @SerializedName("Status")
    private var status: String? = null

    /**
     * Private and read only by copy, clone, equals, hashCode and toString in this class.
     */
    @SerializedName("StatusWithoutTariff")
    private var statusWithoutTariff: String? = null

    @SerializedName("StatusShort")
    var statusShort: String? = null

    /**
     * True once the trip is paid; paid-waiting and go-out notifications are not shown then.
     */
    @SerializedName("IsPaid")
    var isPaid: Boolean = false

    @SerializedName("TariffText")
    var tariffText: String? = null

    @SerializedName("Payment")
    var payment: List<OrderPayment>? = null

    @SerializedName("Route")
    var route: String? = null

    /**
     * Entries may be null. toRequestParams keeps a null first point but drops later nulls, and
     * startAddress, hasReturnRoute and isRoutePointEmpty all read this list.
     */
    @SerializedName("RouteEx")
    override var routePoints: ArrayList<RouteAddressDto?> = ArrayList()

    /**
     * Defaults to 1 rather than 0 when the key is missing from the JSON.
     */
    @SerializedName("DriverAccept")
    var driverAccept: Int = 1

    @SerializedName("CarInfoShort")
    var carInfoShort: String? = null

    @SerializedName("CarInfoShortWithoutNumber")
    var carInfoShortWithoutNumber: String? = null

    @SerializedName("Tariff")
    var tariff: String? = null

    @SerializedName("TariffCategoryCode")
    var tariffCategoryCode: String? = null

    /**
     * Sent as "tariffTypes" by toRequestParams and exposed as tariffIds; clone and toEditableOrder
     * pass the same list object on instead of copying it.
     */
    @SerializedName("Tariffs")
    var tariffs: ArrayList<Int>? = null

    @SerializedName("CurrencyCode")
    var currencyCode: String? = null

    @SerializedName("Price")
    var price: Double = 0.0

    @SerializedName("PriceString")
    var priceString: String? = null

    @SerializedName("PriceStringEx")
    var priceStringEx: String? = null

    /**
     * Overrides the TripBase comment; written by updateComment and sent as "comment" only when it
     * is not blank.
     */
    @SerializedName("Rem")
    override var comment: String? = null

    @SerializedName("RemString")
    var remString: String? = null

    @SerializedName("NegativeReview")
    var negativeReview: String? = null

    @SerializedName("PositiveReview")
    var positiveReview: String? = null

    @SerializedName("DateEx")
    var dateEx: String? = null

    /**
     * Null is read as 0 by accountOrZero, so isZeroPayment is true both for a missing account and
     * for account 0.
     */
    @SerializedName("Account")
    var account: Int? = null

    @SerializedName("PaymentType")
    var paymentType: String? = null

    @SerializedName("Services")
    var services: String? = null

    /**
     * Either replaced outright or merged by mergeServicesEx. clone deep-copies each Option, and
     * getVisibleServices can filter the list by visibility.
     */
    @SerializedName("ServicesEx")
    var servicesEx: List<Option>? = null
        get() = field

    @SerializedName("ServicesText")
    var servicesText: String? = null

    @SerializedName("WaitStatus")
    var waitStatus: String? = null

    @SerializedName("TrackUrl")
    var trackUrl: String? = null

    @SerializedName("NewMessages")
    var newMessages: Int? = null

    /**
     * The string code that isWaitingClient, isInProgress, isDriverSet and the other state checks
     * compare against. It also serves as title, so setTitle overwrites it.
     */
    @SerializedName("StatusCode")
    var statusCode: String? = null

    /**
     * In seconds; a value of 0 or less turns isExtendWaitTimeExpired off entirely.
     */
    @SerializedName("ExtendWaitTimeEx")
    var extendWaitTimeEx: Long = 0

    /**
     * Filled from the constructor and copy parameter named enableReceipt, and printed under that
     * name by toString.
     */
    @SerializedName("IsArchived")
    var isArchived: Int = 0

    @SerializedName("AddEndPointPrompt")
    var addEndPointPrompt: Boolean = false

    /**
     * -1 means no carrier chosen; toRequestParams omits the "carrier" key in that case.
     */
    @SerializedName("CarrierId")
    var carrierId: Int = -1

    @SerializedName("DriverPhone")
    var driverPhone: String? = null

    @SerializedName("Driver")
    var driver: String? = null

    @SerializedName("Car")
    var car: String? = null

    @SerializedName("CarColor")
    var carColor: String? = null

    @SerializedName("CarNumber")
    var carNumber: String? = null

    @SerializedName("ServicesDialogEx")
    var servicesDialogs: ArrayList<ServiceDialog>? = null

    /**
     * Sent as "anotherPhone" when it is not blank and exposed through anotherPhone.
     */
    @SerializedName("Phone2")
    var phone2: String? = null

    @SerializedName("PointEditingAlert")
    var pointEditingAlert: String? = null

    @SerializedName("Pay2Driver")
    var pay2Driver: Pay2Driver? = null

    /**
     * In seconds. The remaining wait is computed as waitingDeadline * 1000 minus
     * serverTime.timeLeft.
     */
    @SerializedName("WaitingDeadline")
    var waitingDeadline: Long = 0
        get() = field
        /**
         * The setter is private, so outside code cannot assign it; Gson writes the field through
         * reflection, and the constructor and clone set it from inside the class.
         */
        private set(value) {
            field = value
        }

    @SerializedName("StatusIAmOut")
    var statusIAmOut: String? = null

    @SerializedName("Plate")
    var plate: Plate? = null

    @SerializedName("DriverPhoto")
    var driverPhoto: DriverPhoto? = null

    @SerializedName("FeaturesTimestamps")
    var featuresTimestamps: FeaturesTimestamps? = null

    @SerializedName("AuctionButton")
    var auctionButton: ServiceDialog? = null

    @SerializedName("AuctionInProgress")
    var auctionInProgress: Boolean = false

    @SerializedName("PurchasePriceText")
    var purchasePriceText: String? = null

    @SerializedName("DeliveryInfo")
    var deliveryInfo: DeliveryInfo? = null

    @SerializedName("AdditionalInfoIAmOut")
    var additionalInfoIAmOut: String? = null

    /**
     * Private; it takes part only in construction, copy, clone, equals, hashCode and toString.
     */
    @SerializedName("PriceWasIncreased")
    private var priceWasIncreased: Boolean? = null

    @SerializedName("DriverEvp")
    var driverEvp: String? = null

    @SerializedName("IsReturnRouteAvailable")
    var isReturnRouteAvailable: Boolean = false

    @SerializedName("IsRepeatOrderAvailable")
    var isRepeatOrderAvailable: Boolean? = null

    @SerializedName("ConfirmationCode")
    var confirmationCode: ConfirmationCode? = null

    @SerializedName("HoldingInformation")
    var holdingInformation: String? = null

    @SerializedName("OrderCancelAftereffect")
    var orderCancelAftereffect: String? = null

    /**
     * In seconds; null or a value of 0 or less means isSpeedSearchOfferExpired always returns
     * false.
     */
    @SerializedName("SpeedSearchOfferActivationDelay")
    var speedSearchOfferActivationDelay: Long? = null

    @SerializedName("RentAgreeUrl")
    var rentAgreeUrl: String? = null

    @SerializedName("Time")
    var time: Int? = null

    @SerializedName("OrderDistance")
    var orderDistance: Float? = null

    @SerializedName("Receipt")
    var receipt: FiscalReceiptDto? = null

    @SerializedName("ChainOrder")
    var chainOrder: Boolean? = null

    /**
     * Defaults to true when the key is missing, unlike the other nullable flags.
     */
    @SerializedName("AllowEditOrder")
    var allowEditOrder: Boolean? = true

    /**
     * An Android string resource id. When it is set, getStatusText shows the resource text in bold
     * in place of the server status.
     */
    @SerializedName("LocalOverrideStatusResourceId")
    var localOverrideStatusResourceId: Int? = null

    @Transient
    var serverTime: TripExternalOptions? = null

    /**
     * Several parameter names differ from the fields they fill: allowedChangesResponse, routeEx,
     * remark, dateExString, servicesString, services, extendWaitTime, enableReceipt, otherPhone,
     * deadlineTimeStamp, timeToArrival and fiscalReceipt. isPaid, owner, actionTime,
     * tariffParameter and serverTime are not parameters at all.
     */
    constructor(
            id: Long = 0,
            uid: String? = null,
            cityId: Int = 0,
            orderUpdateTimestamp: Long? = null,
            dateCreateTimestamp: Long = 0,
            allowReview: Boolean = false,
            allowCancel: Boolean = false,
            allowedChangesResponse: AllowedChangesResponse? = null,
            arrive: String? = null,
            closed: Boolean = false,
            date: String? = null,
            dateStart: String? = null,
            status: String? = null,
            statusWithoutTariff: String? = null,
            statusShort: String? = null,
            tariffText: String? = null,
            payment: List<OrderPayment>? = null,
            route: String? = null,
            routeEx: ArrayList<RouteAddressDto?> = ArrayList(),
            driverAccept: Int = 1,
            carInfoShort: String? = null,
            carInfoShortWithoutNumber: String? = null,
            tariff: String? = null,
            tariffCategoryCode: String? = null,
            tariffs: ArrayList<Int>? = null,
            currencyCode: String? = null,
            price: Double = 0.0,
            priceString: String? = null,
            priceStringEx: String? = null,
            remark: String? = null,
            remString: String? = null,
            negativeReview: String? = null,
            positiveReview: String? = null,
            dateExString: String? = null,
            account: Int? = null,
            paymentType: String? = null,
            servicesString: String? = null,
            services: List<Option>? = null,
            servicesText: String? = null,
            waitStatus: String? = null,
            trackUrl: String? = null,
            newMessages: Int? = null,
            statusCode: String? = null,
            extendWaitTime: Long = 0,
            enableReceipt: Int = 0,
            addEndPointPrompt: Boolean = false,
            carrierId: Int = -1,
            driverPhone: String? = null,
            driver: String? = null,
            car: String? = null,
            carColor: String? = null,
            carNumber: String? = null,
            servicesDialogs: ArrayList<ServiceDialog>? = null,
            otherPhone: String? = null,
            pointEditingAlert: String? = null,
            pay2Driver: Pay2Driver? = null,
            deadlineTimeStamp: Long = 0,
            statusIAmOut: String? = null,
            plate: Plate? = null,
            driverPhoto: DriverPhoto? = null,
            featuresTimestamps: FeaturesTimestamps? = null,
            auctionButton: ServiceDialog? = null,
            auctionInProgress: Boolean = false,
            purchasePriceText: String? = null,
            deliveryInfo: DeliveryInfo? = null,
            additionalInfoIAmOut: String? = null,
            priceWasIncreased: Boolean? = null,
            driverEvp: String? = null,
            isReturnRouteAvailable: Boolean = false,
            isRepeatOrderAvailable: Boolean? = null,
            confirmationCode: ConfirmationCode? = null,
            holdingInformation: String? = null,
            orderCancelAftereffect: String? = null,
            speedSearchOfferActivationDelay: Long? = null,
            rentAgreeUrl: String? = null,
            timeToArrival: Int? = null,
            orderDistance: Float? = null,
            fiscalReceipt: FiscalReceiptDto? = null,
            chainOrder: Boolean? = null,
            allowEditOrder: Boolean? = true,
            localOverrideStatusResourceId: Int? = null
    ) : this() {
        // Runs after this(), so the property initializers have already set their defaults; each
        // assignment below then overwrites one of them.
        this.id = id
        this.uid = uid
        this.cityId = cityId
        this.orderUpdateTimestamp = orderUpdateTimestamp
        this.dateCreateTimestamp = dateCreateTimestamp
        this.allowReview = allowReview
        this.allowCancel = allowCancel
        this.allowedOrderChanges = allowedChangesResponse
        this.arrive = arrive
        this.closed = closed
        this.date = date
        this.dateStart = dateStart
        this.status = status
        this.statusWithoutTariff = statusWithoutTariff
        this.statusShort = statusShort
        this.tariffText = tariffText
        this.payment = payment
        this.route = route
        // The caller's list object itself is stored, so later changes to that list show up in this
        // order.
        this.routePoints = routeEx
        this.driverAccept = driverAccept
        this.carInfoShort = carInfoShort
        this.carInfoShortWithoutNumber = carInfoShortWithoutNumber
        this.tariff = tariff
        this.tariffCategoryCode = tariffCategoryCode
        this.tariffs = tariffs
        this.currencyCode = currencyCode
        this.price = price
        this.priceString = priceString
        this.priceStringEx = priceStringEx
        this.comment = remark
        this.remString = remString
        this.negativeReview = negativeReview
        this.positiveReview = positiveReview
        this.dateEx = dateExString
        this.account = account
        this.paymentType = paymentType
        this.services = servicesString
        this.servicesEx = services
        this.servicesText = servicesText
        this.waitStatus = waitStatus
        this.trackUrl = trackUrl
        this.newMessages = newMessages
        this.statusCode = statusCode
        this.extendWaitTimeEx = extendWaitTime
        // The parameter enableReceipt fills isArchived.
        isArchived = enableReceipt
        this.addEndPointPrompt = addEndPointPrompt
        this.carrierId = carrierId
        this.driverPhone = driverPhone
        this.driver = driver
        this.car = car
        this.carColor = carColor
        this.carNumber = carNumber
        this.servicesDialogs = servicesDialogs
        this.phone2 = otherPhone
        this.pointEditingAlert = pointEditingAlert
        this.pay2Driver = pay2Driver
        // Possible here despite the private setter, because the constructor runs inside the class.
        this.waitingDeadline = deadlineTimeStamp
        this.statusIAmOut = statusIAmOut
        this.plate = plate
        this.driverPhoto = driverPhoto
        this.featuresTimestamps = featuresTimestamps
        this.auctionButton = auctionButton
        this.auctionInProgress = auctionInProgress
        this.purchasePriceText = purchasePriceText
        this.deliveryInfo = deliveryInfo
        this.additionalInfoIAmOut = additionalInfoIAmOut
        this.priceWasIncreased = priceWasIncreased
        this.driverEvp = driverEvp
        this.isReturnRouteAvailable = isReturnRouteAvailable
        this.isRepeatOrderAvailable = isRepeatOrderAvailable
        this.confirmationCode = confirmationCode
        this.holdingInformation = holdingInformation
        this.orderCancelAftereffect = orderCancelAftereffect
        this.speedSearchOfferActivationDelay = speedSearchOfferActivationDelay
        this.rentAgreeUrl = rentAgreeUrl
        this.time = timeToArrival
        this.orderDistance = orderDistance
        receipt = fiscalReceipt
        this.chainOrder = chainOrder
        this.allowEditOrder = allowEditOrder
        this.localOverrideStatusResourceId = localOverrideStatusResourceId
    }

    /**
     * Declared empty so that extension members can be attached to OrderStatus.Companion.
     */
    companion object

    /**
     * Works like a data-class copy: every parameter defaults to this order's current value, so
     * callers name only the fields they change. Lists and nested objects are passed by reference,
     * not duplicated.
     */
    fun copy(
            id: Long = this.id,
            uid: String? = this.uid,
            cityId: Int = this.cityId,
            orderUpdateTimestamp: Long? = this.orderUpdateTimestamp,
            dateCreateTimestamp: Long = this.dateCreateTimestamp,
            allowReview: Boolean = this.allowReview,
            allowCancel: Boolean = this.allowCancel,
            allowedChangesResponse: AllowedChangesResponse? = this.allowedOrderChanges,
            arrive: String? = this.arrive,
            closed: Boolean = this.closed,
            date: String? = this.date,
            dateStart: String? = this.dateStart,
            status: String? = this.status,
            statusWithoutTariff: String? = this.statusWithoutTariff,
            statusShort: String? = this.statusShort,
            tariffText: String? = this.tariffText,
            payment: List<OrderPayment>? = this.payment,
            route: String? = this.route,
            routeEx: ArrayList<RouteAddressDto?> = this.routePoints,
            driverAccept: Int = this.driverAccept,
            carInfoShort: String? = this.carInfoShort,
            carInfoShortWithoutNumber: String? = this.carInfoShortWithoutNumber,
            tariff: String? = this.tariff,
            tariffCategoryCode: String? = this.tariffCategoryCode,
            tariffs: ArrayList<Int>? = this.tariffs,
            currencyCode: String? = this.currencyCode,
            price: Double = this.price,
            priceString: String? = this.priceString,
            priceStringEx: String? = this.priceStringEx,
            remark: String? = this.comment,
            remString: String? = this.remString,
            negativeReview: String? = this.negativeReview,
            positiveReview: String? = this.positiveReview,
            dateExString: String? = this.dateEx,
            account: Int? = this.account,
            paymentType: String? = this.paymentType,
            servicesString: String? = this.services,
            services: List<Option>? = this.servicesEx,
            servicesText: String? = this.servicesText,
            waitStatus: String? = this.waitStatus,
            trackUrl: String? = this.trackUrl,
            newMessages: Int? = this.newMessages,
            statusCode: String? = this.statusCode,
            extendWaitTime: Long = this.extendWaitTimeEx,
            enableReceipt: Int = this.isArchived,
            addEndPointPrompt: Boolean = this.addEndPointPrompt,
            carrierId: Int = this.carrierId,
            driverPhone: String? = this.driverPhone,
            driver: String? = this.driver,
            car: String? = this.car,
            carColor: String? = this.carColor,
            carNumber: String? = this.carNumber,
            servicesDialogs: ArrayList<ServiceDialog>? = this.servicesDialogs,
            otherPhone: String? = this.phone2,
            pointEditingAlert: String? = this.pointEditingAlert,
            pay2Driver: Pay2Driver? = this.pay2Driver,
            deadlineTimeStamp: Long = this.waitingDeadline,
            statusIAmOut: String? = this.statusIAmOut,
            plate: Plate? = this.plate,
            driverPhoto: DriverPhoto? = this.driverPhoto,
            featuresTimestamps: FeaturesTimestamps? = this.featuresTimestamps,
            auctionButton: ServiceDialog? = this.auctionButton,
            auctionInProgress: Boolean = this.auctionInProgress,
            purchasePriceText: String? = this.purchasePriceText,
            deliveryInfo: DeliveryInfo? = this.deliveryInfo,
            additionalInfoIAmOut: String? = this.additionalInfoIAmOut,
            priceWasIncreased: Boolean? = this.priceWasIncreased,
            driverEvp: String? = this.driverEvp,
            isReturnRouteAvailable: Boolean = this.isReturnRouteAvailable,
            isRepeatOrderAvailable: Boolean? = this.isRepeatOrderAvailable,
            confirmationCode: ConfirmationCode? = this.confirmationCode,
            holdingInformation: String? = this.holdingInformation,
            orderCancelAftereffect: String? = this.orderCancelAftereffect,
            speedSearchOfferActivationDelay: Long? = this.speedSearchOfferActivationDelay,
            rentAgreeUrl: String? = this.rentAgreeUrl,
            timeToArrival: Int? = this.time,
            orderDistance: Float? = this.orderDistance,
            fiscalReceipt: FiscalReceiptDto? = this.receipt,
            chainOrder: Boolean? = this.chainOrder,
            allowEditOrder: Boolean? = this.allowEditOrder,
            localOverrideStatusResourceId: Int? = this.localOverrideStatusResourceId
    ): OrderStatus {
        // The arguments are positional, so their order must match the secondary constructor's
        // parameter list exactly; swapping two of the same type would compile and silently mix the
        // fields. isPaid is not a constructor parameter, so it is set on the new instance
        // afterwards.
        return OrderStatus(
                id, uid, cityId, orderUpdateTimestamp, dateCreateTimestamp, allowReview, allowCancel,
                allowedChangesResponse, arrive, closed, date, dateStart, status, statusWithoutTariff, statusShort,
                tariffText, payment, route, routeEx, driverAccept, carInfoShort, carInfoShortWithoutNumber, tariff,
                tariffCategoryCode, tariffs, currencyCode, price, priceString, priceStringEx, remark, remString,
                negativeReview, positiveReview, dateExString, account, paymentType, servicesString, services,
                servicesText, waitStatus, trackUrl, newMessages, statusCode, extendWaitTime, enableReceipt,
                addEndPointPrompt, carrierId, driverPhone, driver, car, carColor, carNumber, servicesDialogs,
                otherPhone, pointEditingAlert, pay2Driver, deadlineTimeStamp, statusIAmOut, plate, driverPhoto,
                featuresTimestamps, auctionButton, auctionInProgress, purchasePriceText, deliveryInfo,
                additionalInfoIAmOut, priceWasIncreased, driverEvp, isReturnRouteAvailable, isRepeatOrderAvailable,
                confirmationCode, holdingInformation, orderCancelAftereffect, speedSearchOfferActivationDelay,
                rentAgreeUrl, timeToArrival, orderDistance, fiscalReceipt, chainOrder, allowEditOrder,
                localOverrideStatusResourceId
        ).also { it.isPaid = isPaid }
    }

    /**
     * Turns a missing account into 0, which isZeroPayment relies on.
     */
    val accountOrZero: Int
        get() = account ?: 0

    val paymentTypeValue: String?
        get() = paymentType

    /**
     * Who the trip was cached for; set on every cached trip, never sent or parsed.
     */
    @Transient
    var owner: TripOwner? = null

    /**
     * Null whenever owner has not been set.
     */
    val userId
        get() = owner?.userId

    /**
     * When the last wait or cancel action was sent; reset to 0 once the server takes it.
     */
    @Transient
    var actionTime: Long = 0

    /**
     * Not a constructor or copy parameter, and not part of clone, equals, hashCode or toString.
     */
    @SerializedName("TariffParameter")
    var tariffParameter: Int? = null

    /**
     * Builds the request map for this order key by key. Optional keys are added only when their
     * value is meaningful, so an absent key and a blank value are treated alike. The map is
     * wrapped in MapParams at the end. buildRequest calls this with a null paymentMethod.
     */
    fun toRequestParams(paymentMethod: PaymentMethod?): RequestParams {
        val params = ArrayMap<String, Any?>()
        // Both 0 and -1 are treated as "no id yet", so the "id" key is left out for either.
        if (id != 0L && id != -1L) {
            params.put("id", id)
        }

        if (!dateEx.isNullOrBlank())
            params.put("date", dateEx)

        // Index 0 is kept even when it is null, so the start position in the list stays fixed,
        // while later null points are dropped. For example, [A, null, B] is sent as [A, B], and
        // [null, B] stays [null, B]; every kept entry goes through RoutePoint.fromDto.
        params.put("route", routePoints.filterIndexed { index, routeAddressDto ->
            index == 0 || routeAddressDto != null
        }.map { routePoint ->
            RoutePoint.fromDto(routePoint)
        })

        if (!comment.isNullOrBlank())
            params.put("comment", comment)

        // paymentInfo is added only when a payment method is given; buildRequest passes null, so
        // its requests never carry one.
        if (paymentMethod != null) {
            val paymentInfo = PaymentInfo()
            paymentInfo.accountId = paymentMethod.id
            paymentInfo.type = paymentMethod.type
            // Takes the first card whose cardStatus is exactly "ACTIVE"; with no such card,
            // bindingId stays unset.
            paymentMethod.cards.firstOrNull { it.cardStatus == "ACTIVE" }?.let { card ->
                paymentInfo.bindingId = card.bindingId
            }
            // Adds the token only when serverTime exists and its paymentData is not null.
            serverTime?.paymentData?.let {
                paymentInfo.token = it
            }
            params.put("paymentInfo", paymentInfo)
        }

        // Added on every call, even when tariffs is null.
        params.put("tariffTypes", tariffs)
        if (carrierId != -1) {
            params.put("carrier", carrierId.toString())
        }

        // getVisibleServices() with its default argument returns every entry of servicesEx, not
        // only the visible ones. Options with a null or blank value are skipped, and each
        // remaining id and value pair is converted through LatLngConverter.toGeoPoint.
        getVisibleServices()?.let {
            params.put("options", it.filter {
                !it.value.isNullOrBlank()
            }.map {
                LatLngConverter.toGeoPoint(KeyValue(it.id.toString(), it.value))
            })
        }

        if (!phone2.isNullOrBlank()) {
            params.put("anotherPhone", phone2)
        }
        deliveryInfo?.let {
            params.put("deliveryInfo", it)
        }
        return MapParams(params)
    }

    /**
     * With isClear true, items replaces the list outright, and may set it to null. Otherwise the
     * current list and items go through DisplayUtils.mergeServiceItems with true as the third
     * argument.
     */
    fun mergeServicesEx(items: List<Option>?, isClear: Boolean = false) {
        if (!isClear)
            servicesEx = DisplayUtils.mergeServiceItems(servicesEx, items, true)
        else
            servicesEx = items
    }

    /**
     * Builds a TripTemplate from the order's delivery, payment, route, tariff, service and comment
     * fields. deliveryInfo and the route points are copied so that edits to the template do not
     * touch this order; tariffs is handed over as the same list. updateName runs last, after every
     * field has been set.
     */
    fun toEditableOrder(): TripTemplate {
        val editable = TripTemplate()
        editable.setDeliveryInfo(deliveryInfo?.clone())
        editable.setAccountId(account)
        editable.setPaymentType(paymentType)
        // Each point is copied; null points stay null, so the template keeps the same indexes.
        editable.route = routePoints.mapTo(ArrayList()) { it?.copy() }
        editable.setTariffs(tariffs)
        editable.setServicesString(services)
        editable.updateServices(servicesEx, false)
        editable.setRemNote(comment)
        editable.updateName()
        return editable
    }

    /**
     * Returns true when there is no previous order or time to compare with. Otherwise it first
     * stores previousTime into previousOrder.serverTime.overrideTimestamp, then reports a change
     * if this order is in a waiting state, its extended wait or speed-search offer has expired, or
     * its status text or any of the three feature flags differs from the previous order's.
     */
    fun hasChangesComparedTo(previousOrder: OrderStatus?, previousTime: Long?): Boolean {
        if (previousOrder == null || previousTime == null) {
            return true
        }
        // Mutates previousOrder before any comparison. clone shares serverTime between copies, so
        // this write is seen by every order holding the same object.
        previousOrder.serverTime?.let {
            it.overrideTimestamp = previousTime
        }

        // A waiting state counts as a change on every call, even when nothing else differs.
        if (isWaitingState()) {
            return true
        }

        if (isExtendWaitTimeExpired()) {
            return true
        }

        if (isSpeedSearchOfferExpired()) {
            return true
        }

        // Both texts are built without a Context, so any timer formatting is compared, but no
        // resource string is loaded.
        if (getStatusText() != previousOrder.getStatusText()) {
            return true
        }

        if (isFeatureOneActive() != previousOrder.isFeatureOneActive()) {
            return true
        }

        if (isFeatureTwoActive() != previousOrder.isFeatureTwoActive()) {
            return true
        }

        if (isFeatureThreeActive() != previousOrder.isFeatureThreeActive()) {
            return true
        }

        return false
    }

    /**
     * With visibleOnly false it returns the servicesEx list object itself. With true it builds a
     * new mutable list holding only the options whose getVisibility(this) is VISIBLE. A null
     * servicesEx gives null in both cases.
     */
    fun getVisibleServices(visibleOnly: Boolean = false): List<Option>? {
        return if (!visibleOnly)
            servicesEx
        else {
            servicesEx
                    ?.filter {
                        it.getVisibility(this) == OptionVisibility.VISIBLE
                    }
                    ?.toMutableList()
        }
    }

    /**
     * True only when both the arrival time and the order distance were sent.
     */
    fun hasTimeAndDistance(): Boolean {
        return time != null && orderDistance != null
    }

    /**
     * Starts from getStatusText(context). When both an icon and a plate are present, the text is
     * formatted with the plate image through DisplayUtils.formatWithPlate. Otherwise "#plate#" is
     * replaced with carNumber, or an empty string when carNumber is null, and the result is parsed
     * as HTML; for example, "Car #plate#" with carNumber "A123" becomes "Car A123".
     */
    fun buildPlateText(context: Context, icon: Bitmap?): SpannableString {
        val carState: String = getStatusText(context)

        if (icon != null && plate != null) {
            val formatted = SpannableString.valueOf(DisplayUtils.formatWithPlate(context, carState, icon, plate))
            return formatted ?: SpannableString("")
        }

        val formatted = carState
            .replace("#plate#", carNumber ?: "")
        return SpannableString.valueOf(StringExtension.fromHtml(formatted))
    }

    /**
     * Starts from status, or "" when status is null. In driver-set states the text is rebuilt by
     * AlertLevels.formatDriverArrivalStatus from the remaining wait in milliseconds and
     * minutesLimitForDriverSet. Then, if localOverrideStatusResourceId is set and
     * forceLocalOverride is true, the result becomes the bold resource text, followed by
     * tariffText on a new line when tariffText is not blank.
     */
    fun getStatusText(context: Context? = null, forceLocalOverride: Boolean = true): String {
        var result: String = status ?: ""
        if (isDriverSet()) {
            val timerMillis = serverTime?.timeLeft ?: 0
            val minutesFormatted = AlertLevels.formatDriverArrivalStatus(
                    status ?: "",
                    if (timerMillis != 0L) waitingDeadline * 1000 - timerMillis else 0,
                    serverTime?.minutesLimitForDriverSet ?: 0
            )

            result = minutesFormatted
        }

        // runCatching keeps the earlier result when building the override throws, for example when
        // the resource id cannot be found.
        localOverrideStatusResourceId?.takeIf { forceLocalOverride }?.let { resourceId ->
            kotlin.runCatching {
                "<b>${context?.getString(resourceId)}</b>" + if (!tariffText.isNullOrBlank()) "<br>$tariffText" else ""
            }.onSuccess {
                result = it
            }
        }
        return result
    }

    /**
     * For example, closed with statusCode "CLOSED_CANCEL" gives false, while closed with any other
     * code gives true.
     */
    fun isCompleted2(): Boolean = closed && !isClosedCancel()

    // The names the analytics read: the order's id, whether it is closed, and its status text.
    val orderId: Long get() = id

    val isFinished: Boolean get() = closed

    val statusText: String get() = getStatusText()

    // The label over the trip's payments, the price string as the rides list shows it.
    val priceTitle: String? get() = priceString

    // The names the trips list reads for a closed trip, the texts the rides list shows for it: the
    // date beside the status, and the reviews behind the row's icon (the negative one first).
    val statusDescription: String? get() = date

    val alertText: String? get() = negativeReview

    val noteText: String? get() = positiveReview

    // The route points under the name the route screens and copy(...) use.
    val routeEx: ArrayList<RouteAddressDto?> get() = routePoints

    fun getStatusShortWithTimer(): String? {
        /**
         * Логика для таймера с указанием времени прибытия
         */
        if (isDriverSet()) {
            val timerMillis = serverTime?.timeLeft ?: 0
            // In driver-set states statusShort must not be null; the !! throws a
            // NullPointerException otherwise. Outside those states statusShort is returned as it
            // is.
            val minutesFormatted = AlertLevels.formatDriverArrivalStatus(
                    statusShort!!,
                    if (timerMillis != 0L) waitingDeadline * 1000 - timerMillis else 0,
                    serverTime?.minutesLimitForDriverSet ?: 0
            )

            return minutesFormatted
        }
        return statusShort
    }

    /**
     * True both for a missing account and for account 0.
     */
    override fun isZeroPayment(): Boolean =
        accountOrZero == 0

    /**
     * The same unfiltered list object as servicesEx.
     */
    override val optionsAll: List<Option>? get() {
        return servicesEx
    }

    override val anotherPhone: String? get() = phone2

    /**
     * Null when the route is empty or its first point is null, as in Order.
     */
    override val startAddress: String?
        get() = routePoints.firstOrNull()?.addressType

    /**
     * The context is not used. Because null is passed as the payment method, the request never
     * contains paymentInfo.
     */
    override fun buildRequest(context: Context): RequestParams {
        return toRequestParams(null)
    }

    override val tariffIds: List<Int>? get() = tariffs

    override val startTimestamp: Long get() = dateCreateTimestamp

    override val endTimestamp: Long get() = id

    /**
     * title and statusCode are one value, so setTitle below changes the code that every state
     * check reads.
     */
    override val title: String? get() {
        return statusCode
    }

    override fun setTitle(title: String?) {
        statusCode = title
    }

    override val updateTimestamp: Long get() = waitingDeadline

    override val isCancelable: Boolean get() = closed

    /**
     * Returns 0 outside driver-set states. Inside them it passes the same remaining-wait value
     * that getStatusText uses, together with minutesLimitForDriverSet, to
     * AlertLevels.getMinutesAboveThreshold.
     */
    fun getWaitingMinutes(): Int {
        if (isDriverSet()) {
            val timerMillis = serverTime?.timeLeft ?: 0
            return AlertLevels.getMinutesAboveThreshold(
                    if (timerMillis != 0L) waitingDeadline * 1000 - timerMillis else 0,
                    serverTime?.minutesLimitForDriverSet ?: 0
            )
        }
        return 0
    }

    /**
     * Negative once timeLeft is past the deadline: waitingDeadline 500 and timeLeft 620_000 give
     * 500_000 - 620_000 = -120_000. With no serverTime or a zero timeLeft it is 0.
     */
    val remainingWaitMillis: Long
        get() {
            val timerMillis = serverTime?.timeLeft ?: 0
            return if (timerMillis != 0L) waitingDeadline * 1000 - timerMillis else 0
        }

    /**
     * Reads dateEx, the same field toRequestParams sends as "date".
     */
    override fun hasDate(): Boolean {
        return !dateEx.isNullOrBlank()
    }

    /**
     * With a bitmap, formats statusIAmOut with the plate image even when statusIAmOut or plate is
     * null. Without one, a null or blank statusIAmOut gives "?", and any other text has "#plate#"
     * replaced with carNumber and is then parsed as HTML.
     */
    fun getStatusIAmOutText(context: Context, bitmap: Bitmap?): CharSequence {
        return if (bitmap != null) {
            DisplayUtils.formatWithPlate(context, statusIAmOut, bitmap, plate)
        } else statusIAmOut
                ?.takeIf { it.isNotBlank() }
                ?.replace("#plate#", carNumber ?: "")
                ?.let { StringExtension.fromHtml(it) }
                ?: "?"
    }

    /**
     * Three exact codes; any other code, including null, gives false.
     */
    fun isWaitingClient(): Boolean {
        return statusCode == "WAIT_CLIENT" || statusCode == "WAIT_CLIENT_A" || statusCode == "WAIT_CLIENT_RE"
    }

    /**
     * The three client-waiting codes plus "MIS_DO_WAITING". hasChangesComparedTo treats all of
     * them as a change.
     */
    fun isWaitingState(): Boolean {
        return isWaitingClient() || "MIS_DO_WAITING" == statusCode
    }

    /**
     * Shares "PICKUP_PACKAGE" and "DELIVERY_ATTEMP" with isCourierActive, so for those two codes
     * both checks are true.
     */
    fun isInProgress(): Boolean {
        return statusCode == "DOING" || statusCode == "DELIVERY" || statusCode == "DELIVERY_ATTEMP" || statusCode == "PICKUP_PACKAGE"
    }

    fun isCourierActive(): Boolean {
        return statusCode == "COURIER_ORIGIN" || statusCode == "COURIER_DEST" ||  statusCode == "PICKUP_PACKAGE" || statusCode == "DELIVERY_ATTEMP"
    }

    fun isEntered(): Boolean {
        return statusCode == "ENTERED"
    }

    /**
     * Delegates to isEntered, so the two always agree.
     */
    fun isOrderEntered(): Boolean {
        return isEntered()
    }

    override val isCompleted: Boolean get() {
        return statusCode == "DRIVER_WAIT" || statusCode == "DRIVER_WAIT_ARE" || statusCode == "COURIER_ORIGIN" || statusCode == "COURIER_DEST"
    }

    /**
     * Needs both the closed flag and the code; an open order with "CLOSED_CANCEL" gives false.
     */
    fun isClosedCancel(): Boolean {
        return closed && statusCode == "CLOSED_CANCEL"
    }

    /**
     * These four codes switch on the timer-based text in getStatusText and getStatusShortWithTimer
     * and the minute count in getWaitingMinutes.
     */
    fun isDriverSet(): Boolean {
        return statusCode == "DRIVER_SET" || statusCode == "DRIVER_SET_PRE" || statusCode == "COURIER_SET" || statusCode == "COURIER_SET_PRE"
    }

    override fun updateComment(orderComment: String?) {
        comment = orderComment
    }

    /**
     * Passes trackUrl to TextUtils2.appendQueryParam with the key "theme" and the value "dark" or
     * "light".
     */
    fun getTrackUrlWithTheme(isDarkTheme: Boolean): String? {
        return TextUtils2.appendQueryParam(trackUrl, "theme", if (isDarkTheme) "dark" else "light")
    }

    /**
     * True once timeLeft passes extendWaitTimeEx seconds: with extendWaitTimeEx 300, timeLeft
     * 300_001 gives true and 300_000 gives false. Without serverTime, timeLeft counts as 0, so the
     * result is false.
     */
    fun isExtendWaitTimeExpired(): Boolean {
        if (extendWaitTimeEx > 0) {
            val timerMillis = serverTime?.timeLeft ?: 0
            if (extendWaitTimeEx * 1000 < timerMillis) {
                return true
            }
        }
        return false
    }

    /**
     * Follows the same rule as isExtendWaitTimeExpired: with a delay of 60, it is true once
     * timeLeft exceeds 60_000.
     */
    fun isSpeedSearchOfferExpired(): Boolean {
        return speedSearchOfferActivationDelay?.let { delay ->
            delay > 0 && delay * 1000 < (serverTime?.timeLeft ?: 0)
        } ?: false
    }

    /**
     * Active while timeLeft lies strictly between 0 and allowCallToDriverUntilDate * 1000. With
     * the date set to 1000, timeLeft 999_999 gives true and 1_000_000 gives false. A missing
     * featuresTimestamps, a missing date, a date of 0 or less, or no serverTime all give false.
     */
    fun isFeatureOneActive(): Boolean {
        featuresTimestamps?.let { timestamps ->
            val timerMillis = serverTime?.timeLeft ?: 0
            val featureOneTimestamp = timestamps.allowCallToDriverUntilDate
            return featureOneTimestamp != null && featureOneTimestamp > 0 && timerMillis > 0 && timerMillis < featureOneTimestamp * 1000
        }

        return false
    }

    /**
     * Same rule as isFeatureOneActive, applied to allowChatWithDriverUntilDate.
     */
    fun isFeatureTwoActive(): Boolean {
        featuresTimestamps?.let { timestamps ->
            val timerMillis = serverTime?.timeLeft ?: 0
            val featureTwoTimestamp = timestamps.allowChatWithDriverUntilDate
            return featureTwoTimestamp != null && featureTwoTimestamp > 0 && timerMillis > 0 && timerMillis < featureTwoTimestamp * 1000
        }

        return false
    }

    /**
     * Same rule as isFeatureOneActive, applied to allowSosUntilDate.
     */
    fun isFeatureThreeActive(): Boolean {
        featuresTimestamps?.let { timestamps ->
            val timerMillis = serverTime?.timeLeft ?: 0
            val featureThreeTimestamp = timestamps.allowSosUntilDate
            return featureThreeTimestamp != null && featureThreeTimestamp > 0 && timerMillis > 0 && timerMillis < featureThreeTimestamp * 1000
        }

        return false
    }

    /**
     * Also true for an index outside the list and for a null point, because getOrNull and the safe
     * call both end in null.
     */
    fun isRoutePointEmpty(index: Int): Boolean {
        return routePoints.getOrNull(index)?.comment.isNullOrBlank()
    }

    /**
     * Null entries count toward the size, so [A, null] with the flag set gives true.
     */
    fun hasReturnRoute(): Boolean {
        return isReturnRouteAvailable && routePoints.size > 1
    }

    /**
     * A missing flag (null) counts as false.
     */
    fun isRepeatOrderAvailableFlag(): Boolean {
        return isRepeatOrderAvailable == true
    }

    /**
     * The exact class is required, so a subclass instance never equals an OrderStatus. serverTime
     * is not compared. tariffs, payment, routePoints and servicesEx are compared through
     * AppUtils.listsEqual.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Requires the exact class, so a subclass instance never equals an OrderStatus, even with
        // all fields equal.
        if (other == null || OrderStatus::class.java != other.javaClass) {
            return false
        }
        val that = other as? OrderStatus ?: return false
        if (id != that.id) return false
        if (uid != that.uid) return false
        if (cityId != that.cityId) return false
        if (orderUpdateTimestamp != that.orderUpdateTimestamp) return false
        if (dateCreateTimestamp != that.dateCreateTimestamp) return false
        if (allowReview != that.allowReview) return false
        if (allowCancel != that.allowCancel) return false
        if (closed != that.closed) return false
        if (driverAccept != that.driverAccept) return false
        if (!AppUtils.listsEqual(tariffs, that.tariffs)) return false
        // Prices are compared with compareTo rather than with !=.
        if (that.price.compareTo(price) != 0) return false
        if (extendWaitTimeEx != that.extendWaitTimeEx) return false
        if (isArchived != that.isArchived) return false
        if (addEndPointPrompt != that.addEndPointPrompt) return false
        if (carrierId != that.carrierId) return false
        if (waitingDeadline != that.waitingDeadline) return false
        if (allowedOrderChanges != that.allowedOrderChanges) return false
        if (arrive != that.arrive) return false
        if (date != that.date) return false
        if (dateStart != that.dateStart) return false
        if (status != that.status) return false
        if (statusShort != that.statusShort) return false
        if (statusWithoutTariff != that.statusWithoutTariff) return false
        if (tariffText != that.tariffText) return false
        if (currencyCode != that.currencyCode) return false
        if (!AppUtils.listsEqual(payment, that.payment)) return false
        if (route != that.route) return false
        if (!AppUtils.listsEqual(routePoints, that.routePoints)) return false
        if (carInfoShort != that.carInfoShort) return false
        if (carInfoShortWithoutNumber != that.carInfoShortWithoutNumber) return false
        if (tariff != that.tariff) return false
        if (tariffCategoryCode != that.tariffCategoryCode) return false
        if (priceString != that.priceString) return false
        if (priceStringEx != that.priceStringEx) return false
        if (comment != that.comment) return false
        if (remString != that.remString) return false
        if (negativeReview != that.negativeReview) return false
        if (positiveReview != that.positiveReview) return false
        if (dateEx != that.dateEx) return false
        if (account != that.account) return false
        if (paymentType != that.paymentType) return false
        if (services != that.services) return false
        if (!AppUtils.listsEqual(servicesEx, that.servicesEx)) return false
        if (servicesText != that.servicesText) return false
        if (waitStatus != that.waitStatus) return false
        if (trackUrl != that.trackUrl) return false
        if (newMessages != that.newMessages) return false
        if (statusCode != that.statusCode) return false
        if (driverPhone != that.driverPhone) return false
        if (driver != that.driver) return false
        if (car != that.car) return false
        if (carColor != that.carColor) return false
        if (carNumber != that.carNumber) return false
        if (servicesDialogs != that.servicesDialogs) return false
        if (phone2 != that.phone2) return false
        if (pointEditingAlert != that.pointEditingAlert) return false
        if (pay2Driver != that.pay2Driver) return false
        if (statusIAmOut != that.statusIAmOut) return false
        if (plate != that.plate) return false
        if (driverPhoto != that.driverPhoto) return false
        if (featuresTimestamps != that.featuresTimestamps) return false
        if (auctionButton != that.auctionButton) return false
        if (auctionInProgress != that.auctionInProgress) return false
        // A blank purchase price text counts as equal to a missing one
        if (!purchasePriceText.isNullOrBlank()) {
            if (purchasePriceText != that.purchasePriceText) return false
        } else if (!that.purchasePriceText.isNullOrBlank()) {
            return false
        }
        if (deliveryInfo != that.deliveryInfo) return false
        if (additionalInfoIAmOut != that.additionalInfoIAmOut) return false
        if (priceWasIncreased != that.priceWasIncreased) return false
        if (driverEvp != that.driverEvp) return false
        if (isReturnRouteAvailable != that.isReturnRouteAvailable) return false
        if (isRepeatOrderAvailable != that.isRepeatOrderAvailable) return false
        if (confirmationCode != that.confirmationCode) return false
        if (orderCancelAftereffect != that.orderCancelAftereffect) return false
        if (speedSearchOfferActivationDelay != that.speedSearchOfferActivationDelay) return false
        if (localOverrideStatusResourceId != that.localOverrideStatusResourceId) return false
        if (rentAgreeUrl != that.rentAgreeUrl) return false
        if (time != that.time) return false
        if (orderDistance != that.orderDistance) return false
        if (chainOrder != that.chainOrder) return false
        if (receipt != that.receipt) return false
        if (allowEditOrder != that.allowEditOrder) return false
        return holdingInformation == that.holdingInformation
    }

    /**
     * Folds each field into the result with the usual 31 multiplier, with null counted as 0 and
     * booleans as 1 or 0. Like equals, it leaves out serverTime, owner, actionTime and
     * tariffParameter, so those can change without changing the hash.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (uid?.hashCode() ?: 0)
        result = 31 * result + cityId
        result = 31 * result + (orderUpdateTimestamp ?: 0L).hashCode()
        result = 31 * result + dateCreateTimestamp.hashCode()
        result = 31 * result + (if (allowReview) 1 else 0)
        result = 31 * result + (if (allowCancel) 1 else 0)
        result = 31 * result + (allowedOrderChanges?.hashCode() ?: 0)
        result = 31 * result + (arrive?.hashCode() ?: 0)
        result = 31 * result + (if (closed) 1 else 0)
        result = 31 * result + (date?.hashCode() ?: 0)
        result = 31 * result + (dateStart?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (statusShort?.hashCode() ?: 0)
        result = 31 * result + (statusWithoutTariff?.hashCode() ?: 0)
        result = 31 * result + (tariffText?.hashCode() ?: 0)
        result = 31 * result + (payment?.hashCode() ?: 0)
        result = 31 * result + (route?.hashCode() ?: 0)
        result = 31 * result + routePoints.hashCode()
        result = 31 * result + driverAccept
        result = 31 * result + (carInfoShort?.hashCode() ?: 0)
        result = 31 * result + (carInfoShortWithoutNumber?.hashCode() ?: 0)
        result = 31 * result + (tariff?.hashCode() ?: 0)
        result = 31 * result + (tariffCategoryCode?.hashCode() ?: 0)
        result = 31 * result + (tariffs?.hashCode() ?: 0)
        result = 31 * result + price.hashCode()
        result = 31 * result + (priceString?.hashCode() ?: 0)
        result = 31 * result + (currencyCode?.hashCode() ?: 0)
        result = 31 * result + (priceStringEx?.hashCode() ?: 0)
        result = 31 * result + (comment?.hashCode() ?: 0)
        result = 31 * result + (remString?.hashCode() ?: 0)
        result = 31 * result + (negativeReview?.hashCode() ?: 0)
        result = 31 * result + (positiveReview?.hashCode() ?: 0)
        result = 31 * result + (dateEx?.hashCode() ?: 0)
        result = 31 * result + (account?.hashCode() ?: 0)
        result = 31 * result + (paymentType?.hashCode() ?: 0)
        result = 31 * result + (services?.hashCode() ?: 0)
        result = 31 * result + (servicesEx?.hashCode() ?: 0)
        result = 31 * result + (servicesText?.hashCode() ?: 0)
        result = 31 * result + (waitStatus?.hashCode() ?: 0)
        result = 31 * result + (trackUrl?.hashCode() ?: 0)
        result = 31 * result + (newMessages?.hashCode() ?: 0)
        result = 31 * result + (statusCode?.hashCode() ?: 0)
        result = 31 * result + extendWaitTimeEx.hashCode()
        result = 31 * result + isArchived
        result = 31 * result + (if (addEndPointPrompt) 1 else 0)
        result = 31 * result + carrierId
        result = 31 * result + (driverPhone?.hashCode() ?: 0)
        result = 31 * result + (driver?.hashCode() ?: 0)
        result = 31 * result + (car?.hashCode() ?: 0)
        result = 31 * result + (carColor?.hashCode() ?: 0)
        result = 31 * result + (carNumber?.hashCode() ?: 0)
        result = 31 * result + (servicesDialogs?.hashCode() ?: 0)
        result = 31 * result + (phone2?.hashCode() ?: 0)
        result = 31 * result + (pointEditingAlert?.hashCode() ?: 0)
        result = 31 * result + (pay2Driver?.hashCode() ?: 0)
        result = 31 * result + waitingDeadline.hashCode()
        result = 31 * result + (statusIAmOut?.hashCode() ?: 0)
        result = 31 * result + (plate?.hashCode() ?: 0)
        result = 31 * result + (driverPhoto?.hashCode() ?: 0)
        result = 31 * result + (featuresTimestamps?.hashCode() ?: 0)
        result = 31 * result + (auctionButton?.hashCode() ?: 0)
        result = 31 * result + (if (auctionInProgress) 1 else 0)
        result = 31 * result + (purchasePriceText?.hashCode() ?: 0)
        result = 31 * result + (deliveryInfo?.hashCode() ?: 0)
        result = 31 * result + (additionalInfoIAmOut?.hashCode() ?: 0)
        result = 31 * result + (priceWasIncreased?.hashCode() ?: 0)
        result = 31 * result + (driverEvp?.hashCode() ?: 0)
        result = 31 * result + isReturnRouteAvailable.hashCode()
        result = 31 * result + (isRepeatOrderAvailable?.hashCode() ?: 0)
        result = 31 * result + (confirmationCode?.hashCode() ?: 0)
        result = 31 * result + (holdingInformation?.hashCode() ?: 0)
        result = 31 * result + (orderCancelAftereffect?.hashCode() ?: 0)
        result = 31 * result + (speedSearchOfferActivationDelay?.hashCode() ?: 0)
        result = 31 * result + (localOverrideStatusResourceId?.hashCode() ?: 0)
        result = 31 * result + (rentAgreeUrl?.hashCode() ?: 0)
        result = 31 * result + (time?.hashCode() ?: 0)
        result = 31 * result + (orderDistance?.hashCode() ?: 0)
        result = 31 * result + (chainOrder?.hashCode() ?: 0)
        result = 31 * result + (receipt?.hashCode() ?: 0)
        result = 31 * result + (allowEditOrder?.hashCode() ?: 0)
        return result
    }

    /**
     * Builds a new instance through OrderStatus() instead of super.clone(), so the result is
     * always exactly an OrderStatus. payment, routePoints, servicesEx, servicesDialogs, pay2Driver
     * and deliveryInfo are duplicated element by element. tariffs, plate, driverPhoto,
     * featuresTimestamps, auctionButton, confirmationCode, receipt and serverTime are shared with
     * the source.
     */
    override public fun clone(): OrderStatus {
        val orderEx = OrderStatus()
        orderEx.id = id
        orderEx.uid = uid
        orderEx.cityId = this.cityId
        orderEx.orderUpdateTimestamp = orderUpdateTimestamp
        orderEx.dateCreateTimestamp = dateCreateTimestamp
        orderEx.allowReview = allowReview
        orderEx.allowCancel = allowCancel
        orderEx.allowedOrderChanges = allowedOrderChanges
        orderEx.arrive = arrive
        orderEx.closed = closed
        orderEx.date = date
        orderEx.dateStart = dateStart
        orderEx.status = status
        orderEx.statusShort = statusShort
        orderEx.statusWithoutTariff = statusWithoutTariff
        orderEx.tariffText = tariffText
        // A null payment list stays null on the clone instead of becoming an empty list.
        if (payment != null) {
            val clonedPayments = java.util.ArrayList<OrderPayment>()
            for (orderPayment in payment!!) clonedPayments.add(orderPayment.clone())
            orderEx.payment = clonedPayments
        }
        orderEx.route = route
        // A new list with each point copied; null entries stay null, so the indexes match the
        // source.
        orderEx.routePoints = ArrayList()
        for (routePoint in routePoints) orderEx.routePoints.add(routePoint?.copy())
        orderEx.driverAccept = driverAccept
        orderEx.carInfoShort = carInfoShort
        orderEx.carInfoShortWithoutNumber = carInfoShortWithoutNumber
        orderEx.tariff = tariff
        orderEx.tariffCategoryCode = tariffCategoryCode
        // The same list object, so changing it on either order changes both.
        orderEx.tariffs = tariffs
        orderEx.currencyCode = currencyCode
        orderEx.price = price
        orderEx.priceString = priceString
        orderEx.priceStringEx = priceStringEx
        orderEx.comment = comment
        orderEx.remString = remString
        orderEx.negativeReview = negativeReview
        orderEx.positiveReview = positiveReview
        orderEx.account = account
        orderEx.paymentType = paymentType
        orderEx.dateEx = dateEx
        orderEx.services = services
        if (servicesEx != null) {
            orderEx.servicesEx = servicesEx!!.map { it.clone() }.toMutableList()
        }
        orderEx.servicesText = servicesText
        orderEx.waitStatus = waitStatus
        orderEx.trackUrl = trackUrl
        orderEx.newMessages = newMessages
        orderEx.statusCode = statusCode
        orderEx.extendWaitTimeEx = extendWaitTimeEx
        orderEx.isArchived = isArchived
        orderEx.addEndPointPrompt = addEndPointPrompt
        orderEx.carrierId = carrierId
        orderEx.driverPhone = driverPhone
        orderEx.driver = driver
        orderEx.car = car
        orderEx.carColor = carColor
        orderEx.carNumber = carNumber
        // Each dialog is cloned into a new list; a null list stays null.
        if (servicesDialogs != null) {
            orderEx.servicesDialogs = java.util.ArrayList()
            for (servicesDialog in servicesDialogs!!) orderEx.servicesDialogs!!.add(servicesDialog.clone())
        }
        orderEx.phone2 = phone2
        orderEx.pointEditingAlert = pointEditingAlert
        pay2Driver?.let {
            orderEx.pay2Driver = it.clone()
        }
        orderEx.waitingDeadline = waitingDeadline
        orderEx.statusIAmOut = statusIAmOut
        orderEx.plate = plate
        orderEx.driverPhoto = driverPhoto
        orderEx.featuresTimestamps = featuresTimestamps
        orderEx.auctionButton = auctionButton
        orderEx.auctionInProgress = auctionInProgress
        orderEx.purchasePriceText = purchasePriceText

        deliveryInfo?.let {
            orderEx.deliveryInfo = it.clone()
        }

        orderEx.additionalInfoIAmOut = additionalInfoIAmOut
        orderEx.priceWasIncreased = priceWasIncreased
        orderEx.driverEvp = driverEvp
        orderEx.isReturnRouteAvailable = isReturnRouteAvailable
        orderEx.isRepeatOrderAvailable = isRepeatOrderAvailable
        orderEx.confirmationCode = confirmationCode
        orderEx.holdingInformation = holdingInformation
        orderEx.orderCancelAftereffect = orderCancelAftereffect
        orderEx.speedSearchOfferActivationDelay = speedSearchOfferActivationDelay
        orderEx.localOverrideStatusResourceId = localOverrideStatusResourceId
        orderEx.rentAgreeUrl = rentAgreeUrl
        orderEx.time = time
        orderEx.orderDistance = orderDistance
        orderEx.chainOrder = chainOrder
        orderEx.receipt = receipt
        orderEx.allowEditOrder = allowEditOrder
        // The same TripExternalOptions object, so a later overrideTimestamp write through either
        // order shows in both.
        orderEx.serverTime = serverTime
        return orderEx
    }

    /**
     * The labels use the constructor's parameter names rather than the field names, for example
     * rem for comment, enableReceipt for isArchived and otherPhone for phone2, and baseId for
     * cityId.
     */
    override fun toString(): String {
        return "Status(id=$id, uid=$uid, baseId=$cityId, orderUpdateDateTimeStamp=$orderUpdateTimestamp, dateCreateTimeStamp=$dateCreateTimestamp, allowReview=$allowReview, allowCancel=$allowCancel, allowedChangesResponse=$allowedOrderChanges, arrive=$arrive, isClosed=$closed, date=$date, dateStart=$dateStart, status=$status, statusWithoutTariff=$statusWithoutTariff, statusShort=$statusShort, tariffText=$tariffText, payment=$payment, route=$route, routeEx=$routePoints, driverAccept=$driverAccept, carInfoShort=$carInfoShort, carInfoShortWithoutNumber=$carInfoShortWithoutNumber, tariff=$tariff, tariffCategoryCode=$tariffCategoryCode, tariffs=$tariffs, currencyCode=$currencyCode, price=$price, priceString=$priceString, priceStringEx=$priceStringEx, rem=$comment, remString=$remString, negativeReview=$negativeReview, positiveReview=$positiveReview, dateExString=$dateEx, account=$account, paymentType=$paymentType, servicesString=$services, services=$servicesEx, servicesText=$servicesText, waitStatus=$waitStatus, trackUrl=$trackUrl, newMessages=$newMessages, statusCode=$statusCode, extendWaitTime=$extendWaitTimeEx, enableReceipt=$isArchived, addEndPointPrompt=$addEndPointPrompt, carrierId=$carrierId, driverPhone=$driverPhone, driver=$driver, car=$car, carColor=$carColor, carNumber=$carNumber, servicesDialogs=$servicesDialogs, otherPhone=$phone2, pointEditingAlert=$pointEditingAlert, pay2Driver=$pay2Driver, deadlineTimeStamp=$waitingDeadline, statusIAmOut=$statusIAmOut, plate=$plate, driverPhoto=$driverPhoto, featuresTimestamps=$featuresTimestamps, auctionButton=$auctionButton, auctionInProgress=$auctionInProgress, purchasePriceText=$purchasePriceText, deliveryInfo=$deliveryInfo, additionalInfoIAmOut=$additionalInfoIAmOut, priceWasIncreased=$priceWasIncreased, driverEvp=$driverEvp, isReturnRouteAvailable=$isReturnRouteAvailable, isRepeatOrderAvailable=$isRepeatOrderAvailable, confirmationCode=$confirmationCode, holdingInformation=$holdingInformation, orderCancelAftereffect=$orderCancelAftereffect, speedSearchOfferActivationDelay=$speedSearchOfferActivationDelay, rentAgreeUrl=$rentAgreeUrl, timeToArrival=$time, orderDistance=$orderDistance, fiscalReceipt=$receipt, chainOrder=$chainOrder, allowEditOrder=$allowEditOrder, localOverrideStatusResourceId=$localOverrideStatusResourceId)"
    }
}
