/*
 * Sends the phone block's interPhone value to the view model as the promo code.
 */
package com.priravik.priravik.feature.order_service

suspend fun OrderServiceFragment.applyInterPhonePromoCode() {
    orderViewModel.setPromoCode(binding.detailsBlock.commentBlock.phoneBlock.interPhone.getValue())
}
