package com.ixtenix.felis.billing.core.domain

/**
 * A product's store listing; the sdk fields hold the store SDK's own objects.
 */
data class InAppProductDetails(
    val id: String,
    val price: String,
    val productDescriptor: String?,
    val currencyCode: String,
    val priceAmountMicros: Long,
    val sdkProductDetails: Any?,
    val sdkSubscriptionOfferDetails: Any?,
)
