package felis.billing.api

import com.ixtenix.felis.billing.api.Purchase

/**
 * A product's listing with the user's purchase of it, if any.
 */
interface ProductDetails {
    val id: String
    val price: String
    val currencyCode: String
    val priceAmountMicros: Long
    val purchase: Purchase?
}
