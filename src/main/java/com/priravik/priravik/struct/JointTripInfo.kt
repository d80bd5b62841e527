/*
 * Holds one joint trip that Gson fills from the JSON keys named in the annotations, and derives
 * status flags and a display text from the raw status code. The object can be passed between
 * Android components as a Parcel. writeToParcel and createFromParcel must stay in lockstep: each
 * nullable field is written as a 0/1 presence int followed by its value, in constructor order, and
 * the reader consumes them in that same order. driverTimer is not parceled, so it must be set
 * again after unparceling before statusText can show a countdown.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * priceDetails accepts either the PriceDetails or the PriceBySeat key. The inherited
 * SuccessMessageResponse state is not written to the parcel.
 */
data class JointTripInfo(
    @SerializedName("Id")
    val id: Long? = null,
    @SerializedName("StatusCode")
    private val statusCode: String? = null,
    @SerializedName("WaitingDeadline")
    private val waitingDeadline: Long? = null,
    @SerializedName("Route")
    val route: Route? = null,
    @SerializedName(value = "PriceDetails", alternate = ["PriceBySeat"])
    val priceDetails: PriceDetail? = null,
    @SerializedName("Driver")
    val driver: JointTripDriver? = null,
    @SerializedName("FreeSeats")
    val freeSeats: Int? = null,
    @SerializedName("ClientInfoDetails")
    val clientInfo: JointTripClientInfo? = null,
    @SerializedName("Details")
    val details: JointTripInfoDetails? = null,
    @SerializedName("AllowChatToDriver")
    val allowChatToDriver: Boolean? = null,
    @SerializedName("AllowCallToDriver")
    val allowCallToDriver: Boolean? = null,
    @SerializedName("ProfileRequiredFields")
    var profileRequiredFields: ArrayList<RequiredProfileField>? = null,
    @SerializedName("CanEnter")
    var canEnter: Boolean? = null
): SuccessMessageResponse(), Parcelable {

    /**
     * The JVM transient flag makes Gson skip this field. writeToParcel also omits it, so it is
     * null after a round trip and after parsing.
     */
    @Transient
    var driverTimer: TripExternalOptions? = null

    val isCanEnter: Boolean
        get() = canEnter ?: false

    /**
     * Both parts must hold: the code is DRIVER_SET or DRIVER_SET_PRE, and the client status equals
     * the ACCEPTED value. A null clientInfo gives false.
     */
    val isDriverSetAccepted: Boolean
        get() = (statusCode == "DRIVER_SET" || statusCode == "DRIVER_SET_PRE") && clientInfo?.status == ResponseStatus.ACCEPTED.value

    val isClosedStatus: Boolean
        get() = statusCode == "CLOSED_OK" || statusCode == "CLOSED_CANCEL"

    val isDoing: Boolean
        get() = statusCode == "DOING"

    val isClientInfoAccepted: Boolean
        get() = clientInfo?.status == ResponseStatus.ACCEPTED.value

    val statusText: String?
        get() {
            // Only DRIVER_SET gets a formatted countdown. Every other code, including
            // DRIVER_SET_PRE, returns the raw details status unchanged.
            if (statusCode == "DRIVER_SET") {
                val timeLeft = driverTimer?.timeLeft ?: 0L
                val time = waitingDeadline ?: 0L
                // A null details status returns null here without falling through.
                return details?.status?.let {
                    // remaining time until the waiting deadline (seconds converted to millis)
                    val driverSetTimer = if (timeLeft != 0L) time * 1000 - timeLeft else 0L
                    AlertLevels.formatDriverArrivalStatus(
                        it,
                        driverSetTimer,
                        driverTimer?.minutesLimitForDriverSet ?: 0
                    )
                }
            }

            return details?.status
        }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Booleans go out as a presence int and then 1 or 0. Nested objects write themselves right
     * after their presence int.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (id == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(id)
        }
        dest.writeString(statusCode)
        if (waitingDeadline == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(waitingDeadline)
        }
        if (route == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            route.writeToParcel(dest, flags)
        }
        if (priceDetails == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            priceDetails.writeToParcel(dest, flags)
        }
        if (driver == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            driver.writeToParcel(dest, flags)
        }
        if (freeSeats == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(freeSeats)
        }
        if (clientInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            clientInfo.writeToParcel(dest, flags)
        }
        if (details == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            details.writeToParcel(dest, flags)
        }
        if (allowChatToDriver == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (allowChatToDriver) 1 else 0)
        }
        if (allowCallToDriver == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (allowCallToDriver) 1 else 0)
        }
        if (profileRequiredFields == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The count is written before the elements so the reader can pre-size its list and
            // read exactly that many.
            dest.writeInt(profileRequiredFields!!.size)
            profileRequiredFields!!.forEach { it.writeToParcel(dest, flags) }
        }
        if (canEnter == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // canEnter is a var, so it is not smart-cast after the null check; comparing with true
            // keeps the expression Boolean.
            dest.writeInt(if (canEnter == true) 1 else 0)
        }
    }

    /**
     * Android looks up a static field named CREATOR; naming the companion object CREATOR provides
     * it.
     */
    companion object CREATOR : Parcelable.Creator<JointTripInfo> {
        override fun createFromParcel(parcel: Parcel): JointTripInfo {
            // Arguments are evaluated left to right, so each presence int is read immediately
            // before its value. The positional order must match both the constructor and
            // writeToParcel.
            return JointTripInfo(
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else Route.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else PriceDetail.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else JointTripDriver.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else JointTripClientInfo.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else JointTripInfoDetails.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    ArrayList<RequiredProfileField>(size).apply {
                        for (i in 0 until size) {
                            this.add(RequiredProfileField.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        /**
         * Returns an all-null array of the requested size for Parcelable array handling.
         */
        override fun newArray(size: Int): Array<JointTripInfo?> {
            return arrayOfNulls(size)
        }
    }
}
