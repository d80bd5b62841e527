/*
 * Holds a payment method's display state, including its list of BankCardUI cards, and serializes
 * it to a Parcel. writeToParcel emits fields in a fixed order, and PaymentMethodUICreator reads
 * them back in that same order. Each card is delegated to BankCardUI's own writeToParcel and
 * CREATOR. Reordering or adding a field on only one side misaligns every value after it.
 */
package app.payment

import android.os.Parcel
import android.os.Parcelable

data class PaymentMethodUI(
    val paymentMethodId: Int? = null,
    val active: Boolean = false,
    val name: String = "",
    val shortName: String = "",
    val description: String = "",
    val balance: Double = 0.0,
    val realBalanceString: String = "",
    val balanceString: String = "",
    val bonusString: String = "",
    val bonusPrompt: String = "",
    val bonusSum: String = "",
    val bonusDescription: String = "",
    val cardStatus: String = "",
    val cards: List<BankCardUI> = emptyList(),

    val personal: Boolean = false,
    val owned: Boolean = false,
    val replenishmentScreenSupported: Boolean = false,
    val debtor: String = "",
    val type: String = "",
    val checkCpfRequired: Boolean = false
) : Parcelable {
    /**
     * Returns the first card whose cardStatus is exactly "ACTIVE", or null when none matches or
     * cards is empty.
     */
    val activeCard: BankCardUI?
        get() = cards.find { it.cardStatus == "ACTIVE" }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            // Uses the same presence-flag scheme as BankCardUI.bindingId: 0 for null, otherwise 1
            // followed by the id.
            paymentMethodId?.also {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            // Booleans are stored as ints, 1 for true and 0 for false; the reader treats any
            // non-zero value as true.
            writeInt(if (active) 1 else 0)
            writeString(name)
            writeString(shortName)
            writeString(description)
            writeDouble(balance)
            writeString(realBalanceString)
            writeString(balanceString)
            writeString(bonusString)
            writeString(bonusPrompt)
            writeString(bonusSum)
            writeString(bonusDescription)
            writeString(cardStatus)
            // The card count comes before the cards so the reader knows how many nested BankCardUI
            // records to consume; for example, two cards write 2, then each card's fields in turn.
            writeInt(cards.size)
            cards.forEach { card ->
                card.writeToParcel(this, flags)
            }
            writeInt(if (personal) 1 else 0)
            writeInt(if (owned) 1 else 0)
            writeInt(if (replenishmentScreenSupported) 1 else 0)
            writeString(debtor)
            writeString(type)
            writeInt(if (checkCpfRequired) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = PaymentMethodUICreator()
    }
}

class PaymentMethodUICreator : Parcelable.Creator<PaymentMethodUI> {

    override fun createFromParcel(parcel: Parcel): PaymentMethodUI {
        return parcel.run {
            PaymentMethodUI(
                paymentMethodId = if (readInt() == 0) null else readInt(),
                active = readInt() != 0,
                name = readString()!!,
                shortName = readString()!!,
                description = readString()!!,
                balance = readDouble(),
                realBalanceString = readString()!!,
                balanceString = readString()!!,
                bonusString = readString()!!,
                bonusPrompt = readString()!!,
                bonusSum = readString()!!,
                bonusDescription = readString()!!,
                cardStatus = readString()!!,
                cards = run {
                    // Reads the count written before the cards, then parses that many cards from
                    // the current parcel position; a count of 0 yields an empty list.
                    val cardsCount = readInt()
                    val tmpCards = arrayListOf<BankCardUI>()
                    repeat(cardsCount) {
                        tmpCards.add(BankCardUI.CREATOR.createFromParcel(parcel))
                    }
                    tmpCards
                },
                personal = readInt() != 0,
                owned = readInt() != 0,
                replenishmentScreenSupported = readInt() != 0,
                debtor = readString()!!,
                type = readString()!!,
                checkCpfRequired = readInt() != 0
            )
        }
    }

    override fun newArray(size: Int) = arrayOfNulls<PaymentMethodUI?>(size)
}
