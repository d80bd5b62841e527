/*
 * Holds one configurable option as Gson maps it from JSON, and lets it travel between Android
 * components through Parcel. getVisibility decides from visibleParams whether the option shows for
 * a given order, while hasMinMax, getMinMaxMessage, isRequiredEmpty and hasValidValue feed input
 * checks on the current value. writeToParcel and OptionCreator.createFromParcel must handle the
 * same fields in the same order, including the 0/1 presence flags before nullable lists and
 * objects. Any property added to the constructor has to be added to both of them, as well as to
 * clone, equals and hashCode.
 */
package com.priravik.priravik.struct

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.priravik.priravik.utils.OptionValidator
import app.platform.NumberUtils
import app.phone.AppUtils
import app.network.KeyValuePair
import app.res.StringIds

/**
 * Every property is mutable and has a default, so Gson or the no-argument call in clone can build
 * an instance and fill it in afterwards; the SerializedName values are the JSON keys, so renaming
 * a property does not change the wire format.
 */
class Option(
    @SerializedName("ID")
    var id: Int = 0,
    @SerializedName("Key")
    var key: String? = null,
    @SerializedName("Name")
    var name: String? = null,
    @SerializedName("Price")
    var price: Double = 0.0,
    @SerializedName("Type")
    var type: String? = "boolean",
    @SerializedName("List")
    var items: MutableList<KeyValuePair>? = null,
    @SerializedName("Rem")
    var remark: String? = null,
    @SerializedName("PriceTextSelected")
    var priceTextSelected: String? = null,
    @SerializedName("SelectedKey")
    var selectedKey: String? = null,
    @SerializedName("UseNoRepeat")
    var useNoRepeat: Int = 0,
    @SerializedName("SuggestBeforeCreate")
    var suggestBeforeCreate: Boolean = false,
    @SerializedName("Visible")
    var visible: Boolean = true,
    @SerializedName("Value")
    var value: String? = null,
    @SerializedName("Hint")
    var hint: String? = null,
    @SerializedName("Required")
    var required: String? = null,
    @SerializedName("Min")
    var min: String? = null,
    @SerializedName("Max")
    var max: String? = null,
    @SerializedName("MinMaxValidation")
    var minMaxValidation: String? = null,
    @SerializedName("ShowingPlace")
    var showingPlace: String? = "additional_screen",
    @SerializedName("VisibleParams")
    var visibleParams: OptionVisibleParams? = null,
    @SerializedName("ShowCurrency")
    var isShowCurrency: Boolean = false,
    @SerializedName("Remember")
    var remember: Boolean? = null,
    @SerializedName("RememberPrefKey")
    var rememberPrefKey: String? = null
) : Parcelable, Cloneable {

    // True when at least one bound is set; a blank string counts as unset, so min "" with max "10"
    // still returns true because of max.
    fun hasMinMax(): Boolean {
        return !min.isNullOrBlank() || !max.isNullOrBlank()
    }

    // Only a null value counts as missing here, and hidden options never count, so a required
    // option with visible false passes even with no value.
    fun isRequiredEmpty(): Boolean {
        return !required.isNullOrBlank() && value == null && visible
    }

    // Delegates to OptionValidator, passing the option's own current value.
    fun hasValidValue(): Boolean {
        return OptionValidator.validate(this, value)
    }

    // Each condition present in params is checked in turn, and the first mismatch returns
    // visibleType, or HIDDEN when that is null; the default applies only when every present
    // condition matches or when the order or params are missing. Example: firstAddressTypes
    // lacking the order's startAddress returns at once, without looking at preliminary or
    // cashPaymentType.
    fun getVisibility(order: OrderSummary?): OptionVisibility {
        // Copied into locals so the smart casts hold on these mutable properties.
        val rawParams = visibleParams
        val params = rawParams?.params
        // conditions are checked only when both the order and the params are known
        if (order != null && rawParams != null && params != null) {
            params.firstAddressTypes?.let {
                if (!it.contains(order.startAddress)) return rawParams.visibleType ?: OptionVisibility.HIDDEN
            }
            // A set preliminary flag must equal order.hasDate().
            params.preliminary?.let {
                if (it != order.hasDate()) return rawParams.visibleType ?: OptionVisibility.HIDDEN
            }
            // A set cashPaymentType flag must equal order.isZeroPayment().
            params.cashPaymentType?.let {
                if (it != order.isZeroPayment()) return rawParams.visibleType ?: OptionVisibility.HIDDEN
            }
        }
        // show default state
        return rawParams?.defaultVisibleType ?: OptionVisibility.VISIBLE
    }

    // Builds a new Option field by field instead of calling super.clone; items and visibleParams
    // are references, so the copy shares the same list and params object with the original, and a
    // change to that list through either one is seen by both.
    public override fun clone(): Option {
        return Option().also {
            it.id = id
            it.key = key
            it.name = name
            it.price = price
            it.type = type
            it.items = items
            it.value = value
            it.remark = remark
            it.priceTextSelected = priceTextSelected
            it.selectedKey = selectedKey
            it.useNoRepeat = useNoRepeat
            it.suggestBeforeCreate = suggestBeforeCreate
            it.visible = visible
            it.hint = hint
            it.required = required
            it.min = min
            it.max = max
            it.minMaxValidation = minMaxValidation
            it.showingPlace = showingPlace
            it.visibleParams = visibleParams
            it.isShowCurrency = isShowCurrency
            it.remember = remember
            it.rememberPrefKey = rememberPrefKey
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    // Compares all 23 properties; items goes through AppUtils.listsEqual while every other
    // property uses ==, and the javaClass check keeps a subclass instance from being equal.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Option

        if (id != other.id) return false
        if (key != other.key) return false
        if (name != other.name) return false
        if (price != other.price) return false
        if (type != other.type) return false
        if (!AppUtils.listsEqual(items, other.items)) return false
        if (remark != other.remark) return false
        if (priceTextSelected != other.priceTextSelected) return false
        if (selectedKey != other.selectedKey) return false
        if (useNoRepeat != other.useNoRepeat) return false
        if (suggestBeforeCreate != other.suggestBeforeCreate) return false
        if (visible != other.visible) return false
        if (value != other.value) return false
        if (hint != other.hint) return false
        if (required != other.required) return false
        if (min != other.min) return false
        if (max != other.max) return false
        if (minMaxValidation != other.minMaxValidation) return false
        if (showingPlace != other.showingPlace) return false
        if (visibleParams != other.visibleParams) return false
        if (isShowCurrency != other.isShowCurrency) return false
        if (remember != other.remember) return false
        if (rememberPrefKey != other.rememberPrefKey) return false

        return true
    }

    // Folds each property into the running result with the usual multiply-by-31 step, in
    // constructor order; a null property adds 0.
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + (key?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + price.hashCode()
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (items?.hashCode() ?: 0)
        result = 31 * result + (remark?.hashCode() ?: 0)
        result = 31 * result + (priceTextSelected?.hashCode() ?: 0)
        result = 31 * result + (selectedKey?.hashCode() ?: 0)
        result = 31 * result + useNoRepeat
        result = 31 * result + suggestBeforeCreate.hashCode()
        result = 31 * result + visible.hashCode()
        result = 31 * result + (value?.hashCode() ?: 0)
        result = 31 * result + (hint?.hashCode() ?: 0)
        result = 31 * result + (required?.hashCode() ?: 0)
        result = 31 * result + (min?.hashCode() ?: 0)
        result = 31 * result + (max?.hashCode() ?: 0)
        result = 31 * result + (minMaxValidation?.hashCode() ?: 0)
        result = 31 * result + (showingPlace?.hashCode() ?: 0)
        result = 31 * result + (visibleParams?.hashCode() ?: 0)
        result = 31 * result + isShowCurrency.hashCode()
        result = 31 * result + (remember?.hashCode() ?: 0)
        result = 31 * result + (rememberPrefKey?.hashCode() ?: 0)
        return result
    }

    // Fills the @price placeholder of priceTextSelected with the formatted price, so a template
    // "+@price" with price 50.0 becomes "+" followed by NumberUtils.formatDecimal(50.0); a null
    // template yields an empty string.
    val priceText: String get() {
        if (priceTextSelected == null) return ""
        return priceTextSelected!!.replace("@price", NumberUtils.formatDecimal(price))
    }

    // The field order here is the contract with createFromParcel; changing it on one side only
    // shifts every later read.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            it.writeInt(id)
            it.writeString(key)
            it.writeString(name)
            it.writeDouble(price)
            it.writeString(type)
            // A 0 flag stands for null, otherwise a 1 flag, the size and then each pair, so an
            // empty list (1, 0) stays distinct from null.
            if (items == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeInt(items!!.size)
                for (item in items!!) {
                    with(StringPairParceler) { item.writeStringPair(it, flags) }
                }
            }
            it.writeString(remark)
            it.writeString(priceTextSelected)
            it.writeString(selectedKey)
            it.writeInt(useNoRepeat)
            // Booleans are written as 1 or 0 ints.
            it.writeInt(if (suggestBeforeCreate) 1 else 0)
            it.writeInt(if (visible) 1 else 0)
            it.writeString(value)
            it.writeString(hint)
            it.writeString(required)
            it.writeString(min)
            it.writeString(max)
            it.writeString(minMaxValidation)
            it.writeString(showingPlace)
            // visibleParams is written inline through its own writeToParcel after a presence flag,
            // not through writeParcelable, so no class name is stored and the reader must call
            // OptionVisibleParams.CREATOR directly.
            if (visibleParams == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                visibleParams!!.writeToParcel(it, flags)
            }
            it.writeInt(if (isShowCurrency) 1 else 0)
            // The nullable Boolean needs two ints, a presence flag and then 1 or 0, so null, false
            // and true all survive the round trip.
            if (remember == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeInt(if (remember!!) 1 else 0)
            }
            it.writeString(rememberPrefKey)
        }
    }

    // A custom minMaxValidation text wins; otherwise the wording depends on which bounds are
    // non-blank, so min "1" with max "" gives the minFormat string filled with "1".
    fun getMinMaxMessage(context: Context): String {
        return when {
            !minMaxValidation.isNullOrBlank() -> {
                minMaxValidation!!
            }
            !min.isNullOrBlank() && !max.isNullOrBlank() -> {
                context.getString(StringIds.minMaxFormat, min, max)
            }
            !min.isNullOrBlank() -> {
                context.getString(StringIds.minFormat, min)
            }
            else -> {
                context.getString(StringIds.maxFormat, max)
            }
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Option> = OptionCreator()
    }

    class OptionCreator : Parcelable.Creator<Option> {
        /**
         * Reads the fields in exactly the order writeToParcel wrote them, then passes them
         * positionally, so the argument list must follow the constructor's declaration order.
         */
        override fun createFromParcel(source: Parcel): Option {
            return source.let {
                val id = it.readInt()
                val key = it.readString()
                val name = it.readString()
                val price = it.readDouble()
                val type = it.readString()
                val itemsVal = it.readInt()
                val items: MutableList<KeyValuePair>?
                if (itemsVal == 0) {
                    items = null
                }
                else {
                    val itemsSize = it.readInt()
                    items = ArrayList(itemsSize)
                    for (i in 0 until itemsSize) {
                        items.add(StringPairParceler.readStringPair(it))
                    }
                }
                val remark = it.readString()
                val priceTextSelected = it.readString()
                val selectedKey = it.readString()
                val useNoRepeat = it.readInt()
                val suggestBeforeCreate = it.readInt() != 0
                val visible = it.readInt() != 0
                val value = it.readString()
                val hint = it.readString()
                val required = it.readString()
                val min = it.readString()
                val max = it.readString()
                val minMaxValidation = it.readString()
                val showingPlace = it.readString()
                val paramsVal = it.readInt()
                val params: OptionVisibleParams?
                if (paramsVal == 0) {
                    params = null
                } else {
                    params = OptionVisibleParams.CREATOR.createFromParcel(it)
                }
                val showCurrency = it.readInt() != 0
                val rememberValue = it.readInt()
                var remember: Boolean? = null
                // The second int is only present when the flag is set, so it is read conditionally
                // to keep later reads aligned.
                if (rememberValue != 0) {
                    remember = it.readInt() != 0
                }
                val rememberPrefKey = it.readString()

                Option(id, key, name, price, type, items, remark, priceTextSelected, selectedKey,
                        useNoRepeat, suggestBeforeCreate, visible, value, hint, required, min, max,
                        minMaxValidation, showingPlace, params, showCurrency, remember, rememberPrefKey)
            }
        }

        override fun newArray(size: Int): Array<Option?> {
            return arrayOfNulls(size)
        }
    }
}
