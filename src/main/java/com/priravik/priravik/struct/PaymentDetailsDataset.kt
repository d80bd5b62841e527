/*
 * Pairs an optional payment method with flags for promo use and card binding.
 */
package com.priravik.priravik.struct

import app.payment.PaymentMethodUI

data class PaymentDetailsDataset(
        val paymentMethod: PaymentMethodUI?,
        val isEnabledPromo: Boolean,
        val isAllowedCardBinding: Boolean)
