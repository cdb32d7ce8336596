/*
 * A product listing with value equality that also carries the billing SDK's own objects, untyped.
 */
package felis.billing.model

import com.ixtenix.felis.billing.api.Purchase
import felis.billing.api.ProductDetails

/**
 * As a data class, equality also compares the SDK objects through their own equals.
 */
data class ProductDetailsImpl(
    override val id: String,
    override val price: String,
    val productDescriptor: String?,
    override val currencyCode: String,
    override val priceAmountMicros: Long,
    val sdkProductDetails: Any?,
    val sdkSubscriptionOfferDetails: Any?,
    override val purchase: Purchase?,
) : ProductDetails
