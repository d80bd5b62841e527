/*
 * Represents a joint trip in the short form sent by the server, parsed by Gson and exposed through
 * the TripBase properties. Three transient fields, status, timer and owner, are set after parsing
 * and are left out of JSON, equality and the parcel. buildSubtitle turns the status code, details,
 * timer and driver plate into display text. clone deep-copies nested objects, and writeToParcel
 * and CREATOR must keep one field order, with a presence int before every nullable non-string
 * value.
 */
package com.priravik.priravik.struct

import android.content.Context
import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableString
import app.dto6.Plate
import com.google.gson.annotations.SerializedName
import com.priravik.priravik.utils.DisplayUtils
import com.priravik.tools.StringExtension

class ShortJointTrip(
    @SerializedName("Id")
    val id: Long? = null,
    @SerializedName("Date")
    val date: String? = null,
    @SerializedName("StatusCode")
    var statusCode: String? = null,
    @SerializedName("StatusShort")
    val statusShort: String? = null,
    @SerializedName("WaitingDeadline")
    val waitingDeadline: Long? = null,
    @SerializedName("Points")
    val points: List<JointTripPoint>? = null,
    @SerializedName("Details")
    val details: JointTripInfoDetails? = null,
    @SerializedName("ClientInfoShort")
    val clientInfo: JointTripClientInfo? = null,
    @SerializedName("DateCreateTimeStamp")
    val dateCreateTimeStamp: Long? = null,
    @SerializedName("PriceDetails")
    val priceDetails: PriceDetail? = null,
    @SerializedName("Driver")
    val driver: JointTripDriver? = null
) : TripBase(TripType.SHORT_JOINT_TRIP), Parcelable, Cloneable {

    @Transient var status: JointTripInfo? = null
    @Transient var timer: TripExternalOptions? = null
    @Transient var owner: TripOwner? = null

    /**
     * Falls back to 0 when the server sent no creation timestamp.
     */
    override val startTimestamp: Long
        get() {
            return dateCreateTimeStamp ?: 0
        }

    /**
     * Computed once at construction from id, with -1 when id is null; since id is a val, this
     * value never drifts from it.
     */
    override val endTimestamp = id ?: -1

    /**
     * title reads and setTitle writes statusCode, the only mutable constructor field. Setting a
     * title therefore changes the code used by isCancelable, isCompleted and buildSubtitle.
     */
    override val title: String?
        get() {
            return statusCode
        }

    override fun setTitle(title: String?) {
        statusCode = title
    }

    override val updateTimestamp: Long
        get() {
            return waitingDeadline ?: 0
        }

    /**
     * Both flags compare statusCode against fixed codes, and any other code or a null code makes
     * them false.
     */
    override val isCancelable
        get() = statusCode == "CLOSED_OK" || statusCode == "CLOSED_CANCEL"

    override val isCompleted
        get() = statusCode == "DRIVER_WAIT" || statusCode == "DRIVER_WAIT_ARE" || statusCode == "COURIER_ORIGIN" || statusCode == "COURIER_DEST"

    /**
     * Only DRIVER_SET builds its text from the timer; every other code uses details.status as is.
     * The result wraps the driver plate through DisplayUtils when one exists, and otherwise parses
     * the status as HTML. A null status becomes an empty string in both paths.
     */
    fun buildSubtitle(context: Context?, dropDown: Bitmap?): SpannableString {
        val status: String?
        if ("DRIVER_SET" == statusCode) {
            val timeLeft = this.timer?.timeLeft ?: 0
            val deadline = this.waitingDeadline ?: 0

            status = this.details?.let {
                val driverArrivalStatus = it.status

                driverArrivalStatus?.let {
                    // A timeLeft of 0, including the case of no timer, gives 0. Otherwise the
                    // deadline is multiplied by 1000 and timeLeft is subtracted, e.g. a deadline
                    // of 600 and a timeLeft of 30000 give 600000 - 30000 = 570000.
                    val remainingMinutes: Long = if (0L != timeLeft) (deadline * 1000) - timeLeft else 0

                    AlertLevels.formatDriverArrivalStatus(
                        driverArrivalStatus,
                        l = remainingMinutes,
                        i = this.timer?.minutesLimitForDriverSet ?: 0
                    )
                }
            }
        } else {
            status = details?.status
        }

        // A plate is used only when driver, its auto and plateNumber are all non-null.
        val plate = this.driver?.auto?.plateNumber
        if (plate != null) {
            return SpannableString.valueOf(
                DisplayUtils.formatWithPlate(context, status ?: "", dropDown, plate)
            )
        }

        return SpannableString.valueOf(StringExtension.fromHtml(status ?: ""))
    }

    override fun describeContents() = 0

    /**
     * Compares the eleven constructor fields only; status, timer and owner are ignored, so two
     * trips with different timers are still equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShortJointTrip) return false

        if (id != other.id) return false
        if (date != other.date) return false
        if (statusCode != other.statusCode) return false
        if (statusShort != other.statusShort) return false
        if (waitingDeadline != other.waitingDeadline) return false
        if (points != other.points) return false
        if (details != other.details) return false
        if (clientInfo != other.clientInfo) return false
        if (dateCreateTimeStamp != other.dateCreateTimeStamp) return false
        if (priceDetails != other.priceDetails) return false
        if (driver != other.driver) return false

        return true
    }

    /**
     * Uses the same eleven fields as equals. date, points and details call Kotlin's nullable
     * hashCode extension, which returns 0 for null just like the elvis forms.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + date.hashCode()
        result = 31 * result + (statusCode?.hashCode() ?: 0)
        result = 31 * result + (statusShort?.hashCode() ?: 0)
        result = 31 * result + (waitingDeadline?.hashCode() ?: 0)
        result = 31 * result + points.hashCode()
        result = 31 * result + details.hashCode()
        result = 31 * result + (clientInfo?.hashCode() ?: 0)
        result = 31 * result + (dateCreateTimeStamp?.hashCode() ?: 0)
        result = 31 * result + (priceDetails?.hashCode() ?: 0)
        result = 31 * result + (driver?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ShortJointTrip(id=$id, date=$date, statusCode=$statusCode, statusShort=$statusShort, " +
                "waitingDeadline=$waitingDeadline, points=$points, details=$details, clientInfo=$clientInfo, " +
                "dateCreateTimeStamp=$dateCreateTimeStamp, priceDetails=$priceDetails, driver=$driver)"
    }

    /**
     * Each point, as well as details, clientInfo, priceDetails and driver, is cloned, so the copy
     * can be changed without touching this trip. timer and status are copied by reference, and
     * owner stays null in the copy.
     */
    public override fun clone(): ShortJointTrip {
        val mappedPoints = if(points != null) { points.map { it.clone() } } else { null }
        return ShortJointTrip(
            id,
            date,
            statusCode,
            statusShort,
            waitingDeadline,
            mappedPoints,
            details?.clone(),
            clientInfo?.clone(),
            dateCreateTimeStamp,
            priceDetails?.clone(),
            driver?.clone()
        ).also {
            it.timer = timer
            it.status = status
        }
    }

    /**
     * Every nullable field except the three strings is preceded by an int, 0 for null or 1 for
     * present. points also writes its size before the points, so two points write 1, 2, then both
     * points. Nested objects write themselves inline, so their formats must stay in step with
     * their CREATORs.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (this.id == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(this.id)
        }
        dest.writeString(this.date)
        dest.writeString(this.statusCode)
        dest.writeString(this.statusShort)
        if (this.waitingDeadline == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(this.waitingDeadline)
        }
        if (this.points == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(points.size)
            points.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        if (this.details == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            details.writeToParcel(dest, flags)
        }
        if (this.clientInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.clientInfo.writeToParcel(dest, flags)
        }
        if (this.dateCreateTimeStamp == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(this.dateCreateTimeStamp)
        }
        if (this.priceDetails == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.priceDetails.writeToParcel(dest, flags)
        }
        if (this.driver == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.driver.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShortJointTrip> = object : Parcelable.Creator<ShortJointTrip> {
            // Reads in exactly the order writeToParcel wrote, where a 0 marker means the value was
            // left out; any mismatch shifts every later read.
            override fun createFromParcel(source: Parcel): ShortJointTrip {
                var id: Long?
                if (source.readInt() == 0) {
                    id = null
                } else {
                    id = source.readLong()
                }
                val date = source.readString()
                val statusCode = source.readString()
                val statusShort = source.readString()
                var waitingDeadline: Long?
                if (source.readInt() == 0) {
                    waitingDeadline = null
                } else {
                    waitingDeadline = source.readLong()
                }
                var points: MutableList<JointTripPoint>?
                if (source.readInt() == 0) {
                    points = null
                } else {
                    val size = source.readInt()
                    // Sized from the stored count, so the loop reads exactly that many points
                    // through JointTripPoint.CREATOR.
                    points = ArrayList(size)
                    for (i in 0 until size) {
                        points.add(JointTripPoint.CREATOR.createFromParcel(source))
                    }
                }
                var details: JointTripInfoDetails? = null
                if (source.readInt() != 0) {
                    details = JointTripInfoDetails.CREATOR.createFromParcel(source)
                }
                var clientInfo: JointTripClientInfo? = null
                if (source.readInt() != 0) {
                    clientInfo = JointTripClientInfo.CREATOR.createFromParcel(source)
                }
                var dateCreateTimeStamp: Long? = null
                if (source.readInt() != 0) {
                    dateCreateTimeStamp = source.readLong()
                }
                var priceDetails: PriceDetail? = null
                if (source.readInt() != 0) {
                    priceDetails = PriceDetail.CREATOR.createFromParcel(source)
                }
                var driver: JointTripDriver? = null
                if (source.readInt() != 0) {
                    driver = JointTripDriver.CREATOR.createFromParcel(source)
                }
                return ShortJointTrip(id, date, statusCode, statusShort, waitingDeadline, points, details, clientInfo, dateCreateTimeStamp, priceDetails, driver)
            }

            override fun newArray(size: Int): Array<ShortJointTrip?> {
                return arrayOfNulls(size)
            }
        }
    }
}
