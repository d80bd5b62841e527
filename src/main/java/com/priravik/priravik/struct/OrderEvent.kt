package com.priravik.priravik.struct

/**
 * What the order screen is told to show: a dialog or a snack with a text, or a payment to start
 * (Google Pay when type is "GooglePay") for an amount in a currency.
 */
sealed class OrderEvent {

    class Dialog(val text: CharSequence?) : OrderEvent()

    class Snack(val text: CharSequence?) : OrderEvent()

    class Payment(val type: String?, val amount: String?, val currency: String?) : OrderEvent()
}
